package com.rendato.android.activitiesfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.AlloCineApplication;
import com.rendato.android.AlloCineBackgroundAsyncTask;
import com.rendato.android.R;
import com.rendato.android.adapter.view.SearchCellView;
import com.rendato.android.adapter.wrapper.SearchCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.News;
import com.rendato.android.common.Utils;
import com.rendato.android.dao.JsonDAO;
import com.rendato.android.dao.NewsDAO;

import java.util.List;

/**
 * This fragment will display the last page of a feature, listing other features
 * 
 */
public class FeatureLastFragment extends FeatureDetailFragment {

	// Was returned from fragment
	public static boolean returnFromList = false;

	/**
	 * Together with featuresList, this lets the list render only once both the page has been shown
	 * and the data has arrived, whichever happens last.
	 */
	private boolean isDisplayed = false;

	private List<FinalMainBean> featuresList;

	private NewsDAO newsLinkedDao;

	/**
	 * Background task provider. Builds up the background task
	 */
	private AlloCineBackgroundAsyncTask listTaskProvider;

	/**
	 * Runs when the related-features query finishes. If the page isn't shown yet, the list is only
	 * stored, and displayTab draws it later.
	 */
	protected Handler listFeatureHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Update our bean with the parsed one
				featuresList = (List<FinalMainBean>) msg.obj;
				// Display the list
				if (isDisplayed)
					displayList();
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
	public FeatureLastFragment(Feature news, String newsType, int pagePosition,
			int numCurrentPage, String chapitre, String current, Bundle bundle) {

		super(news, newsType, pagePosition, numCurrentPage, chapitre, current, bundle);
		newsLinkedDao = new NewsDAO();
		newsLinkedDao.setIsListRequest(true);
		// The default category is cinema. A star context from either chapter wins, otherwise the
		// first genre code of the feature decides. An empty or null genre list keeps the default.
		String params = NewsDAO.PAGE_CINEMA;
		if ("celebrities_home".equals(current)
				|| "celebrity_page".equals(chapitre)) {
				params = NewsDAO.PAGE_STAR;
		} else {
			List<GenericAllocineBean> liste = ((Feature) news).getGenre();
			if (liste != null && !liste.isEmpty()) {
				String type = liste.get(0).getCode();
				if ("tvseries".equals(type)) {
					params = NewsDAO.PAGE_SERIE;
				} else if ("star".equals(type)) {
					params = NewsDAO.PAGE_STAR;
				}
			}
		}
		
		newsLinkedDao.setCurrentPage(params);
		// The order value is passed to NewsDAO unchanged.
		newsLinkedDao.setCurrentOrder(2);
	}

	/**
	 * The constructor the system uses when it builds the fragment again; onCreate then chooses the
	 * related list again.
	 */
	public FeatureLastFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (newsLinkedDao == null) {
			// The list is chosen as the other constructor chooses it, from the arguments kept.
			newsLinkedDao = new FeatureLastFragment((Feature) news, typeNews, posPage, countPage,
					getArguments().getString("chapitre1"), getArguments().getString("chapitre2"), null).newsLinkedDao;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rendato.android.activitiesfragment.FeatureDetailFragment#onCreateView(
	 * android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		View fragmentLayout = super.onCreateView(inflater, viewGroup,
				savedInstanceState);
		// The last page never shows article content, only the related features box.
		mWebView.setVisibility(View.GONE);
		imageNews.setVisibility(View.GONE);
		descrNews.setVisibility(View.GONE);
		fragmentLayout.findViewById(R.id.webviewLayout);
		((TextView) fragmentLayout.findViewById(R.id.titleNewsBloc))
				.setText(R.string.dossiers);
		// The list request starts on every view creation, separately from the superclass page
		// load.
		newsLinkedDao.setContextAndRes(this.getActivity());
		listTaskProvider = new AlloCineBackgroundAsyncTask(
				listFeatureHandler, getActivity());
		listTaskProvider.execute(newsLinkedDao);
		return fragmentLayout;
	}

	@Override
	public void displayTab(Feature body) {
		// Overrides page rendering entirely. It only marks the view as shown and draws the list if
		// the data is already here.
		isDisplayed = true;
		if (featuresList != null)
			displayList();
	}

	/**
	 * Display a list
	 */
	private void displayList() {
		// If we are in the activity
		if (isAdded()) {
			// Stop the loading
			displayLoading(false);

			View layoutView = getView();

			// Display TitleBox
			layoutView.findViewById(R.id.linearNewsBox)
					.setVisibility(View.VISIBLE);
			pagerFeatureLayout.setVisibility(View.GONE);

			// Display the box
			if (featuresList != null) {
				// At most the first three features are shown. Missing ones hide their cells.
				buildBox(featuresList, layoutView, 0);
				buildBox(featuresList, layoutView, 1);
				buildBox(featuresList, layoutView, 2);
			}

			RelativeLayout moreNews = (RelativeLayout) layoutView
					.findViewById(R.id.moreNewsLayout);
			moreNews.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean toReturn = true;
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// "More" closes this activity and sets a static flag the previous screen
						// can read, instead of opening a list here.
						AlloCineApplication.activityBackPress();
						getActivity().finish();
						returnFromList = true;
					} else {
						toReturn = false;
					}

					return toReturn;
				}
			});
		}
	}

	/**
	 * pos picks one of three fixed slots. Any value other than 0 or 1 maps to slot 3.
	 */
	private void buildBox(final List<FinalMainBean> newsList, View v, int pos) {
		RelativeLayout item;
		String idNAme;
		int id;
		if (pos == 0)
			item = (RelativeLayout) v.findViewById(R.id.news1);
		else if (pos == 1)
			item = (RelativeLayout) v.findViewById(R.id.news2);
		else
			item = (RelativeLayout) v.findViewById(R.id.news3);
		// Builds the item view
		if (newsList.size() > pos) {

			// Get it
			idNAme = "search_cell" + ((pos == 0) ? "1" : ((pos == 1) ? "2" : "3"));
			// Cell ids are found by name at run time, "search_cell1" to "search_cell3", matching
			// the slot.
			id = Utils.getViewId(v.getContext(), idNAme);
			// Get it
			SearchCellView newsView = (SearchCellView) item
					.findViewById(id);
			// Remove the color switching and prepare the display
			newsView.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			newsView.prepareItemView();
			// Get it
			final News newsToLaunch = (News) newsList.get(pos);
			// Set the object (wrap it to set the code)
			newsView.setObject(new SearchCellWrapper(newsToLaunch));
			// Make it two lines even if there is no text
			newsView.setTitle2Lines();

			item.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isTouched = true;

					// The detail screen opens only on finger lift. Other touch actions return
					// false.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent itentToDo = new Intent();
						itentToDo.setClass(getActivity(),
								NewsDetailsActivityFragment.class);
						// Put the already created object
						itentToDo = putExtra(itentToDo, newsToLaunch);
						startActivity(itentToDo);
					} else {
						isTouched = false;
					}
					return isTouched;
				};

			});
		} else {
			// Get it
			idNAme = "search_cell" + ((pos == 0) ? "1" : ((pos == 1) ? "2" : "3"));
			id = Utils.getViewId(v.getContext(), idNAme);
			// Get it
			SearchCellView newsView = (SearchCellView) item
					.findViewById(id);
			newsView.setVisibility(View.GONE);
		}
	}

	private Intent putExtra(Intent itentToDo, News newsToOpen) {
		// "NEWS_TYPE" carries this fragment's section string, while "newsType" is a fixed int 3.
		// Receivers read both keys.
		itentToDo.putExtra("BEAN", newsToOpen);
		itentToDo.putExtra("NEWS_TYPE", this.typeNews);
		itentToDo.putExtra("newsType", 3);
		return itentToDo;
	}
}
