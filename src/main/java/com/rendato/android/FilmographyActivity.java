/*
 * Lists a person's filmography. onCreate shows the loading views, attaches a CellViewAdapter to
 * the list, sets the injected PersonDAO to filmography mode for the "STAR_CODE" person, and runs
 * it on an AlloCineBackgroundAsyncTask. The result arrives as an OnPersonDetailsLoadedEvent in
 * displayFilmography. That method either fails back out of the screen, or fills the adapter with
 * one ad cell followed by one cell per participation. The click listener maps list rows back to
 * participations using that one-row offset. onResume sends the analytics tag on every resume.
 */
package com.rendato.android;

import android.content.Context;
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

import com.google.inject.Inject;
import com.rendato.android.adapter.CellViewAdapter;
import com.rendato.android.adapter.wrapper.AdCellWrapper;
import com.rendato.android.adapter.wrapper.FilmographyCellWrapper;
import com.rendato.android.adapter.wrapper.FilmographySeriesCellWrapper;
import com.rendato.android.bean.stars.Participation;
import com.rendato.android.dao.JsonDAO;
import com.rendato.android.dao.PersonDAO;
import com.rendato.android.event.OnPersonDetailsLoadedEvent;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.MenuHelper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.util.List;

import roboguice.activity.RoboListActivity;
import roboguice.event.Observes;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class FilmographyActivity extends RoboListActivity {
	
    
    @InjectExtra("STAR_CODE") private String code;
    @InjectExtra("STAR_NAME") private String starName;
    @InjectView(R.id.loading) private View loadingBar;
    @InjectView(R.id.textLoading) private View textLoading;
    @Inject private PersonDAO personDao;
    /**
     * Stays null until displayFilmography runs; the click listener indexes into it.
     */
    private List<Participation> participation;
    private ListView lv;
    private CellViewAdapter listAdapter;
    private AlloCineBackgroundAsyncTask backgroundTaskProvider;
    @Inject private Context context;

    @InjectView(R.id.barname) private TextView barname;
    @InjectView(R.id.btnHome) private Button btnHome;
    @InjectView(R.id.btnSearch) private Button btnSearch;

    /**
     * Row 0 holds the ad cell, so list position p maps to participation p-1; tapping row 3 opens
     * participation.get(2).
     */
    protected AdapterView.OnItemClickListener filmographyListener = new AdapterView.OnItemClickListener() {
    	
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		Intent intent = new Intent();
    		// An entry with a TV series opens series details; any other entry opens movie details
    		// with its movie.
    		if(participation.get(position-1).getTvseries() != null) {
    			intent.setClass(getBaseContext(), SeriesDetailsActivity.class);
    			intent.putExtra("BEAN", participation.get(position-1).getTvseries());
    		} else {
    			intent.setClass(getBaseContext(), MovieDetailsActivity.class);
    			intent.putExtra("BEAN", participation.get(position-1).getMovie());
    		}
            startActivity(intent);
    	}
    };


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
		
		// A fresh tag is built and sent on every resume, not only on first creation.
		XitiCommand myTag = new XitiCommand();
		myTag.addBundle("star", code);
		myTag.setCapptainName("star_filmography");
		myTag.setAgofCategory(XitiCommand.AGOF_STARS);
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "celebrities");
		myTag.addParameter("#XTN2ID#", "5");
		myTag.addParameter("#CHAPITRE1#", "celebrity_page");
		myTag.addParameter("#CHAPITRE2#", starName);
		myTag.addParameter("#CHAPITRE3#", "filmography");
		myTag.addParameter("#CHAPITRE4#", "job");
		
		myTag.tag();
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
    	
		// Outside the dedicated Capptain process only; otherwise no UI is built and no load is
		// started.
		final boolean ok = !CapptainAgentUtils.isInDedicatedCapptainProcess(this);
		if (ok) {
			// collecte de données Capptain
			AlloCineApplication.activityCreated();
			
	        setContentView(R.layout.star_filmography);
	        
			barname.setText(getResources().getString(R.string.filmography));
			loadingBar.setVisibility(View.VISIBLE);
			textLoading.setVisibility(View.VISIBLE);
			
			getListView().setDividerHeight(0);
			
			listAdapter = new CellViewAdapter(getApplicationContext());
	
			// Automatic refresh is off so the many adds in displayFilmography trigger only the
			// single notifyDataSetChanged at their end.
			listAdapter.setNotifyOnChange(false);	
			
			lv = getListView();
			lv.setAdapter(listAdapter);
			lv.setTextFilterEnabled(false);
			lv.setOnItemClickListener(filmographyListener);
	
			btnHome.setTag(this);
			btnHome.setOnClickListener(HomeButtonHelper.homeListener);
			btnSearch.setTag(this);
			btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
			
			// The task gets this activity's eventManager; displayFilmography observes the loaded
			// event on it.
			backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
			
			// The DAO is configured before execute hands it to the background task: filmography
			// mode, not a list request.
			personDao.setCode(code);
			personDao.setIsFilmography(true);
			personDao.setIsListRequest(false);
	    	backgroundTaskProvider.execute(new JsonDAO[]{personDao});
		}
    	
	}
    
    public void displayFilmography(@Observes OnPersonDetailsLoadedEvent event) {
    	// A null person and a null participation list both lead to the error branch.
    	participation = event.getPerson() == null ? null : event.getPerson().getParticipation();
    	
    	if (participation == null) {
    		// On failure: show an error toast, report a back press and close the screen.
    		IntentHelper.toastError(this);
    		AlloCineApplication.activityBackPress();
    		finish();
    	} else {
        	loadingBar.setVisibility(View.INVISIBLE);
        	textLoading.setVisibility(View.INVISIBLE);
        	lv.setVisibility(View.VISIBLE);
	    	// The ad cell is added first, which is why the click listener subtracts one from the
	    	// position.
	    	listAdapter.add(new AdCellWrapper(FilmographyActivity.this));
	    	for (Participation participationB : participation ){
	    		// Entries with a TV series get the series cell layout; all others get the film
	    		// cell.
	    		if(participationB.getTvseries()!= null)
	    			listAdapter.add(new FilmographySeriesCellWrapper(participationB));
	    		else
	    			listAdapter.add(new FilmographyCellWrapper(participationB));
	    	}
	    	// A single refresh after all adds, because setNotifyOnChange(false) was set in
	    	// onCreate.
	    	listAdapter.notifyDataSetChanged();
    	}
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The menu resource is loaded from R.layout.menu_list.
		inflater.inflate(R.layout.menu_list, menu);
		MenuHelper.setMenuBackground(getLayoutInflater());
		return true;
	}
	
	/**
	 * Settings and profile items open their screens and consume the event; anything else returns
	 * false to the framework.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.reglages :
	    	Intent browserIntent1 = new Intent(this, ReglagesActivity.class); 
			startActivity(browserIntent1);
	        return true;
	    case R.id.monAllocine :
	    	Intent browserIntent2 = new Intent(this, MyProfileActivity.class);
			startActivity(browserIntent2);
			return true;
	    default:
	        return false;
	    }
	}
	
	/**
     * Methode necessaire pour gerer les appuie sur le bouton search
     */
	@Override
	public boolean onSearchRequested() {
		// The search key is handled by HomeButtonHelper instead of the default search dialog.
		HomeButtonHelper.launchSearch(this);
		return false;
	}
}
