package com.evriza.capptain.android.sdk.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evriza.capptain.android.sdk.CapptainAgent;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

/**
 * List activity that reports activity start/end to Capptain.<br>
 * Extend this class instead of {@link ListActivity} to have your list activity
 * reported.
 */
public abstract class CapptainListActivity extends ListActivity {
	private CapptainAgent agent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned here and used unguarded by onResume and onPause, so subclasses must call
		// super.onCreate before the activity resumes.
		agent = CapptainAgent.getInstance(this);

		// If no list adapter is provided, set an empty one and then reset it
		// to null
		if (getListAdapter() == null) {
			// Setting a throwaway empty adapter makes ListActivity set up its list view, and
			// resetting to null leaves getListAdapter() returning null as it did before.
			setListAdapter(new BaseAdapter() {

				/**
				 * Always returns 0.
				 */
				@Override
				public final int getCount() {
					return 0;
				}

				/**
				 * Always returns <code>null</code>.
				 */
				@Override
				public final Object getItem(int position) {
					return null;
				}

				/**
				 * Always return 0.
				 */
				@Override
				public final long getItemId(int position) {
					return 0;
				}

				/**
				 * Always return <code>null</code>.
				 */
				@Override
				public final View getView(int position, View convertView,
						ViewGroup parent) {
					return null;
				}
			});
			setListAdapter(null);
		}
	}

	@Override
	protected void onResume() {
		// Name and extra are read on every resume, so overrides may return different values each
		// time. The start is reported before super.onResume runs.
		agent.startActivity(this, getCapptainActivityName(),
				getCapptainActivityExtra());
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Paired with the start report in onResume; ended before super.onPause runs.
		agent.endActivity();
		super.onPause();
	}

	/**
	 * Returns the Capptain instance handle.
	 * 
	 * @return the Capptain instance handle for this application
	 */
	public final CapptainAgent getCapptainAgent() {
		return agent;
	}

	/**
	 * Returns the name to use to identify the current activity. By default, it
	 * is built from the current class. Override this method if you want to
	 * override this default naming.
	 * 
	 * @return a name to identify this activity to Capptain Analytics
	 */
	protected String getCapptainActivityName() {
		return CapptainAgentUtils.buildCapptainActivityName(getClass());
	}

	/**
	 * Returns an extra that will be attached to this activity start report.
	 * Returns <code>null</code> by default.
	 * 
	 * @return an extra that will be attached to this activity start report
	 */
	protected Bundle getCapptainActivityExtra() {
		return null;
	}
}
