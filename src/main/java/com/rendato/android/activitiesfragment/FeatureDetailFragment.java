package com.rendato.android.activitiesfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendato.android.AlloCineBackgroundAsyncTask;
import com.rendato.android.R;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.news.Page;
import com.rendato.android.dao.JsonDAO;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.xiti.XitiCommand;

/**
 * This fragment will display a page of a feature
 * 
 */
public class FeatureDetailFragment extends NewsDetailFragment {

	// UI Elements
	protected TextView pagerFeatureTitle;
	/**
	 * Shows the page position in the form "current/total".
	 */
	protected TextView pagerFeatureCount;
	protected View pagerFeatureLayout;

	// Chapters of the page
	private String chapitre1;
	private String chapitre2;

	protected Feature feature;
	
	/**
	 * Created on the fragment's creating thread. Posts from onCreateView render the page from the
	 * feature already held, with no new request.
	 */
	protected Handler featureHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				displayTab(feature);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Constructor
	 * 
	 * @param news
	 *            : the feature to display
	 * @param newsType
	 *            : the type of section
	 * @param pagePosition
	 *            : the position of the page in the feature
	 * @param numCurrentPage
	 *            : the number of pages
	 * @param chapitre
	 *            : the first chapter
	 * @param current
	 *            : the second chapter
	 * @param bundle
	 *            : the extra bundle
	 */
	public FeatureDetailFragment(Feature news, String newsType,
			int pagePosition, int numCurrentPage, String chapitre,
			String current, Bundle bundle) {

		super(news, newsType, pagePosition, numCurrentPage, chapitre, current, bundle);
		// Kept apart from the superclass copy. Subclasses choose the related-list category from
		// the chapter values.
		chapitre1 = chapitre;
		chapitre2 = current;
	}

	/**
	 * The constructor the system uses when it builds the fragment again; the superclass takes the
	 * fields back from the arguments.
	 */
	public FeatureDetailFragment() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.
	 * LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup fragView,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, fragView,
				savedInstanceState);

		// The constructor always receives a Feature, so this cast holds for the base news object.
		feature = (Feature) news;

		pagerFeatureLayout = rootView
				.findViewById(R.id.pagerFeatureLayout);
		pagerFeatureLayout.setVisibility(View.VISIBLE);
		pagerFeatureTitle = (TextView) rootView
				.findViewById(R.id.pagerFeatureTitle);
		pagerFeatureCount = (TextView) rootView
				.findViewById(R.id.pagerFeatureCount);

		// If first ppage
		if (posPage == 0) {
			// Only page 0 downloads the full feature. Later pages render from the object already
			// in memory.
			newsDao.setDetailDossier(true);

			// Create the Background task provider
			// Set this object as Context for the Background task
			backgroundTaskProvider = new AlloCineBackgroundAsyncTask(newsHandler,
					getActivity());

			// And launch the async
			backgroundTaskProvider.execute(newsDao);
		} else {
			// If not first page can be directly displayed
			imageNews.setVisibility(View.INVISIBLE);
			descrNews.setVisibility(View.INVISIBLE);
			displayLoading(true);

			// Here we have to post delay loading as the refactor pager need to
			// be already displayed
			featureHandler.sendMessageDelayed(new Message(), 900);
		}

		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rendato.android.activitiesfragment.NewsDetailFragment#displayDatas
	 * (com.rendato.android.bean.news.News)
	 */
	@Override
	public void displayDatas(News news) {
		// A failed load shows an error toast and closes the whole hosting activity, not just this
		// page.
		if (news == null) {
			IntentHelper.toastError(getActivity());
			getActivity().finish();
		} else {
			feature = (Feature) news;
			// The body of the current page replaces the feature body, so the superclass renders
			// that page's content.
			Page page = feature.getPage(posPage);
			feature.setBody(page.getBody());
			// Affectation
			pagerFeatureTitle.setText(page.getTitle());
			// posPage is zero-based. For example, page index 0 of a 5-page feature shows "1/5".
			pagerFeatureCount.setText((posPage + 1) + "/"
					+ feature.getPagecount());
			// Passes the loaded feature to the host so the other pages can reuse it.
			activity.setOtherPage(feature);
			refactorButtons();
			super.displayDatas(news);
		}
	}

	public void displayTab(Feature body) {
		feature = (Feature) body;
		Page page = feature.getPage(posPage);
		// A missing page leaves the view as it is, with the loader still showing.
		if (page != null) {
			imageNews.setVisibility(View.GONE);
			descrNews.setVisibility(View.GONE);
			// Affectation
			pagerFeatureTitle.setText(page.getTitle());
			pagerFeatureCount.setText((posPage + 1) + "/"
					+ feature.getPagecount());

			// **IMPORTANT : SAVE THE CURRENT SUMMARY SO THAT IT CAN BE CALLED
			// FROM OUTSIDE CLASSES**
			summary = "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"fr\" lang=\"fr\">"
					+ "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"
					+ "<meta content=\"yes\" name=\"apple-mobile-web-app-capable\" />"
					+ "<meta content=\"minimum-scale=1.0, width=device-width, maximum-scale=0.6667, user-scalable=no\" name=\"viewport\" />"
					+ "<style type=\"text/css\">\thtml, body { background:#fff; font:14px/21px \"Helvetica\", \"Arial\", sans-serif; color:#494949; } img {max-width:90%; height:auto !important;} iframe {max-width:90%; height:auto !important;} object {max-width:90%; height:auto !important;} table {max-width:90%;} #ct { padding:10px; text-align:justify; }"
					+ "\ta:link, a:visited { color:#005ea8; text-decoration:none; font-weight:bold; background:#f4f4f4; -webkit-border-radius:4px; padding:0 5px; }"
					+ "\ta:hover { color:#002f54; }"
					+ "\ta:active { color:#002f54; background:#d2dfe9; }</style></head>"
					+ "<body onload=\"console.log('body loaded');\">"
					+ webViewHandler.parseHtmlString(page.getBody(), wImage)
					+ "</div></body></html>";

			// The placeholder base URL means relative links in the page body don't resolve against
			// a real site.
			mWebView.loadDataWithBaseURL("fillurl", summary, "text/html",
					"UTF-8", null);
			// Say that we load the webview
			webViewFilled = true;

		}
	}

	@Override
	protected void getTagParameters(XitiCommand myTag) {
		super.getTagParameters(myTag);
		// We give the chapitre and we create the tag
		myTag.setCapptainBundleFeature(news);
		myTag.setCapptainName("feature");
		myTag.setAgofCategory(XitiCommand.AGOF_NEWS);
		// Chapitre
		myTag.addParameter("#TYPEACTION#", "screen");
		// These tag parameters tie every feature screen to the news section.
		myTag.addParameter("#XTN2#", "news");
		myTag.addParameter("#XTN2ID#", "6");
		myTag.logBundle();
	}

	@Override
	protected void getTagParametersShare(XitiCommand myTag) {
		super.getTagParametersShare(myTag);
		// We give the chapitre and we create the tag
		myTag.setCapptainBundleFeature(news);
		myTag.setCapptainName("feature");
	}

	/**
	 * Change the page
	 * 
	 * @param id
	 *            the code of the feature
	 * @param page
	 *            the page number, starting with 1
	 * @return true if the page was changed
	 */
	public boolean goToPage(String id, int page) {
		boolean pageChanged = false;
		// First get the number
		Log.d("FeatureDetails", "GoToPage: " + id + ":" + page);
		// Callers give a 1-based page. For example, page 3 becomes index 2, and the valid range
		// for a 5-page feature is 0 to 4.
		page = page - 1; // Index starting with 0
		// Links pointing to another feature, or to a page out of range, return false so the caller
		// can treat them some other way.
		if (feature.getCode().equals(id) && page >= 0
				&& page < feature.getPagecount()) {
			activity.goToPage(page);
			pageChanged = true;
		}
		return pageChanged;
	}
}
