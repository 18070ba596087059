/*
 * Shows the videos attached to a movie, star or series as a list whose first row is an ad cell,
 * followed by one row per Media passed in the "videoList" extra, and plays a tapped video.
 * onCreate builds the list from that extra and calls displayVideos. A tap sets the injected
 * VideoDAO to the chosen video's code and runs it on a background task. displayMedia handles the
 * resulting OnBeanLoadedEvent and starts LaunchVideoActivity. Whichever optional title extra is
 * non-null selects the ad type, the tracking parameters sent from onResume, and the chapter and
 * video type passed to the player. Each lifecycle callback also reports to the application class.
 */
package com.rendato.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.rendato.android.adapter.CellViewAdapter;
import com.rendato.android.adapter.wrapper.AdCellWrapper;
import com.rendato.android.adapter.wrapper.VideoCellWrapper;
import com.rendato.android.bean.Media;
import com.rendato.android.dao.VideoDAO;
import com.rendato.android.event.OnBeanLoadedEvent;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.MenuHelper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboListActivity;
import roboguice.event.Observes;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * 
 * Les videos d'un film/série/star
 * 
 */
public class VideoActivity extends RoboListActivity 
{

	@InjectView(R.id.loading)
	protected View loadingBar;
	
	@Inject
	protected VideoDAO videoDao;
	
	@InjectExtra("type")
	private String type;
	
	@InjectExtra("code")
	private String code;
	
	@InjectExtra("videoCount")
	protected String videoCount;
	
	/**
	 * Sent to the player as chapter1 for movie and series videos; star videos send starName
	 * instead.
	 */
	@Nullable
	@InjectExtra(value ="chapter1", optional = true)
	private String nameLvlOne;
	
	// Name of the star if the activity was called from the Star page
	@Nullable
	@InjectExtra(value ="STAR_NAME", optional = true)
	private String starName;
	
	// Name of the movie if the activity was called from the Movie page
	@Nullable
	@InjectExtra(value ="MOVIE_TITLE", optional = true)
	private String movieTitle;
	
	// Name of the serie if the activity was called from the Serie page
	@Nullable
	@InjectExtra(value ="SERIES_TITLE", optional = true)
	private String seriesTitle;
		
	@Inject
	private Context context;
	
	// Attributs correspondants a la liste de videos
	private List<Media> videoList;
	/**
	 * Holds the ad cell at position 0 and then the video cells in videoList order, so list
	 * position n maps to videoList index n-1.
	 */
	private CellViewAdapter listAdapter;
	private ListView lv;
	
	/**
	 * Overwritten on every tap, since each tap creates and executes a new task.
	 */
	private AlloCineBackgroundAsyncTask backgroundTaskProvider;

	// Titre et autres du menu
	@InjectView(R.id.barname)
	private TextView barname;

	@InjectView(R.id.btnHome)
	private TextView btnHome;

	@InjectView(R.id.btnSearch)
	private TextView btnSearch;
	
	@Nullable
	@InjectExtra(value = "CAPPTAIN_BUNDLE", optional = true)
	private Bundle bundleCapptain;
	
    @Override
    protected void onCreate( Bundle savedInstanceState ) 
    {
        super.onCreate( savedInstanceState );
        
        // Inside the SDK's dedicated process the whole screen setup is skipped, including
        // displayVideos.
        if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this))
        {
        	AlloCineApplication.activityCreated();
        	
        	setContentView( R.layout.video );
        	
        	Ln.i( "onCreate activity Video" );
        	
        	// Expects an ArrayList of Media serialized into the launching intent; displayVideos
        	// iterates it and the click listener indexes into it.
        	videoList = (ArrayList<Media>) getIntent().getSerializableExtra( "videoList" );
        	
        	//On Modifie le texte de la Bar
        	barname.setText( getResources().getString(  R.string.videos ));

        	//la permiere demande
        	loadingBar.setVisibility( View.VISIBLE );

        	this.getListView().setDividerHeight( 0 );
        	
        	listAdapter = new CellViewAdapter( getApplicationContext() );
        	// With automatic notification off, the adds in displayVideos do not refresh the list
        	// one by one; the single notifyDataSetChanged at its end publishes them together.
        	listAdapter.setNotifyOnChange( false );
        	
        	lv = getListView();
        	lv.setAdapter( listAdapter );
        	
        	lv.setTextFilterEnabled( false );
        	
        	lv.setOnItemClickListener( videoListener );
        	
        	//gestion du menu et de la bar de titre
            btnHome.setTag(this);
        	btnHome.setOnClickListener(HomeButtonHelper.homeListener);
        	
            btnSearch.setTag(this);
            btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
            
            displayVideos();
        }
    }

    
    @Override
    protected void onStop() 
    {
    	AlloCineApplication.activityStopped();
    	super.onStop();
    }
    
    @Override
    public void finish() 
    {
    	// Reports the back press to the application before the activity actually finishes.
    	AlloCineApplication.activityBackPress();
		super.finish();
	}
    
    @Override
    protected void onPause() 
    {
    	AlloCineApplication.activityPause(this);
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() 
    {
    	// Unlike the other callbacks, destruction is reported after super has run.
    	super.onDestroy();
    	AlloCineApplication.activityDestroyed(this);
    }
    
    @Override
    protected void onResume() 
    {
    	AlloCineApplication.activityResume(this);
    	super.onResume();
    	
    	// A new tag is built on every resume, so the screen is tagged each time the activity
    	// returns to the foreground.
    	XitiCommand myTag = new XitiCommand();
		myTag.addParameter( "#TYPEACTION#","screen" );
		myTag.setCapptainBundle(bundleCapptain);
		myTag.setAgofCategory(XitiCommand.AGOF_VIDEO);
		
    	// Movie wins over star and star over series; if none of the three extras is set, only the
    	// common CHAPITRE3 and CHAPITRE4 parameters are sent.
    	if( movieTitle != null )
    	{
    		myTag.setCapptainName("movie_videos");
    		myTag.addParameter("#XTN2#", "cinema");
    		myTag.addParameter("#XTN2ID#", "3");
    		myTag.addParameter("#CHAPITRE1#", "movie_page");
    		myTag.addParameter("#CHAPITRE2#", movieTitle);
    	}
    	else if( starName!=null )
    	{
    		myTag.setCapptainName("star_videos");

    		myTag.addParameter("#XTN2#", "celebrities");
    		myTag.addParameter("#XTN2ID#", "5");
    		myTag.addParameter("#CHAPITRE1#", "celebrity_page");
    		myTag.addParameter("#CHAPITRE2#", starName);
    	}
    	else if( seriesTitle != null )
    	{
    		myTag.setCapptainName("serie_videos");

    		myTag.addParameter("#XTN2#", "tvseries");
    		myTag.addParameter("#XTN2ID#", "10");
    		myTag.addParameter("#CHAPITRE1#", "tvseries_page");
    		myTag.addParameter("#CHAPITRE2#", seriesTitle);
    	}

    	myTag.addParameter("#CHAPITRE3#", "videos");
		myTag.addParameter("#CHAPITRE4#", "main_page");
		
		myTag.tag();
    }
    
    
    private final AdapterView.OnItemClickListener videoListener = new AdapterView.OnItemClickListener() 
    {
      	public void onItemClick( AdapterView<?> parent,View view,int position,long id )
      	{
      		// Position 0 is the ad cell and ignores taps; a tap on position 3 loads the code of
      		// videoList.get(2).
      		if( position == 0 )
      			return;
      		//On ne passe pas la requete en liste
      		videoDao.setIsListRequest( false );
      		// position 0 est la cellule de pub
      		videoDao.setCode( videoList.get( position-1 ).getCode() );
      		
      		// The task receives the activity's event manager, the same one that delivers
      		// OnBeanLoadedEvent to the observing displayMedia.
      		backgroundTaskProvider = new AlloCineBackgroundAsyncTask( eventManager, context );
              backgroundTaskProvider.execute( videoDao );
      	}
    };
    
    /**
     * Ajoute les videos a la liste
     */
    public void displayVideos()
    {
    	Ln.i( "Logging video" );
    	
    	//plus de loading
    	loadingBar.setVisibility( View.INVISIBLE );
    	lv.setVisibility( View.VISIBLE );
    	
    	// Cellule pour la pub
        AdCellWrapper ad = new AdCellWrapper( this );
        // Star is checked before movie and series here, while onResume checks movie first; with
        // none of them set, no type is given to the ad cell.
        if( starName!=null )
            ad.setType( "STAR" );
        else if( movieTitle != null )
            ad.setType( "MOVIE" );
        else if( seriesTitle != null )
            ad.setType( "SERIES" );

        // Added before the videos so it takes position 0, which the click listener skips and
        // offsets by one.
        listAdapter.add( ad );
    	
    	for( Media item : videoList )
    		listAdapter.add( new VideoCellWrapper( item ) );
    	
    	listAdapter.notifyDataSetChanged();
    }
    
    /**
     * 
     * Recoit la video en parametre sur l'evenement
     * 
     * @param event
     */
    public void displayMedia( @Observes OnBeanLoadedEvent event )
    {
    	// Casts the event's bean to Media; nothing starts when it is null or has no video URL.
    	Media video = (Media)event.getBeans();
    	
    	if( video != null && video.getUrlVideo() != null )
    	{
    		Intent intent = new Intent();
    		intent.setClass( getBaseContext(), LaunchVideoActivity.class );
    		intent.putExtra( "BEAN", video );
    		// chapter2 is always empty. chapter1 and TYPE_VIDEO are set only when a title extra is
    		// present: star first (2), then movie (0), then series (1).
    		intent.putExtra("chapter2", "");
    		
    		if( starName!=null )
        	{
        		intent.putExtra("chapter1", starName );
        		intent.putExtra( "TYPE_VIDEO", 2 );
        	}
        	else if( movieTitle != null )
        	{
        		intent.putExtra("chapter1", nameLvlOne );
        		intent.putExtra( "TYPE_VIDEO", 0 );
        	}
        	else if( seriesTitle != null )
        	{
        		intent.putExtra("chapter1", nameLvlOne );
        		intent.putExtra( "TYPE_VIDEO", 1 );
        	}
    		intent.putExtra("CAPPTAIN_BUNDLE", bundleCapptain);
    		startActivity(intent);
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) 
	{		
    	getMenuInflater().inflate( R.layout.menu_list, menu );
		
		MenuHelper.setMenuBackground( getLayoutInflater() );
		
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected( MenuItem item ) 
	{
    	switch ( item.getItemId() )
    	{
    		case R.id.monAllocine:
    			Intent browserIntent = new Intent( this, MyProfileActivity.class );
				
				startActivity( browserIntent );
				return true;
			
				case R.id.reglages:
					browserIntent = new Intent( this, ReglagesActivity.class );
					
					startActivity( browserIntent );
					return true;
					
				default:
    			// Other item ids return false, so the framework's default handling continues.
    			return false;
    	}
    }
    
    @Override
    public boolean onSearchRequested()
    {
    	// The helper launches the search; returning false tells the framework it did not start one
    	// itself.
    	HomeButtonHelper.launchSearch(this);
    	return false;
    }
}
