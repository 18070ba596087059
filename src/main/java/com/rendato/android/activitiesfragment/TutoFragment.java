package com.rendato.android.activitiesfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendato.android.R;

/**
 * One page of the tutorial: its picture, title and text. The last page (6) has none, since
 * reaching it opens the login screen.
 */
public class TutoFragment extends Fragment {

	private static final int[] IMAGES = { R.drawable.tuto_slider_0, R.drawable.tuto_slider_1, R.drawable.tuto_slider_2,
			R.drawable.tuto_slider_3, R.drawable.tuto_slider_4, R.drawable.tuto_slider_5 };
	private static final int[] TITLES = { R.string.tuto_title0, R.string.tuto_title1, R.string.tuto_title2,
			R.string.tuto_title3, R.string.tuto_title4, R.string.tuto_title5 };
	private static final int[] TEXTS = { R.string.tuto_text0, R.string.tuto_text1, R.string.tuto_text2,
			R.string.tuto_text3, R.string.tuto_text4, R.string.tuto_text5 };

	public TutoFragment(final int index) {
		final Bundle args = new Bundle();
		args.putInt("index", index);
		setArguments(args);
	}

	/**
	 * The constructor the system uses when it builds the page again; the index comes back from
	 * the arguments.
	 */
	public TutoFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Index of the page, 0 to 6.
		final int index = getArguments().getInt("index");
		final View v = inflater.inflate(R.layout.hellotuto_fragment, container, false);
		if (index < IMAGES.length) {
			((ImageView) v.findViewById(R.id.tuto_image)).setImageResource(IMAGES[index]);
			((TextView) v.findViewById(R.id.tuto_title)).setText(TITLES[index]);
			((TextView) v.findViewById(R.id.tuto_text)).setText(TEXTS[index]);
		}
		return v;
	}
}
