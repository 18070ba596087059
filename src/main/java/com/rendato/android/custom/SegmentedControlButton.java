package com.rendato.android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.rendato.android.R;

/**
 * One segment of a segmented control: a RadioButton without its radio mark.
 * position picks the segment's background and text colors: 0 top left, 1 top middle, 2 top
 * right, 3 bottom left, 4 bottom middle, 5 bottom right, 6 middle left. sizecode picks the text
 * size: 1 small, 2 smaller (other values keep the layout's). cutIntoTwoLines makes
 * setTextSegmented break a label of several words on two lines.
 */
public class SegmentedControlButton extends RadioButton {

	private static final int[] BACKGROUNDS = { R.drawable.radio_top_left_selector, R.drawable.radio_top_middle_selector,
			R.drawable.radio_top_right_selector, R.drawable.radio_bottom_left_selector,
			R.drawable.radio_bottom_middle_selector, R.drawable.radio_bottom_right_selector,
			R.drawable.radio_middle_left_selector };

	private boolean cutIntoTwoLines;

	public SegmentedControlButton(Context context) {
		super(context);
		// A fully transparent drawable takes the place of the radio mark.
		setButtonDrawable(new ColorDrawable(0));
	}

	public SegmentedControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(new ColorDrawable(0));
		TypedArray att = context.obtainStyledAttributes(attrs, R.styleable.SegmentedControlButton);
		// -1 when unset: the button then keeps the background and text colors of the layout.
		int position = att.getInt(R.styleable.SegmentedControlButton_position, -1);
		if (position >= 0 && position < BACKGROUNDS.length) {
			setBackgroundResource(BACKGROUNDS[position]);
			// Positions 3 to 5 form the bottom row and take the bottom colors; 0 to 2 and 6 take
			// the top ones.
			setTextColor(getResources().getColorStateList(position >= 3 && position <= 5
					? R.color.radio_color_bottom_selector : R.color.radio_color_top_selector));
		}
		// Other codes, the default 0 among them, keep the text size of the layout.
		switch (att.getInt(R.styleable.SegmentedControlButton_sizecode, 0)) {
			case 1:
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				break;
			case 2:
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				break;
		}
		cutIntoTwoLines = att.getBoolean(R.styleable.SegmentedControlButton_cutIntoTwoLines, false);
		// Styled attributes are pooled and must be given back once read.
		att.recycle();
	}

	/**
	 * Sets the label; with cutIntoTwoLines, the space nearest the middle becomes a line break.
	 * Example: "Prochainement au cinema" gives "Prochainement\nau cinema".
	 */
	public void setTextSegmented(String text) {
		if (cutIntoTwoLines && text != null) {
			// "Prochainement au cinema" is 23 long, so the middle is 11; no space before it, the
			// first after it is at 13.
			int middle = text.length() / 2;
			int before = text.lastIndexOf(' ', middle);
			int after = text.indexOf(' ', middle);
			int cut = before;
			// The nearer space wins; at equal distance the one before the middle is kept.
			if (after != -1 && (before == -1 || after - middle < middle - before)) {
				cut = after;
			}
			// A label without a space stays on one line.
			if (cut != -1) {
				text = text.substring(0, cut) + "\n" + text.substring(cut + 1);
			}
		}
		setText(text);
	}
}
