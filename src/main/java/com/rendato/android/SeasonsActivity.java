/*
 * Shows a series' seasons as a list built from intent extras, with an ad cell fixed at the top.
 * Tapping a season that has episodes opens the episodes screen. onCreate reads the "seasonList"
 * and "BEAN" extras, wires the injected header buttons and the adapter, then calls displaySeasons
 * to fill the list. onResume sends an analytics screen tag for the series. Each lifecycle callback
 * reports to AlloCineApplication.
 */
package com.rendato.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendato.android.adapter.CellViewAdapter;
import com.rendato.android.adapter.wrapper.AdCellWrapper;
import com.rendato.android.adapter.wrapper.SeasonCellWrapper;
import com.rendato.android.bean.series.Season;
import com.rendato.android.bean.series.Series;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.MenuHelper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboListActivity;
import roboguice.inject.InjectView;

public class SeasonsActivity extends RoboListActivity {

    /**
     * Holds the ad cell followed by one cell per season, in the order of the season list.
     */
    private CellViewAdapter listAdapter;
    private ListView lv;
    private List<Season> season;
    private Series serie;

    /**
     * These fields are filled in by RoboGuice once the layout is set, so they are usable in
     * onCreate only after setContentView.
     */
    @InjectView(R.id.btnHome)
    private Button btnHome;

    @InjectView (R.id.btnSearch)
    private Button btnSearch;

    @InjectView(R.id.barname)
    private TextView barname;

    @InjectView(R.id.loading)
    private View loadingBar;

    @InjectView(R.id.textLoading)
    private View textLoading;

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            // La position 0 est occupee par la cellule de pub
            if (position == 0)
                return;
            Intent intent = new Intent();
            // Position 0 is the ad cell, so list position n maps to season index n - 1.
            intent.setClass(getBaseContext(), EpisodesActivity.class);
            // A season opens only when its episode count is set and is not the string "0". For
            // example, a count of null or "0" makes the tap do nothing.
            if (season.get(position - 1).getEpisodeCount() != null
                    && !season.get(position - 1).getEpisodeCount().equals("0")) {
                intent.putExtra("CODE", season.get(position - 1).getCode());
                intent.putExtra("name", season.get(position - 1).getSeasonNumber());
                // The episodes screen gets the season code, the season number as its name, and the
                // whole series bean.
                intent.putExtra("BEAN", serie);
                startActivity(intent);
            }
        }

    };
    
	@Override
	public void finish()
	{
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
	protected void onStop()
	{
		AlloCineApplication.activityStopped();
		super.onStop();
	}

    /** Called when the activity is first created. */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs only outside the analytics SDK's dedicated process. Inside it, the views,
        // list and fields are left unset.
        if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
		AlloCineApplication.activityCreated();
        setContentView(R.layout.seasons);
        barname.setText(getResources().getString(R.string.seasons));
        loadingBar.setVisibility(View.VISIBLE);
        textLoading.setVisibility(View.VISIBLE);

        // The extra is cast to ArrayList, so the sender must put an ArrayList of Season. This list
        // backs both the cells and the position lookup in the click listener.
        season = (ArrayList<Season>) getIntent().getSerializableExtra("seasonList");
        serie = (Series) getIntent().getSerializableExtra("BEAN");

        btnHome.setTag(this);

        btnHome.setOnClickListener(HomeButtonHelper.homeListener);
        btnSearch.setTag(this);
        btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
        getListView().setDividerHeight(0);

        listAdapter = new CellViewAdapter(getApplicationContext());
        // Change notification is turned off so the adds in displaySeasons do not each refresh the
        // list. displaySeasons calls notifyDataSetChanged once at the end.
        listAdapter.setNotifyOnChange(false);
        lv = getListView();
        lv.setAdapter(listAdapter);
        lv.setTextFilterEnabled(false);
        lv.setOnItemClickListener(onItemClick);
        displaySeasons();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlloCineApplication.activityResume(this);
        // The tag is sent on every resume, including when the user returns from the episodes
        // screen.
        capptainPushEvent();
    }

    public void displaySeasons() {
        // The loading views shown in onCreate are hidden at once, because the seasons already came
        // with the intent.
        loadingBar.setVisibility(View.INVISIBLE);
        textLoading.setVisibility(View.INVISIBLE);
        lv.setVisibility(ListView.VISIBLE);
        // Adding the ad cell before any season keeps it at position 0, the position the click
        // listener ignores.
        listAdapter.add(new AdCellWrapper(this));
        for(Season s : this.season){
            listAdapter.add(new SeasonCellWrapper(s));
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
    }

	/**
	 * Création / Gestion des options du menu
	 */


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu resource is inflated from the layout folder, and MenuHelper then adjusts the
		// menu background through the layout inflater.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu_list, menu);
		MenuHelper.setMenuBackground(getLayoutInflater());
		return true;
	}

	/**
	 * Returns true only for the two handled items, so any other selection is reported as
	 * unhandled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.monAllocine:
			Intent monAllocine = new Intent(this, MyProfileActivity.class);
			this.startActivity(monAllocine);
			return true;
		case R.id.reglages:
			Intent reglages = new Intent(this, ReglagesActivity.class);
			this.startActivity(reglages);

			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onSearchRequested() {
		// The search key opens the app's own search through HomeButtonHelper. Returning false
		// reports that no system search UI was started.
		HomeButtonHelper.launchSearch(this);
		return false;
	}

    private void capptainPushEvent() {
        // A fresh tag is built on each call and filled with the series' genres and series data
        // plus fixed screen parameters. The series title goes in the second chapter, and tag()
        // sends it.
        final XitiCommand myTag = new XitiCommand();
        myTag.setCapptainBundleMovieGenres(serie);
         myTag.setCapptainBundleSerie(serie);
        myTag.setCapptainName("serie_seasons");
        myTag.setAgofCategory(XitiCommand.AGOF_SERIES);
        myTag.addParameter("#TYPEACTION#", "screen");
        myTag.addParameter("#XTN2#", "tvseries");
        myTag.addParameter("#XTN2ID#", "10");
        myTag.addParameter("#CHAPITRE1#", "tvseries_page");
        myTag.addParameter("#CHAPITRE2#", serie.getTitle());
        myTag.addParameter("#CHAPITRE3#", "list_season");
        myTag.addParameter("#CHAPITRE4#", "");
        myTag.tag();
    }

}
