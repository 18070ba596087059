/*
 * Lists news for the movie, series or celebrity section and opens a chosen item in
 * NewsDetailsActivityFragment. setDaoAndContent sets the layout and starts the DAO on the cinema
 * page. It also clears the static NewsDetailsActivityFragment.newsListSharing and adds a
 * news/dossiers toggle to the inherited list. buildDatas grows newsListSharing page by page,
 * setDaoPage switches section, and getTagParameters turns the DAO's requested page and tab into
 * tag parameters.
 */
package com.rendato.android;

import android.content.Intent;

import com.google.inject.Inject;
import com.rendato.android.activitiesfragment.NewsDetailsActivityFragment;
import com.rendato.android.adapter.wrapper.RadioWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.dao.NewsDAO;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.xiti.XitiCommand;

public class NewsActivity extends AlloCineMultimediaListActivity {
	
	@Inject
	private NewsDAO newsDao;

	private RadioWrapper radioNewsOrDossier;

	@Override
	protected void setDaoAndContent() {
		setContentView(R.layout.news);
		barname.setText(getResources().getString(R.string.news));
		super.setDaoAndContent();
		
		// Cleared before the first load so buildDatas starts a fresh shared list.
		NewsDetailsActivityFragment.newsListSharing = null;
		
		newsDao.setCurrentPage( NewsDAO.PAGE_CINEMA ) ;
		newsDao.setIsListRequest(Boolean.TRUE);
		
		// Built once and reused by setDaoPage and setDaoSortOnglet, which reset and restore its
		// selectedIndex.
		radioNewsOrDossier = new RadioWrapper(
				getString(R.string.news),
				getString(R.string.dossiers),
				segmentedRadioGroupOnChangeListener, 1, "news");
		list.add(radioNewsOrDossier);	
	}
	
	@Override
	protected ListAndDetailsDAO getDao() {
		return newsDao;
	}

	@Override
	protected Intent getItemDetailIntent(FinalMainBean bean) {
		Intent intent = new Intent();
		intent.setClass(this, NewsDetailsActivityFragment.class);
		// Pages other than these three add no chapitre2 extra.
		if (NewsDAO.PAGE_CINEMA.equals(newsDao.getRequestedPage())) {
			intent.putExtra("chapitre2", "movie_home");
		} else if (NewsDAO.PAGE_STAR.equals(newsDao.getRequestedPage())) {
			intent.putExtra("chapitre2", "celebrities_home");
		} else if (NewsDAO.PAGE_SERIE.equals(newsDao.getRequestedPage())) {
			intent.putExtra("chapitre2", "tv_series_home");
		}
		// Features open with newsType 3, every other bean with 1.
		if (bean instanceof Feature) {
			intent.putExtra("newsType", 3);
		} else {
			intent.putExtra("newsType", 1);
		}
		intent.putExtra("BEAN", bean);
		intent.putExtra("NEWS_TYPE", newsDao.getRequestedPage());
		return intent;
	}

	@Override
	public void buildDatas(OnListLoadedEvent event) {
		// Later pages append: page 1 with 10 beans then page 2 with 10 gives 20. Page 1, or no
		// list yet, replaces it, even with null. A null result on a later page leaves the list
		// unchanged.
		if (NewsDetailsActivityFragment.newsListSharing != null
				&& getDao().getPage() != 1) {
			if (event.getBeans() != null)
				NewsDetailsActivityFragment.newsListSharing.addAll(event.getBeans());
		} else {
			NewsDetailsActivityFragment.newsListSharing = event.getBeans();
		}
		super.buildDatas(event);
	}

	@Override
	protected void setDaoPage(int checkedId) {
		switch (checkedId) {
		case R.id.newscinema:
			newsDao.setCurrentPage(NewsDAO.PAGE_CINEMA);
			break;
		case R.id.newsseries:
			newsDao.setCurrentPage(NewsDAO.PAGE_SERIE);
			break;
		case R.id.newsstars:
			newsDao.setCurrentPage(NewsDAO.PAGE_STAR);
			break;
		default:
			break;
		}
		// Section change resets the toggle to its first choice and saves 1, which setDaoSortOnglet
		// restores.
		selectedBoxSave = 1;
		radioNewsOrDossier.selectedIndex = 0;
		radioNewsOrDossier.resetViewCheck();
		// The toggle is re-added except on the Portuguese stars section.
		if (!AlloCineData.isPortuguese()
				|| checkedId != R.id.newsstars)
			listAdapter.add(radioNewsOrDossier);
		// The spinner selection goes back to its first entry.
		actual = spinnerList.get(0);
	}

	@Override
	protected void setDaoSortOnglet(int checkedId) {
		super.setDaoSortOnglet(checkedId);
		radioNewsOrDossier.selectedIndex = selectedBoxSave;
	}
	
	//#CAP# - Tag -----------------------
	@Override
	protected void getTagParameters() {
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "news");
		myTag.addParameter("#XTN2ID#", "6");
		// The "dossier" tab names the screen as features; any other tab as news.
		if ("dossier".equals(newsDao.getRequestedOnglet())) {
			myTag.setCapptainName("features_");
			myTag.addParameter("#CHAPITRE2#", "features");
		} else {
			myTag.setCapptainName("news_");
			myTag.addParameter("#CHAPITRE2#", "news");
		}
		// A page outside these three sets no AGOF category, name suffix or CHAPITRE1.
		if (NewsDAO.PAGE_CINEMA.equals(newsDao.getRequestedPage())) {
			myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
			myTag.concatenateCapptainName("movies");
			myTag.addParameter("#CHAPITRE1#", "movie_home");
		} else if (NewsDAO.PAGE_STAR.equals(newsDao.getRequestedPage())) {
			myTag.setAgofCategory(XitiCommand.AGOF_STARS);
			myTag.concatenateCapptainName("stars");
			myTag.addParameter("#CHAPITRE1#", "celebrities_home");
		} else if (NewsDAO.PAGE_SERIE.equals(newsDao.getRequestedPage())) {
			myTag.setAgofCategory(XitiCommand.AGOF_SERIES);
			myTag.concatenateCapptainName("series");
			myTag.addParameter("#CHAPITRE1#", "tv_series_home");
		}
		myTag.addParameter("#CHAPITRE3#", "main_page");
		myTag.addParameter("#CHAPITRE4#", "");
		
	}
	//-----------------------------------
	
}
