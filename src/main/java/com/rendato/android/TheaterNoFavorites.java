/*
 * Shows the empty state of the favourite theaters screen. Outside the SDK's dedicated process it
 * sets the "my theaters" title, sends a tag with no parameters, and adds a placeholder row built
 * from the wrapper that TheatersActivity supplies. No data is loaded, and the lifecycle callbacks
 * only report to the application class.
 */
package com.rendato.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class TheaterNoFavorites extends RoboActivity {
	
	@InjectView(R.id.barname)
	private TextView barname;
	
	@Inject private Context context;
	
	@InjectView(R.id.layoutNoTheater)
	private ViewGroup layoutNoTheater;
	
	@Override
	public void finish() {
		AlloCineApplication.activityBackPress();
		super.finish();
	}
	
	@Override
	protected void onPause() {
		AlloCineApplication.activityPause( this);

		super.onPause();
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		AlloCineApplication.activityDestroyed( this);
	}
	
	@Override
	protected void onResume() {
		AlloCineApplication.activityResume( this);
		
		super.onResume();
	}

	@Override
	protected void onStop() {
		AlloCineApplication.activityStopped();
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 

		super.onCreate(savedInstanceState);

		// Skip UI setup when running in Capptain's dedicated process
		if ( !CapptainAgentUtils.isInDedicatedCapptainProcess( this)) {
			AlloCineApplication.activityCreated();
			setContentView(R.layout.notheater);
			barname.setText(R.string.myTheaters);

            XitiCommand myTag = new XitiCommand();
            myTag.tag();
            
            // The wrapper both creates the row view and is set as that view's object. newView gets
            // no parent, and its result is cast to View before being added, so the item view must
            // be a View subclass.
            ItemViewWrapper wrapper = TheatersActivity.getNoCineWrapper();
            ItemView view = wrapper.newView(context, null);
            view.prepareItemView();
            view.setObject(wrapper);
            layoutNoTheater.addView((View) view);
		}
	}
}
