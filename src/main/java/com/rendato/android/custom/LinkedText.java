package com.rendato.android.custom;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Text followed by a clickable link, in a TextView.
 */
public class LinkedText {

	/**
	 * Shows text then linkText; a click on linkText calls the listener with the TextView.
	 */
	public static void setText(TextView textView, final View.OnClickListener listener, String text, String linkText) {
		SpannableString content = new SpannableString(text + linkText);
		// The span covers only linkText: "See " + "more" spans 4 to 8. Neither text may be null,
		// since its length is read.
		content.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				listener.onClick(widget);
			}
		}, text.length(), text.length() + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(content);
		// Without LinkMovementMethod the span is drawn but clicks do nothing.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
