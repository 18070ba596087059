package com.rendato.android.helper;

import android.app.Activity;

import com.rendato.android.bean.CheckUpdate;
import com.rendato.android.custom.CustomDialog;

/**
 * Shows the update prompt the update check returned.
 */
public class ApplicationUpdateHelper {

	/**
	 * The positive button calls listener.ready (HelloAndroidActivity opens the download link).
	 */
	public static void displayUpdate(Activity activity, CheckUpdate update, CustomDialog.ReadyListener listener) {
		// update must not be null, since its title is read before any check.
		CustomDialog dialog = new CustomDialog(activity, update.getPopupTitle(), listener, "update");
		// show() runs onCreate, which finds the text views set below.
		dialog.show();
		// Each text is replaced only when the update gives it, so the missing ones keep the
		// dialog's defaults.
		if (update.getPopupMessage() != null) {
			dialog.setText(update.getPopupMessage());
		}
		if (update.getOkButtonText() != null) {
			dialog.setTextPositive(update.getOkButtonText());
		}
		if (update.getOkCancelText() != null) {
			dialog.setTextNegative(update.getOkCancelText());
		}
	}
}
