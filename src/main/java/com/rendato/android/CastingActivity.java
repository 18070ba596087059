/*
 * Shows the cast and crew of a movie, a series, a season or a single episode as a list. onCreate
 * reads the cast list and bean from the intent, sets up castingDao and runs it in a background
 * task. The result comes back as an event to displayCasting, which fills the adapter with an ad
 * row, a season/episode selector row for series, and the cast rows. For series, seasonListener and
 * episodeListener open choice dialogs that update numberSeason and numberEpisode and start
 * seasonDao or episodesDao. Their load events feed a new member list into the shared castingDao,
 * so each successful selection ends in displayCasting again, and callTagCommander sends the screen
 * tag after a load and on each resume.
 */
package com.rendato.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.rendato.android.adapter.CellViewAdapter;
import com.rendato.android.adapter.wrapper.AdCellWrapper;
import com.rendato.android.adapter.wrapper.CastingCellWrapper;
import com.rendato.android.adapter.wrapper.CastingOtherCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.SelectEpisodeSeasonWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericMultimedia;
import com.rendato.android.bean.casting.CastMember;
import com.rendato.android.bean.series.Episode;
import com.rendato.android.bean.series.Season;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.dao.CastingDAO;
import com.rendato.android.dao.EpisodesDAO;
import com.rendato.android.dao.JsonDAO;
import com.rendato.android.dao.SeasonDAO;
import com.rendato.android.dao.SeriesDAO;
import com.rendato.android.event.OnBeanLoadedEvent;
import com.rendato.android.event.OnFullCastingLoadedEvent;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.event.OnSeasonLoadedEvent;
import com.rendato.android.helper.CacheManager;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.MenuHelper;
import com.rendato.android.helper.SeriesHelper;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboListActivity;
import roboguice.event.Observes;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class CastingActivity extends RoboListActivity {

    /**
     * Replaced by a new task for every load, because an Android AsyncTask instance can be executed
     * only once.
     */
    private AlloCineBackgroundAsyncTask backgroundTaskProvider;

    /**
     * Inject Views
     */
    @InjectView(R.id.barname)
    private TextView barname;
    /**
     * Declaration bouton Home
     *
     */
    @InjectView(R.id.btnHome)
    protected Button btnHome;
    /**
     * Declaration bouton bouton Search
     *
     */
    @InjectView(R.id.btnSearch)
    protected Button btnSearch;

    /**
     * Panel Loading to hide UI 
     */
    @InjectView(R.id.loading)
    protected View loadingBar;

    /**
     * hold the cMember List retrieve by the intent
     */
    private ArrayList<CastMember> castMember;

    /**
     * hold the Final Bean Wrapper from the intent
     */
    private FinalMainBean bean;

    /**
     * Set from the bean in onCreate, or looked up in the object cache by the dialog listeners; it
     * stays null for movies, and callTagCommander uses serie != null with episode == null to pick
     * the whole-series tag.
     */
    private Series serie = null;

    /**
     * hold the casting rows loaded by the DAO
     */
    private List<ItemViewWrapper> castingList;

    /**
     * Injected extras
     */
    @InjectExtra(value = "movieCode")
    private String movieCode;
    /**
     * Used only as the second chapter of the movie screen tag.
     */
    @Nullable
    @InjectExtra(value = "MOVIE_TITLE", optional = true)
    private String movieTitle;
    @Nullable
    @InjectExtra(value = "SERIES_TITLE", optional = true)
    private String seriesTitle;
    @Nullable
    @InjectExtra(value = "EPISODE_TITLE", optional = true)
    private String episodeTitle;
    /**
     * An empty value means no season is chosen, which the season dialog shows as the "all seasons"
     * entry; any other value is parsed with Integer.parseInt by both dialogs, so it must hold
     * digits.
     */
    @Nullable
    @InjectExtra(value = "numberSeason", optional = true)
    private String numberSeason = "";
    /**
     * Same convention as numberSeason: empty means all episodes, otherwise a number from 1 up to
     * the season's episode count.
     */
    @Nullable
    @InjectExtra(value = "numberEpisode", optional = true)
    private String numberEpisode = "";
    /**
     * Can be null when the extra is absent; every check reads isSeries != null && isSeries, so
     * null is handled like a movie.
     */
    @Nullable
    @InjectExtra(value = "IS_SERIES", optional = true)
    private Boolean isSeries;
    /**
     * Handed to myTag before each tag is sent.
     */
    @Nullable
    @InjectExtra(value = "CAPPTAIN_BUNDLE", optional = true)
    private Bundle bundleCapptain;
    
    /**
     * Injected
     */
    @Inject
    private Context context;

    /**
     * For creation and display of the Xiti object
     */
    private XitiCommand myTag;


    //Injectables DAOs
    @Inject
    private CastingDAO castingDao;

    /**
     * DAO used by the series seasons spinner
     */
    @Inject
    private SeasonDAO seasonDao;

    /**
     * The Episodes DAO used in CastingActivity
     */
    @Inject
    private EpisodesDAO episodesDao;


    /*
    Bean List and Adapter
     */
    private List<FinalMainBean> beanList;
    /**
     * Notification on change is turned off in onCreate, so displayCasting adds all rows and then
     * refreshes the list once with notifyDataSetChanged.
     */
    private CellViewAdapter listAdapter;
    private ListView lv;

    /**
     * The episode currently shown, or null; it decides the title suffix, the preselected episode
     * and the episode-level tag.
     */
    private Episode episode;
    /**
     * Last season loaded by seasonDao; episodeListener reads its episode count to decide whether
     * to open the episode dialog.
     */
    private Season season;

    /**
     * Listener call the StarDetailsActivity with Person or Staff
     */
    private final AdapterView.OnItemClickListener castingListener = new AdapterView.OnItemClickListener() {

        // Only the two cast row types open StarDetailsActivity, each wrapping its CastMember in a
        // PersonFull; a click on the ad row or the selector row matches neither branch, so the
        // prepared intent is never started.
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id) {
            final Intent intent = new Intent();

            // We retrieve the itemviewWrapper at the current position
            ItemViewWrapper item = (ItemViewWrapper) listAdapter.getItem(position);

            // If the Item is a Casting cellViewWrapper then retrieve the Cmember
            if (item instanceof CastingCellWrapper) {

                CastingCellWrapper castingWrapper = (CastingCellWrapper) item;

                // Create the intent that will be used by the StarDetailsActivity
                intent.setClass(getBaseContext(), StarDetailsActivity.class);
                intent.putExtra("BEAN", new PersonFull((CastMember) castingWrapper.getBean()));
                startActivity(intent);

                // if the Item is the cell of other Casting
            } else if (item instanceof CastingOtherCellWrapper) {

                CastingOtherCellWrapper castingOtherWrapper = (CastingOtherCellWrapper) item;

                // Create the intent that will be used by the StarDetailsActivity
                intent.setClass(getBaseContext(), StarDetailsActivity.class);
                intent.putExtra("BEAN", new PersonFull((CastMember) castingOtherWrapper.getBean()));
                startActivity(intent);

            }

        }
    };

    /**
     * Notifies the application class of the back navigation before the activity closes.
     */
    @Override
    public void finish() {
        AlloCineApplication.activityBackPress();
        super.finish();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the application class before the framework stop.
        AlloCineApplication.activityStopped();
        super.onStop();
    }

    /**
     * Called when the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs in every process, but the body is skipped in the agent's dedicated
        // process, so no layout is inflated and no load is started there.
        super.onCreate(savedInstanceState);
        if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {

            AlloCineApplication.activityCreated();
            setContentView(R.layout.casting);

            // Shown until displayCasting hides it, or until a failed load makes it invisible.
            loadingBar.setVisibility(View.VISIBLE);

            /*
             * Creation of the Xiti Object
             */
            myTag = new XitiCommand();

            Ln.i("onCreate activity Casting");

            // Title and blank line divider
            barname.setText(this.getResources().getString(R.string.castingTitle));
            // Zero divider height removes the lines between rows.
            getListView().setDividerHeight(0);

            //Intent -> getExtras
            castMember = (ArrayList<CastMember>) getIntent().getExtras().get("MOVIE_CASTING_LIST");

            // if it comes from the search bar
            bean = (FinalMainBean) getIntent().getSerializableExtra("BEAN");

            // Episode list passed by the caller; episodeListener later uses it to find episode
            // codes for season zero, and displayEpisodes replaces it.
            beanList =  (List<FinalMainBean>) getIntent().getSerializableExtra("EPISODES_LIST");

            // if we have not found anything BUT we have the casing in the bean
            if (null == castMember && (bean instanceof GenericMultimedia)) {
                // Falls back to the cast list held by the bean when the intent did not carry one;
                // a bean that is not a GenericMultimedia leaves castMember null.
                castMember = (ArrayList) ((GenericMultimedia) bean).getCastMember();
            }


            //Retrieves the episode
            if (bean != null) {
                // Only Episode and Series beans are recognised; any other bean leaves both episode
                // and serie null.
                if (bean instanceof Episode) {
                    episode = (Episode) bean;
                }
                else if (bean instanceof Series) {
                    serie = (Series) bean;
                }
            }
            if (episode != null) {
                // cutStringIntoLines is asked for at most one line in the width of the top bar,
                // and only that first piece is appended, so a long episode title cannot wrap the
                // bar.
                String[] titleCut = StringUtilsAllocine.cutStringIntoLines(episode.getTitle(), AlloCineData.spaceTitleTopBar(), barname.getPaint(), 1);
                barname.setText(this.getResources().getString(R.string.castingTitle) + " - " + titleCut[0]);
            }

            listAdapter = new CellViewAdapter(context);
            // Automatic notification is off; rows are published in one pass by displayCasting.
            listAdapter.setNotifyOnChange(false);


            lv = getListView();
            lv.setAdapter(listAdapter);
            // Row clicks are routed to castingListener, which opens person details for cast rows.
            lv.setOnItemClickListener(castingListener);

            lv.setTextFilterEnabled(false);

            btnHome.setTag(this);
            // The activity is stored as the button tag so the shared static listener can find the
            // screen it was pressed on.
            btnHome.setOnClickListener(HomeButtonHelper.homeListener);


            btnSearch.setTag(this);
            btnSearch.setOnClickListener(HomeButtonHelper.searchListener);


            //Run the DAO in a background thread
            castingDao.setcMember(castMember);
            // castingDao is one injected instance shared by every load in this class, so each
            // caller resets all six fields before running it.
            castingDao.setIsListRequest(Boolean.TRUE);
            castingDao.setCode(movieCode);
            castingDao.setIsSeries(isSeries);
            castingDao.setNumberEpisode(numberEpisode);
            castingDao.setNumberSeason(numberSeason);

            backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
            // The loaded rows come back as an OnFullCastingLoadedEvent, handled by displayCasting.
            backgroundTaskProvider.execute(new JsonDAO[]{castingDao});
        }
    }   

    @Override
    protected void onPause() {
        // Reports the pause to the application class before the framework pause.
        AlloCineApplication.activityPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The application class is told only after the framework destroy has run.
        AlloCineApplication.activityDestroyed(this);
    }

    @Override
    protected void onResume() {
        AlloCineApplication.activityResume(this);
        super.onResume();

        // castingList is set only after a load, so a resume before the first result sends no tag;
        // the first tag is sent from displayCasting.
        if(castingList!=null){
        	callTagCommander();
    	}
    }

    /**
     * Fired when the casting Information has been loaded
     *
     * @param event
     * @see OnFullCastingLoadedEvent
     * @see CastingDAO
     */
    public void displayCasting(@Observes OnFullCastingLoadedEvent event) {

        // A null casting means the load failed; the method then shows an error toast and closes
        // the screen.
        castingList = event.getCasting();
        Ln.i("Logging casting");
        loadingBar.setVisibility(View.GONE);
        // Cleared before the null check so rows from an earlier season or episode never stay on
        // screen.
        listAdapter.clear();
        if(castingList == null) {
            IntentHelper.toastError(this);
            finish();
            return;
        }
        callTagCommander();
        // The ad row always comes first; its type follows isSeries, with a null isSeries giving
        // MOVIE.
        AdCellWrapper ad = new AdCellWrapper(this);
        if (isSeries != null && isSeries) {
            ad.setType("SERIES");
        }else {
            ad.setType("MOVIE");
        }
        listAdapter.add(ad);
        
        if (isSeries != null && isSeries) {
            // Series add a selector row that carries the current season and episode numbers, so it
            // sits between the ad and the cast rows.
            listAdapter.add(new SelectEpisodeSeasonWrapper(numberSeason, numberEpisode));
        }

        for (ItemViewWrapper item : castingList) {
            listAdapter.add(item);
        }

        // Single refresh after all rows are added, since automatic notification is off.
        listAdapter.notifyDataSetChanged();

    }

    /**
     * Fired when the episode Information has been loaded
     *
     * @param event
     * @see OnBeanLoadedEvent
     * @see EpisodesDAO
     */
    public void displayEpisode(@Observes OnBeanLoadedEvent event) {

        // The event contains a Episode
        episode = (Episode) event.getBeans();
        // Reached from displayEpisodes after episodesDao loads one episode; the episode's own cast
        // list is then sent back through castingDao.
        Ln.i("Logging episode");

        // On a null episode the loading panel is hidden and the list from the previous load stays
        // on screen.
        if (episode == null) {
            Toast.makeText(context, getString(R.string.noEpisodeDetails), Toast.LENGTH_LONG).show();
            loadingBar.setVisibility(View.INVISIBLE);
        } else {
            String[] titleCut = StringUtilsAllocine.cutStringIntoLines(episode.getTitle(), AlloCineData.spaceTitleTopBar(), barname.getPaint(), 1);
            barname.setText(this.getResources().getString(R.string.castingTitle) + " - " + titleCut[0]);

            // Reuses the shared castingDao with this episode's members, so the final rows arrive
            // through displayCasting.
            castingDao.setcMember(episode.getCastMember());
            castingDao.setIsListRequest(Boolean.TRUE);
            castingDao.setCode(movieCode);
            castingDao.setIsSeries(isSeries);
            castingDao.setNumberEpisode(numberEpisode);
            castingDao.setNumberSeason(numberSeason);
            backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
            backgroundTaskProvider.execute(new JsonDAO[]{castingDao});

        }
    }

    /**
     * Fired when the season Episodes Information has been loaded
     *
     * @param event
     * @see OnListLoadedEvent
     * @see EpisodesDAO
     */
    public void displayEpisodes(@Observes OnListLoadedEvent event) {

        // The DAO holds the episodes of the season
        beanList = (List<FinalMainBean>) episodesDao.getBeanList();

        // The episode list is read from episodesDao rather than from the event. Its first episode
        // is fetched as a single bean, with list request off, using numberSeason and
        // numberEpisode; for season zero numberEpisode was set to "1" beforehand, and the result
        // goes to displayEpisode.
        if (beanList != null && beanList.size() != 0) {
            episode = (Episode)beanList.get(0);
            episodesDao.setCode(episode.getCode());
            episodesDao.setSeason(numberSeason);
            episodesDao.setEpisode(numberEpisode);
            episodesDao.setIsListRequest(Boolean.FALSE);

            backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
            backgroundTaskProvider.execute(new JsonDAO[]{episodesDao});

        } else {
            Toast.makeText(context, getString(R.string.noEpisodeDetails), Toast.LENGTH_LONG).show();
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fired when the season Information has been loaded
     * The season Information is retrieved by the series spinner
     *
     * @param event
     * @see OnSeasonLoadedEvent
     * @see SeasonDAO
     */
    public void displaySeason(@Observes OnSeasonLoadedEvent event) {

        // The event contains a Season
        season = event.getSeason();

        // Reached after seasonDao loads one season; its cast list then replaces the displayed rows
        // through castingDao.
        Ln.i("Logging season");

        if (season == null) {
            Toast.makeText(context, getString(R.string.noEpisodeDetails), Toast.LENGTH_LONG).show();
            loadingBar.setVisibility(View.INVISIBLE);
        } else {
            // Same castingDao reset as in onCreate, using the season members and the current
            // season number with an empty episode.
            castingDao.setcMember(season.getCastMember());
            castingDao.setIsListRequest(Boolean.TRUE);
            castingDao.setCode(movieCode);
            castingDao.setIsSeries(isSeries);
            castingDao.setNumberEpisode(numberEpisode);
            castingDao.setNumberSeason(numberSeason);
            backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
            backgroundTaskProvider.execute(new JsonDAO[]{castingDao});

        }
    }


    /*
     * Seasons Spinner Adapter
     */
    public void seasonListener(View v) {
        
        // The season count comes from the series bean, or from the cached series of the current
        // episode when the bean is an episode.
        int count = 0;
        if (bean instanceof Series) {
            serie = (Series) bean;
            count = Integer.parseInt(serie.getSeasonCount());
        }
        else {
            // Every bean that is not a Series is cast to Episode here, and the series is then read
            // from the cache by its parent series code.
            episode = (Episode) bean;
            serie = (Series) CacheManager.getInstance().getFromObjectCache(SeriesDAO.class, episode.getParentSeries().getCode());
            count = Integer.parseInt(serie.getSeasonCount());
        }
        
        // One extra slot is kept because index 0 is always the "all seasons" entry.
        final CharSequence[] items = new CharSequence[count + 1];
        items[0] = this.getResources().getString(R.string.allCastingSeasons);
        int selectedIndex = 0;
        // With a season zero, entry i is season i - 1; with count 3 the entries are Season 0, 1,
        // 2, and numberSeason "2" preselects index 3. Without it, entry i is season i, so "2"
        // preselects index 2.
        if (SeriesHelper.hasSeriesSeasonZero(serie)) {
            for (int i = 1 ; i < count + 1 ; i++) {
                items[i] = getString(R.string.season) + " " + String.valueOf(i - 1);
            }
            if (!numberSeason.equals("")) {
                selectedIndex = Integer.parseInt(numberSeason) + 1;
            }
        }
        else {
            for (int i = 1 ; i < count + 1 ; i++) {
                items[i] = getString(R.string.season) + " " + String.valueOf(i);
            }
            if (!numberSeason.equals("")) {
                selectedIndex = Integer.parseInt(numberSeason);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.spinnerTitleSeason);
        // Each choice clears numberEpisode and starts one background load, so the list is rebuilt
        // through displayCasting.
        builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                loadingBar.setVisibility(View.VISIBLE);
                numberEpisode = "";
                if (item == 0) { // Display all seasons
                    numberSeason = "";
                    // "All seasons" reuses the cast list already held by the series; a series
                    // without one shows a toast instead of loading.
                    if (serie.getCastMember() == null) {
                        Toast.makeText(context, getString(R.string.noEpisodeDetails), Toast.LENGTH_LONG).show();
                        loadingBar.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        castingDao.setcMember(serie.getCastMember());
                        castingDao.setIsListRequest(Boolean.TRUE);
                        castingDao.setCode(movieCode);
                        castingDao.setIsSeries(isSeries);
                        castingDao.setNumberEpisode(numberEpisode);
                        castingDao.setNumberSeason(numberSeason);
                        backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
                        backgroundTaskProvider.execute(new JsonDAO[]{castingDao});
                    }
                } else { // Display a specific season
                    // Reverses the label mapping above: item 3 is season 2 when a season zero
                    // exists, and season 3 otherwise.
                    if (!SeriesHelper.hasSeriesSeasonZero(serie)) {
                        numberSeason = String.valueOf(item);
                    }
                    else {
                        numberSeason = String.valueOf(item - 1);
                    }
                    // Season zero is loaded as an episode list. Its code is the code of the last
                    // series season whose number is "0", and numberEpisode becomes "1", so
                    // displayEpisodes then fetches its first episode.
                    if (numberSeason.equals("0")) { // season zero of the series
                        String code = "";
                        numberEpisode = "1";
                        for (Season season : serie.getSeason()) {
                            if (season.getSeasonNumber().equals(numberSeason)) {
                                code = season.getCode();
                            }
                        }
                        episodesDao.setCode(code);
                        episodesDao.setIsListRequest(Boolean.TRUE);
                        episodesDao.setSeason(numberSeason);
                        episodesDao.setEpisode(numberEpisode);
                        backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
                        backgroundTaskProvider.execute(new JsonDAO[]{episodesDao});
                    } else {
                        // Other seasons are fetched as one season bean by series code and number;
                        // the result goes to displaySeason.
                        seasonDao.setCode(serie.getCode());
                        seasonDao.setSeason(numberSeason);
                        seasonDao.setIsListRequest(Boolean.FALSE);
                        backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
                        backgroundTaskProvider.execute(new JsonDAO[]{seasonDao});
                    }
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Does nothing until a season is chosen, and nothing when the loaded season reports an episode
     * count of "0".
     */
    public void episodeListener(View v) {

        if (!numberSeason.equals("")) {
            if (season != null && season.getEpisodeCount() != null && season.getEpisodeCount().equals("0")) { // - dont display episodes drop down menu if the season has no episodes

            } else {
                // serie can still be null when the screen was opened from an episode and no season
                // dialog has run yet.
                if (serie == null){
                    serie = (Series) CacheManager.getInstance().getFromObjectCache(SeriesDAO.class, episode.getParentSeries().getCode());
                }
                // The count is taken from the matching season; if none matches it stays 0, and the
                // dialog offers only "all episodes".
                int count = 0;
                for (Season season : serie.getSeason()) {
                    if (season.getSeasonNumber().equals(numberSeason)) {
                        count = Integer.parseInt(season.getEpisodeCount());
                    }
                }
                final CharSequence[] items = new CharSequence[count + 1];
                items[0] = this.getResources().getString(R.string.allEpisodes);
                for (int i = 1 ; i <= count ; i++) {
                    items[i] = getString(R.string.episode) + " " + String.valueOf(i);
                }

                // Preselection happens only when an episode is known and numberEpisode is set;
                // episode n maps directly to index n, so "3" selects Episode 3.
                int selectedEp = 0;
                if (episode == null) {

                } else {
                    if (!numberEpisode.equals("")) {
                        selectedEp = Integer.parseInt(numberEpisode);
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.spinnerTitleEpisode);
                builder.setSingleChoiceItems(items, selectedEp, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        loadingBar.setVisibility(View.VISIBLE);
                        // "All episodes" reloads the whole season through seasonDao, and its cast
                        // is shown through displaySeason.
                        if (item == 0) {
                            numberEpisode = "";
                            // All episodes: reload the whole season through the season DAO
                            seasonDao.setCode(serie.getCode());
                            seasonDao.setSeason(numberSeason);
                            seasonDao.setIsListRequest(Boolean.FALSE);
                            backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
                            backgroundTaskProvider.execute(new JsonDAO[]{seasonDao});

                            dialog.dismiss();
                        } else {
                            numberEpisode = String.valueOf(item);

                            // For season zero the episode code is read from beanList, which
                            // displayEpisodes filled with that season's episodes: item 2 uses
                            // beanList.get(1). Other seasons ask by series code with the season
                            // and episode numbers.
                            if (numberSeason.equals("0")) { // série season zéro
                                episodesDao.setCode(beanList.get(item - 1).getCode());       // On récupère le CODE de l'épisode demandé
                            } else { // une série normale
                                episodesDao.setCode(serie.getCode());      // On récupère le Code de la série demandée
                            }

                            episodesDao.setSeason(numberSeason);
                            episodesDao.setEpisode(numberEpisode);
                            // A single-bean request, so the result is handled by displayEpisode.
                            episodesDao.setIsListRequest(Boolean.FALSE);
                            backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
                            backgroundTaskProvider.execute(new JsonDAO[]{episodesDao});

                            dialog.dismiss();
                        }

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Builds the screen tag from isSeries, serie and episode, then sends it; it runs after each
     * load and on each resume once the list exists.
     */
    public void callTagCommander() {
    	//set capptain bundle
    	myTag.setCapptainBundle(bundleCapptain);
    	
        // We add some parameters to XITI
        myTag.addParameter("#TYPEACTION#", "screen");
        if (isSeries != null && isSeries) {
            myTag.setCapptainName("serie_cast");
            myTag.addParameter("#XTN2#", "tvseries");
            myTag.addParameter("#XTN2ID#", "10");
            myTag.addParameter("#CHAPITRE1#", "tvseries_page");
            myTag.addParameter("#CHAPITRE2#", seriesTitle);
            // A series with no episode chosen is tagged as whole-series cast and crew; when an
            // episode is set, the tag name is switched to episode cast.
            if (serie != null && episode == null) {
                myTag.addParameter("#CHAPITRE3#", "cast_and_crew");
                myTag.addParameter("#CHAPITRE4#", "");
            } else if (episode != null) {
                myTag.setCapptainName("serie_episode_cast");
                // Joins the parent season code, or nothing when there is none, with the season
                // number: parent code X and season 2 give "X-2".
                myTag.addParameter("#CHAPITRE3#", (episode.getParentSeason() == null?"":episode.getParentSeason().getCode()) + "-" + numberSeason);
                myTag.addParameter("#CHAPITRE4#", episode.getCode());
            }
        } else {
            // Any screen that is not a series is tagged as a movie cast page titled with
            // movieTitle.
            myTag.setCapptainName("movie_cast");
            myTag.addParameter("#XTN2#", "cinema");
            myTag.addParameter("#XTN2ID#", "3");
            myTag.addParameter("#CHAPITRE1#", "movie_page");
            myTag.addParameter("#CHAPITRE2#", movieTitle);
            myTag.addParameter("#CHAPITRE3#", "cast_and_crew");
            myTag.addParameter("#CHAPITRE4#", "");
        }
     // The XITI is sent
        myTag.tag();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The options menu is inflated from R.layout.menu_list.
        inflater.inflate(R.layout.menu_list, menu);

        //set the menu background color
        MenuHelper.setMenuBackground(getLayoutInflater());

        return true;
    }

    /**
     * Handles item selections
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent browserIntent;
        // Only the profile and settings items are handled here; any other id returns false so the
        // framework handles it.
        switch (item.getItemId()) {

            case R.id.monAllocine:
                browserIntent = new Intent(this, MyProfileActivity.class);
                startActivity(browserIntent);
                break;

            case R.id.reglages:
                browserIntent = new Intent(this, ReglagesActivity.class);
                startActivity(browserIntent);
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean onSearchRequested() {
        // Opens the app's own search, and returning false stops the system search UI from
        // starting.
        HomeButtonHelper.launchSearch(this);
        return false;
    }
  
}
