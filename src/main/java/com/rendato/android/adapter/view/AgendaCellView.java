/*
 * Displays the current agenda choice and month: setObject reads the string array whose resource id
 * the wrapper gives, shows the entry at AgendaCellWrapper's static current index, and shows the
 * static current month text.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.AgendaCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;

import java.util.Calendar;

public class AgendaCellView extends RelativeLayout implements ItemView {

	public String spinnerViewId = "videoview";
	protected Button previousButton;
	protected Button nextButton;
	private TextView month;
	private Calendar now;
	private AgendaCellWrapper wrapper;
	private TextView texte;
	
	public AgendaCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	public AgendaCellView(Context context) {
		super(context);
	}
	public AgendaCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	public void prepareItemView() {
		texte  = (TextView)findViewById(R.id.choiceText);
		now = Calendar.getInstance();
		month = (TextView)findViewById(R.id.screeningDate);
	}
	
	@Override
	public void setObject(ItemViewWrapper wrapper) {
		this.wrapper=(AgendaCellWrapper)wrapper;
		// getActual must be a valid index into this array, or the lookup throws
		// ArrayIndexOutOfBoundsException; since the index and month are static, every cell bound
		// at the same moment uses the same ones.
		String values[] = getResources().getStringArray(this.wrapper.getAdapter());
		texte.setText(values[AgendaCellWrapper.getActual()]);
		month.setText(AgendaCellWrapper.getActualMonth());
	}

	@Override
	public String getViewId() {
		return "spinnerCell";
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		return super.onKeyUp(keyCode, event);
	}
}
