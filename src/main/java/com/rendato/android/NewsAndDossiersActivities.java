/*
 * Lists the news or features (dossiers) attached to one movie, series or celebrity passed as BEAN,
 * and opens a chosen item in NewsDetailsActivityFragment. onCreate reads the chapitre1/chapitre2
 * extras before super.onCreate. setDaoAndContent points the DAO at the bean's type and code and
 * disables a tab that would be empty. setDaoPage records the shown tab in isDossier, which
 * getTagParameters uses with the bean and chapter extras. Each loaded list replaces
 * NewsDetailsActivityFragment.newsListSharing.
 */
package com.rendato.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.rendato.android.activitiesfragment.NewsDetailsActivityFragment;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericMultimedia;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.custom.SegmentedControlButton;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.dao.NewsDAO;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.xiti.XitiCommand;

import roboguice.inject.InjectExtra;

public class NewsAndDossiersActivities extends AllocineListActivity {

	@Inject
	private NewsDAO newsDao;

	private FinalMainBean bean;
	
	private String chapitre1;
	private String chapitre2;
	
	//#CAP# - Tag -----------------------
	@InjectExtra(value="CAPPTAIN_BUNDLE", optional=true) @Nullable
	private Bundle bundleCapptain;
	
	private boolean isDossier = false;
	//-----------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Read before super.onCreate so they are set before anything the superclass runs during
		// creation.
		chapitre1 = getIntent().getExtras().getString("chapitre1");
		chapitre2 = getIntent().getExtras().getString("chapitre2");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setDaoAndContent() {
		setContentView(R.layout.news_dossiers);
		barname.setText(getResources().getString(R.string.newsDossiers));
		bean = (FinalMainBean) getIntent().getExtras().getSerializable("BEAN");
		// Only these three bean classes set a type; any other leaves the DAO's type as it was.
		if ( bean instanceof Series ) {
			newsDao.setTypeBean(NewsDAO.PAGE_SERIE);
		}else if ( bean instanceof Movie ) {
			newsDao.setTypeBean(NewsDAO.PAGE_CINEMA);
		}else if ( bean instanceof PersonFull ) {
			newsDao.setTypeBean(NewsDAO.PAGE_STAR);
		}
		// BEAN is required; a missing bean throws here.
		newsDao.setCodeBean(bean.getCode());
		newsDao.setCurrentPage( NewsDAO.PAGE_NEWS ) ;
		newsDao.setIsListRequest(Boolean.TRUE);
		boolean newsOk=true;
		boolean featureOK=true;
		// Both flags stay true for beans that are neither GenericMultimedia nor PersonFull.
		if (bean instanceof GenericMultimedia) {
			GenericMultimedia genericMultimedia = (GenericMultimedia) bean;
			if (genericMultimedia.getFeature() == null
					|| genericMultimedia.getFeature().size() == 0)
				featureOK=false;
			if (genericMultimedia.getNews() == null
					|| genericMultimedia.getNews().size() == 0)
				newsOk=false;
		} else if (bean instanceof PersonFull) {
			if (((PersonFull) bean).getFeature() == null
					|| ( ((PersonFull) bean).getFeature() != null && ((PersonFull) bean).getFeature().size()==0))
				featureOK=false;
			if (((PersonFull) bean).getNews() == null
					|| ( ((PersonFull) bean).getNews() != null && ((PersonFull) bean).getNews().size()==0))
				newsOk=false;
		}
		// With no news, the list starts on the dossier page and the toggle is hidden.
		if(!newsOk){
			((SegmentedControlButton) radioGroup.getChildAt(0)).setEnabled(false);
			radioGroup.check(R.id.topdossiers);
			newsDao.setCurrentPage(NewsDAO.PAGE_DOSSIER);
			radioGroup.setVisibility(View.GONE);
		}
		// With no features, the second choice is disabled and the toggle hidden; the page stays on
		// news.
		if(!featureOK){
			((SegmentedControlButton) radioGroup.getChildAt(1)).setEnabled(false);
			radioGroup.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected ListAndDetailsDAO getDao() {
		return newsDao;
	}

	@Override
	protected Intent getItemDetailIntent(FinalMainBean bean) {
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), NewsDetailsActivityFragment.class);
		// Every listed bean must be a News, or this cast throws.
		intent = putExtra(intent, false, (News) bean);
		
		//#CAP# - Tag -----------------------
		getTagParameters();
		intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());
		//-----------------------------------
		
		return intent;
	}

	private Intent putExtra(Intent itentToDo, boolean alone, News newsToOpen) {
		itentToDo.putExtra("BEAN", newsToOpen);
		itentToDo.putExtra("chapitre1", chapitre1);
		itentToDo.putExtra("chapitre2", chapitre2);
		// alone true gives newsType 3, false gives 1; the only caller passes false.
		itentToDo.putExtra("newsType", alone ? 3 : 1);
		return itentToDo;
	}

	@Override
	protected void setDaoPage(int checkedId) {
		switch (checkedId) {
		case R.id.topnews:
			newsDao.setCurrentPage(NewsDAO.PAGE_NEWS);
			isDossier = false;
			break;
		case R.id.topdossiers:
			newsDao.setCurrentPage(NewsDAO.PAGE_DOSSIER);
			isDossier = true;
			break;
		}
	}
	
	/**
	 * This screen has no sort tabs, so the call does nothing.
	 */
	@Override
	protected void setDaoSortOnglet(int checkedId) {
	}

	@Override
	public void buildDatas(OnListLoadedEvent event) {
		// Each load replaces the shared list rather than appending.
		NewsDetailsActivityFragment.newsListSharing = event.getBeans();
		super.buildDatas(event);
	}

	//#CAP# - Tag -----------------------
	@Override
	protected void getTagParameters() {
		// An incoming bundle is reused as the base when one was passed.
		if (bundleCapptain != null) {
			myTag.setCapptainBundle(bundleCapptain);
		}
		myTag.setAgofCategory(XitiCommand.AGOF_NEWS);
		myTag.setCapptainBundleBean(bean);
		// Name is the bean's entity type plus "_features" or "_news", following isDossier.
		myTag.setCapptainName(XitiCommand.getEntityType(bean) + (isDossier ? "_features" : "_news"));
		
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "news");
		myTag.addParameter("#XTN2ID#", "6");
		myTag.addParameter("#CHAPITRE1#", chapitre1);
		myTag.addParameter("#CHAPITRE2#", chapitre2);
		if (isDossier) {
			myTag.addParameter("#CHAPITRE3#", "features");
		} else {
			myTag.addParameter("#CHAPITRE3#", "news");
		}
		myTag.addParameter("#CHAPITRE4#", "main_page");
		
		myTag.logBundle();
	}
	//-----------------------------------

}
