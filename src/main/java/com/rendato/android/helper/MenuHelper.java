package com.rendato.android.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.rendato.android.R;

/**
 * Gives the option menu items the application's background.
 */
public class MenuHelper {

	private static final String MENU_ITEM_VIEW = "com.android.internal.view.menu.IconMenuItemView";

	/**
	 * The factory can be set once per inflater: later calls leave it as it is.
	 */
	public static void setMenuBackground(final LayoutInflater inflater) {
		// LayoutInflater throws IllegalStateException when a second factory is set, hence this
		// check.
		if (inflater.getFactory() != null) {
			return;
		}
		inflater.setFactory(new LayoutInflater.Factory() {
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if (MENU_ITEM_VIEW.equals(name)) {
					try {
						// The prefix is null because the name is already fully qualified.
						View view = inflater.createView(name, null, attrs);
						view.setBackgroundResource(R.drawable.menu_button);
						return view;
					} catch (InflateException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				// null lets the inflater build every other view itself.
				return null;
			}
		});
	}
}
