/*
 * Shows a celebrity biography: the "text" extra is wrapped in a styled HTML page and loaded into a
 * WebView, and the "header" extra becomes the bar title. onResume sends a fixed "biography" screen
 * tag naming the star. Unlike the synopsis screen, the ad banner is set once in onCreate rather
 * than on each resume. Lifecycle callbacks report to the application class in the same order as on
 * the other screens.
 */
package com.rendato.android;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.internal.Nullable;
import com.rendato.android.custom.WebViewHandler;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class TextActivity extends RoboActivity {

	@InjectView(R.id.topBar)
	private RelativeLayout topBar;

	@InjectView(R.id.barname)
	private TextView barname;
	@InjectView(R.id.btnHome)
	private Button btnHome;
	@InjectView(R.id.btnSearch)
	private Button btnSearch;

	@InjectExtra("header")
	private String header;
	
	@InjectExtra("text")
	private String text;
	
	
	@Nullable @InjectExtra(value = "CAPPTAIN_BUNDLE", optional = true)
	private Bundle bundleCapptain;
	
	/**
	 * Required extra; it is the only variable field of the screen tag sent from onResume.
	 */
	@InjectExtra("STAR_NAME")
	private String starName;
	
	@InjectView(R.id.text)
	private WebView webDisplay;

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
		
		// Every field here is constant except the star name, so each resume sends the same tag for
		// a given star.
		XitiCommand myTag = new XitiCommand();
		myTag.setCapptainName("star_biography");
		myTag.setCapptainBundle(bundleCapptain);
		myTag.setAgofCategory(XitiCommand.AGOF_STARS);
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "celebrities");
		myTag.addParameter("#XTN2ID#", "5");
		myTag.addParameter("#CHAPITRE1#", "celebrity_page");
		myTag.addParameter("#CHAPITRE2#", starName);
		myTag.addParameter("#CHAPITRE3#", "biography");
		myTag.addParameter("#CHAPITRE4#", "");
		myTag.tag();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Skip UI setup when running in Capptain's dedicated process
		if (!CapptainAgentUtils.isInDedicatedCapptainProcess( this)) {
			AlloCineApplication.activityCreated();
			setContentView(R.layout.text_display);
			Ln.i("onCreate activity Show Text");

			// The same handler instance first rewrites the HTML body and is later installed as the
			// WebView client.
			WebViewHandler webViewHandler = new WebViewHandler(this);

			// The raw extra is replaced by a full document. The body is first passed through
			// parseHtmlString, then framed by a UTF-8 head and inline CSS that caps images,
			// iframes, objects and tables at 90% width so embedded content stays within the
			// screen.
			text = "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"fr\" lang=\"fr\">"
					+ "<head>"
					+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
					+ "<meta content=\"yes\" name=\"apple-mobile-web-app-capable\" />"
					+ "<meta content=\"minimum-scale=1.0, width=device-width, maximum-scale=0.6667, user-scalable=no\" name=\"viewport\" />"
					+ "<style type=\"text/css\">"
					+ "\thtml, body { background:#fff; font:14px/21px \"Helvetica\", \"Arial\", sans-serif; color:#494949; } "
					+ "img {max-width:90%; height:auto !important;} iframe {max-width:90%; height:auto !important;} object {max-width:90%; height:auto !important;} table {max-width:90%;} #ct { padding:10px; text-align:justify; }"
					+ "\ta:link, a:visited { color:#005ea8; text-decoration:none; font-weight:bold; background:#f4f4f4; -webkit-border-radius:4px; padding:0 5px; }"
					+ "\ta:hover { color:#002f54; }"
					+ "\ta:active { color:#002f54; background:#d2dfe9; }"
					+ "</style>"
					+ "</head><body onload=\"console.log('body loaded');\">"
					+ webViewHandler.parseHtmlString(text) + "</div></body></html>";
			
			// The default encoding, the load call and the meta tag all name UTF-8, so the page is
			// decoded with one charset; the base URL and history URL are plain placeholder
			// strings.
			webDisplay.getSettings().setDefaultTextEncodingName("utf-8");
			webDisplay.loadDataWithBaseURL("baseurl", text, "text/html",
					"utf-8", "");
			
			webDisplay.setWebViewClient(webViewHandler);

			btnHome.setTag(this);
			btnHome.setOnClickListener(HomeButtonHelper.homeListener);
			btnSearch.setTag(this);
			btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
			// The bar title comes from the header extra, not from a string resource as on the
			// synopsis screen.
			barname.setText(header);
			
			AdServeurHelper.setBanner(this, "STAR");
		}
	}

	@Override
	protected void onStop() {
		AlloCineApplication.activityStopped();
		super.onStop();
	}

	@Override
	public boolean onSearchRequested() {
		HomeButtonHelper.launchSearch(this);
		return false;
	}
}
