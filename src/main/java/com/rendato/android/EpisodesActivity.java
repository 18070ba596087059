/*
 * Shows the episodes of one season of a series, plugging the injected EpisodesDAO into the list
 * machinery of AllocineListActivity. setDaoAndContent sets the layout and the season title, reads
 * the Series from the "BEAN" extra, and sets the DAO up for a list request on the season code.
 * getItemDetailIntent opens the detail screen for a tapped episode and passes along the whole
 * loaded episode list and the series. getTagParameters reads serie, which only setDaoAndContent
 * assigns.
 */
package com.rendato.android;

import android.content.Intent;

import com.google.inject.Inject;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.series.Episode;
import com.rendato.android.bean.series.Series;
import com.rendato.android.dao.EpisodesDAO;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.xiti.XitiCommand;

import java.util.ArrayList;

import roboguice.inject.InjectExtra;

public class EpisodesActivity extends AllocineListActivity {
	
	@Inject
	private EpisodesDAO episodeDao;
	@InjectExtra("CODE")
	private String code;
	@InjectExtra("name")
	private String name;
	private Series serie;
	
    @Override
    protected ListAndDetailsDAO getDao() {
        return episodeDao;
    }
    
    @Override
    protected Intent getItemDetailIntent(FinalMainBean fmb) {
        Intent intent = new Intent();
        intent.setClass(getBaseContext(),
        		EpisodeDetailsActivity.class);
        intent.putExtra("BEAN", fmb);
        // The season number sent to the detail screen is the parent season's name, not a numeric
        // field.
        intent.putExtra("SEASON_NUMBER", ((Episode) fmb)
        		.getParentSeason().getName());
        intent.putExtra("EPISODE_NUMBER", ((Episode) fmb)
        		.getEpisodeNumberSeason());
        // Casting to ArrayList lets the list travel as a Serializable extra, so getBeanList must
        // return an ArrayList here.
        intent.putExtra("EPISODES_LIST",
        		(ArrayList) episodeDao.getBeanList());
        intent.putExtra("SERIES", serie);
        return intent;
    }

	/**
	 * Paging and sort selections are ignored, so the DAO is left unchanged.
	 */
	@Override
	protected void setDaoPage(int checkedId) {
	}

	@Override
	protected void setDaoSortOnglet(int checkedId) {
	}

    @Override
    protected void setDaoAndContent() {
   		setContentView(R.layout.episodes);
   		
   		// A season named "0" gets the out-of-season label; any other name, e.g. "3", becomes the
   		// season string, a space and "3".
   		if(name.equals("0"))
   			barname.setText(getResources().getString(R.string.outOfSeason));
   		else
   			barname.setText(getResources().getString(R.string.season) + " " + name);

   		serie = (Series) getIntent().getSerializableExtra("BEAN");
   		episodeDao.setIsListRequest(true);
   		episodeDao.setCode(code);
    }
	
	@Override
	protected void getTagParameters() {
		myTag.setAgofCategory(XitiCommand.AGOF_SERIES);
		myTag.setCapptainName("serie_season_page");
		
		myTag.setCapptainBundleSerie(serie);
		myTag.setCapptainBundleMovieGenres(serie);
		
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "tvseries");
		myTag.addParameter("#XTN2ID#", "10");
		myTag.addParameter("#CHAPITRE1#", "tvseries_page");
		// Falls back to the series code when the title is null.
		myTag.addParameter("#CHAPITRE2#", serie.getTitle() != null ? serie.getTitle() : serie.getCode());
		// For example, code "123" and season name "2" give "123-2".
		myTag.addParameter("#CHAPITRE3#", code+"-"+name);
		myTag.addParameter("#CHAPITRE4#", "main_page");
	}
}
