/*
 * Shows a web page from the "url" extra in a WebView under a title bar, with home and search
 * buttons. Each lifecycle callback reports to a static AlloCineApplication method, some before and
 * some after the call to super. onCreate builds the screen only outside the dedicated Capptain
 * process; otherwise the activity gets no content view.
 */
package com.rendato.android;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.rendato.android.helper.BasicWebViewClient;
import com.rendato.android.helper.HomeButtonHelper;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ExternalLinksViewActivity extends RoboActivity {
    
	@InjectView(R.id.btnHome) 
	protected Button btnHome;
    @InjectView(R.id.btnSearch) 
 	protected Button btnSearch;
    
    @InjectExtra("url") private String url;
    @InjectView(R.id.webview) private WebView webView;
    @InjectView(R.id.barname) private TextView barname;

    
    @Override
    public void finish() {
    	AlloCineApplication.activityBackPress();
    	super.finish();
    }

	@Override
	protected void onPause() {
		AlloCineApplication.activityPause(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlloCineApplication.activityDestroyed(this);
	}
	
	@Override
	protected void onResume() {
		AlloCineApplication.activityResume(this);
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		AlloCineApplication.activityStopped();
		super.onStop();
	}
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When this check is false, none of the views or the page load below are set up.
		final boolean ok = !CapptainAgentUtils.isInDedicatedCapptainProcess(this);
		if (ok) {
			// collecte de données Capptain
			AlloCineApplication.activityCreated();
			
			setContentView(R.layout.externallinksview);

			// retour a la home
			btnHome.setTag(this);    	
			// Both buttons carry this activity as their tag and share static listeners from
			// HomeButtonHelper.
			btnHome.setOnClickListener(HomeButtonHelper.homeListener);
			
			// acces a la recherche
			btnSearch.setTag(this);    	
			btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
			
			
			barname.setText(getResources().getString(R.string.news));
			// JavaScript is turned on before the page load starts.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(url);
			webView.setWebViewClient(new BasicWebViewClient());		
		}
		
    }
	/**
     * Methode necessaire pour gerer les appuie sur le bouton search
     */
	@Override
	public boolean onSearchRequested() {
		// The search key is routed to HomeButtonHelper, and false is returned to the framework.
		HomeButtonHelper.launchSearch(this);
		return false;
	}
}
