/*
 * Dialog that serves as either a search prompt or an update notice, chosen by the type string
 * given at construction. onCreate picks the layout and title from type, name and the Portuguese
 * locale flag, then wires both buttons. The positive button passes the typed text, or an empty
 * string for update, to ReadyListener.ready; the negative one calls finishState; both then
 * dismiss. The text setters use views looked up in onCreate, so they work only after creation, and
 * setText only for the update type.
 */
package com.rendato.android.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendato.android.AlloCineData;
import com.rendato.android.R;

public class CustomDialog extends Dialog {

	public interface ReadyListener {
		public void ready(String value);
		public void finishState();
	}

	private final ReadyListener readyListener;
	/**
	 * For update dialogs this is the title; for search dialogs a non-null value only switches the
	 * title and suppresses the postal-code hint.
	 */
	private final String name;
	private final String type;
	private EditText etName;
	private Button buttonPositive;
	private Button buttonNegative;
	private TextView textView;

	public CustomDialog(Context context, String name, ReadyListener readyListener, String type) {
		super(context);
		this.name = name;
		this.readyListener = readyListener;
		this.type = type;
	}

	public CustomDialog(Context context, ReadyListener readyListener, String type) {
		this(context, null, readyListener, type);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only research and update load a layout; any other type sets none here.
		if(type != null && type.equals("research"))
			this.setContentView(R.layout.custom_dialog_layout);
		else if( type != null && type.equals("update"))
			this.setContentView(R.layout.custom_dialog_layout_update);
		// Example: name "Paris" with type research gives the theatersResearch title, not the name;
		// a null name with research gives theaterPostalCode unless the locale is Portuguese.
		if (name != null)
			if (type != null && type.equals("update"))
				this.setTitle(name);
			else
				this.setTitle(R.string.theatersResearch);
		else
			if (type != null && type.equals("update"))
				this.setTitle(R.string.checkUpdateDefaultName);
			else
				if(AlloCineData.isPortuguese()){
					this.setTitle(R.string.theatersResearch);
				}else{
					this.setTitle(R.string.theaterPostalCode); 
				}
		this.setCanceledOnTouchOutside(true);

		buttonPositive = (Button) findViewById(R.id.positiveButton);
		buttonNegative = (Button) findViewById(R.id.negativeButton);

		buttonPositive.setOnClickListener(new positiveListener());
		buttonNegative.setOnClickListener(new negativeListener());

		// Every non-null type other than update, research included, gets the edit field.
		if(type != null && !type.equals("update") ){
			etName = (EditText) findViewById(R.id.searchZip);
			if (name == null && !AlloCineData.isPortuguese())
				this.etName.setHint(R.string.theaterPostalCodeHint);
			etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					// IME_NULL arrives when the enter key is pressed, so enter submits exactly as
					// the positive button does.
					if (actionId == EditorInfo.IME_NULL) {
						buttonPositive.performClick();
						handled = true;
					}
					return handled;
				}
			});
		}else if(type != null && type.equals("update")){
			textView = (TextView) findViewById(R.id.updateMessage);
		}
	}

	public EditText getEdit() {
		return this.etName;
	}


	/**
	 * textView is found only for update dialogs, and only once onCreate has run.
	 */
	public void setText(String value){
		this.textView.setText(value);
	}

	public void setTextNegative(String value){
		this.buttonNegative.setText(value);
	}

	public void setTextPositive(String value){
		this.buttonPositive.setText(value);
	}


	private class positiveListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// type is dereferenced here, so a positive click needs a non-null type.
			if(!type.equals("update"))
				readyListener.ready(String.valueOf(etName.getText()));
			else
				readyListener.ready("");
			CustomDialog.this.dismiss(); 
		}
	}
	private class negativeListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			readyListener.finishState();
			CustomDialog.this.dismiss(); 
		}
	}

}
