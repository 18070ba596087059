/*
 * Drives the movie list screen, with three tabs whose MovieDAO page keys are "nowshowing",
 * "comingsoon" and "my". The parent list activity calls back into these overrides.
 * setDaoAndContent builds the layout and one sort-header RadioWrapper row per tab. setDaoPage
 * switches the DAO page when a tab is picked, and setDaoSortOnglet copies the saved sort choice
 * onto the current tab's row. Each row's 1-based selectedIndex, shared with selectedBoxSave, then
 * picks the analytics tag names in getTagParameters.
 */
package com.rendato.android;

import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NoResultCellWrapper;
import com.rendato.android.adapter.wrapper.RadioWrapper;
import com.rendato.android.adapter.wrapper.SpinnerReviewCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericMultimedia;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.dao.MovieDAO;
import com.rendato.android.xiti.XitiCommand;

public class MoviesActivity extends AlloCineMultimediaListActivity {
	@Inject private MovieDAO movieDao;
	/**
	 * One sort-header row per tab; selectedIndex says which header option is checked, starting at
	 * 1.
	 */
	private RadioWrapper radioNowShowing, radioCommingSoon, radioMyMovies; 
	
	/* Cycle de vie */ 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getListView().setDivider(getResources().getDrawable(R.drawable.separator));
	}
	
	
	/* abstract et callback interface **/
	@Override
	protected void setDaoAndContent() {
		// Layout and title are set before the parent setup runs, and the DAO starts on the
		// now-showing page as a list request, matching the first tab.
		setContentView(R.layout.films);
		barname.setText(getResources().getString(R.string.films));
		
		super.setDaoAndContent();
		// dao setting
		movieDao.setCurrentPage("nowshowing");
		movieDao.setIsListRequest(true);

		radioNowShowing = new RadioWrapper(getString(R.string.nombreDeSalles), getString(R.string.dateDeSortie), segmentedRadioGroupOnChangeListener, 1, "nowShowing");
		radioCommingSoon = new RadioWrapper(getString(R.string.lesplusattendus), getString(R.string.dateDeSortie, segmentedRadioGroupOnChangeListener), segmentedRadioGroupOnChangeListener, 1, "commingSoon");
		radioMyMovies = new RadioWrapper(getString(R.string.iWanttosee), getString(R.string.IamFan, segmentedRadioGroupOnChangeListener), getString(R.string.MyNotes, segmentedRadioGroupOnChangeListener), segmentedRadioGroupOnChangeListener, 1, "myMovies");
		
		// For Portuguese the my-movies row is rebuilt with only two options, want to see and
		// notes, so index 2 means notes there rather than fan.
		if (AlloCineData.isPortuguese()) {
			radioMyMovies = new RadioWrapper(getString(R.string.iWanttosee), getString(R.string.MyNotes, segmentedRadioGroupOnChangeListener), segmentedRadioGroupOnChangeListener, 1, "myMovies");
		} 
		
		// Only the now-showing row enters the initial list; all three rows take the saved sort
		// index.
		list.add(radioNowShowing);
		radioNowShowing.selectedIndex = selectedBoxSave;
		radioCommingSoon.selectedIndex = selectedBoxSave;
		radioMyMovies.selectedIndex = selectedBoxSave;
	}

	@Override
	protected ListAndDetailsDAO getDao() {
		return movieDao;
	}

	// les multimedias sont clonés en version réduite avant d'être passés
	@Override
	protected Intent getItemDetailIntent(FinalMainBean selectedBean) {
		// The detail screen receives the bean under "BEAN"; multimedia beans are swapped for their
		// cloneSmall() copy, other beans pass as they are.
		Intent intent = new Intent();
        intent.setClass(getBaseContext(), MovieDetailsActivity.class);
        if (selectedBean instanceof GenericMultimedia) {
        	intent.putExtra("BEAN", ((GenericMultimedia)selectedBean).cloneSmall());
        } else {
        	intent.putExtra("BEAN", selectedBean);
        }
        return intent;
	}

	@Override
	protected void setDaoPage(int checkedId) {
		// Changing tab resets the saved sort to the first option, and an id outside the three tabs
		// changes nothing else. Each case puts the tab's row back in the adapter with index 1,
		// leaves rating mode and selects the first spinner entry.
		selectedBoxSave = 1;
		switch(checkedId) {
		case R.id.aucinema:
			movieDao.setCurrentPage("nowshowing");
			radioNowShowing.selectedIndex = 1;
			radioNowShowing.resetViewCheck();
			listAdapter.add(radioNowShowing);
			isRating = false;			
			actual = spinnerList.get(0);
			break;
		case R.id.prochainement:
			movieDao.setCurrentPage("comingsoon");
			radioCommingSoon.selectedIndex = 1;
			radioCommingSoon.resetViewCheck();
			listAdapter.add(radioCommingSoon);
			isRating = false;			
			actual = spinnerList.get(0);
			break;
		case R.id.mesfilms:
			movieDao.setCurrentPage("my");
			radioMyMovies.selectedIndex = 1;
			radioMyMovies.resetViewCheck();
			listAdapter.add(radioMyMovies);
			isRating = false;
			actual = spinnerList.get(0);
			break;
		}
	}
	
	@Override
	protected void setDaoSortOnglet(int checkedId) {
		super.setDaoSortOnglet(checkedId);
		// The parent updates selectedBoxSave first; this copies it onto the row of the page the
		// DAO currently holds.
		if ("nowshowing".equals(movieDao.getRequestedPage())) {
			radioNowShowing.selectedIndex = selectedBoxSave;
		} else if ("comingsoon".equals(movieDao.getRequestedPage())) {
			radioCommingSoon.selectedIndex = selectedBoxSave;
		} else if ("my".equals(movieDao.getRequestedPage())) {
			radioMyMovies.selectedIndex = selectedBoxSave;
		}
	}
	
	@Override
	protected int getIndexBySortId(int senderId) {
		// Maps the header radio that fired to a 1-based index: headerRadio2 gives 2, headerRadio3
		// gives 3, and any other id gives 1.
		int result = 1;
		switch (senderId) {
		case R.id.headerRadio2 :
			result = 2 ;
			break;
		case R.id.headerRadio3 :
			result = 3 ;
			break;
		}

		return result;
	}

	@Override
	protected ItemViewWrapper getBonusWrapper() {
		// Only the rated list of my movies gets a review spinner cell, built from the current
		// entry, the first entry's review count and the current star number; every other page gets
		// null.
		if ("my".equals(getDao().getRequestedPage()) && "rated".equals(getDao().getRequestedOnglet())) {
			return new SpinnerReviewCellWrapper(actual, spinnerList.get(0).getReviewCount(), actual.getStarNumber(), 0);
		}
		return null;
	}

	@Override
	protected ItemViewWrapper getListEmpty() {
		// Stays null outside the my-movies page. Inside it, an onglet other than mustsee, fan or
		// rated yields a cell with nothing set.
		NoResultCellWrapper wrapper = null;
		
		if ("my".equals(movieDao.getRequestedPage())) {
			wrapper = new NoResultCellWrapper();
			if ("mustsee".equals(movieDao.getRequestedOnglet())) {
				wrapper.setMainImgRes(R.drawable.ic_novoir_grey);
				wrapper.setMainStrRes(R.string.noWanttoseeMovie);
				wrapper.setDescrHtml(R.string.noWanttoseeMovieDescr);
				wrapper.setDescrHtmlImg(new Integer[] {R.drawable.ic_fan_ajout, R.drawable.ic_main_green_up});
			} else if ("fan".equals(movieDao.getRequestedOnglet())) {
				wrapper.setMainImgRes(R.drawable.ic_nofan_grey);
				wrapper.setMainStrRes(R.string.noStarredMovie);
				wrapper.setDescrHtml(R.string.noStarredMovieDescr);
				wrapper.setDescrHtmlImg(new Integer[] {R.drawable.ic_fan_ajout, R.drawable.ic_coeur_simple});
			} else if ("rated".equals(movieDao.getRequestedOnglet())) {
				wrapper.setMainImgRes(R.drawable.ic_nonotes_grey);
				wrapper.setMainStrRes(R.string.noRatedMovie);
				wrapper.setDescrHtml(R.string.noRatedMovieDescr);
				wrapper.setDescrHtmlImg(new Integer[] {R.drawable.ic_fan_ajout});
			} 
		}

		return wrapper;
	}

	private void setRadioSelect(int senderId) {
	}
	
	@Override
	protected void getTagParameters() {
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "cinema");
		myTag.addParameter("#XTN2ID#", "3");
		
		myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
		
        // Index 1 tags theater count for now showing and most awaited for coming soon; any other
        // index tags release date.
        if ("nowshowing".equals(movieDao.getRequestedPage())) {
        	myTag.addParameter("#CHAPITRE1#", "ranking_movie");
        	myTag.addParameter("#CHAPITRE2#", "now_showing_movies");
        	if (radioNowShowing.selectedIndex == 1) { 
        		myTag.setCapptainName("movie_list_nowshowing_count");
        		myTag.addParameter("#CHAPITRE3#", "theater_count");
        	} else {
        		myTag.setCapptainName("movie_list_nowshowing_date");
        		myTag.addParameter("#CHAPITRE3#", "release_date");
        	}
        } else if ("comingsoon".equals(movieDao.getRequestedPage())) {
        	myTag.addParameter("#CHAPITRE1#", "ranking_movie");
        	myTag.addParameter("#CHAPITRE2#", "upcoming_movies");
        	if (radioCommingSoon.selectedIndex == 1) { 
        		myTag.setCapptainName("movie_list_upcoming_await");
        		myTag.addParameter("#CHAPITRE3#", "most_await");
        	} else {
        		myTag.setCapptainName("movie_list_upcoming_date");
        		myTag.addParameter("#CHAPITRE3#", "release_date");
        	}
        } else if ("my".equals(movieDao.getRequestedPage())) {
			myTag.addParameter("#CHAPITRE1#", "my_movies");
			// In Portuguese the row has only want to see and notes, so index 2 falls through to
			// the rate tag: selectedIndex 2 gives my_movies_fan elsewhere but my_movies_rate
			// there.
			if (radioMyMovies.selectedIndex == 1) {
				myTag.setCapptainName("my_movies_want_to_see");
	        	myTag.addParameter("#CHAPITRE2#", "want_to_see");
			} else if (radioMyMovies.selectedIndex == 2 && !AlloCineData.isPortuguese()) {
				myTag.setCapptainName("my_movies_fan");
	        	myTag.addParameter("#CHAPITRE2#", "fan");
			} else {
				myTag.setCapptainName("my_movies_rate");
	        	myTag.addParameter("#CHAPITRE2#", "my_rate");
			}
			myTag.addParameter("#CHAPITRE3#", "");
		}
        myTag.addParameter("#CHAPITRE4#", "");
    }
}
