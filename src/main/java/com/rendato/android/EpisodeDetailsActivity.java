/*
 * Shows the details of one series episode. onCreate takes the episode, series and season/episode
 * numbers from the launching intent, or from saved state, sets them on the shared episodes DAO and
 * runs it on a background task. Results come back as events through the event manager. A list
 * result picks its first episode's code and starts a detail request. A detail result fills the
 * poster, titles, up to three actor slots, the synopsis and one broadcast row. The season and
 * episode pickers rewrite the DAO fields and numberSeason/numberEpisode, then start a new task, so
 * these fields are the state that every path shares.
 */
package com.rendato.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.casting.CastMember;
import com.rendato.android.bean.series.Episode;
import com.rendato.android.bean.series.Season;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.dao.EpisodesDAO;
import com.rendato.android.dao.JsonDAO;
import com.rendato.android.event.OnBeanLoadedEvent;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.SeriesHelper;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;

import java.util.ArrayList;
import java.util.List;

import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Shareable screen whose overrides build the share message, tweet, mail and tag parameters from
 * the loaded episode (bean) and the series (serie).
 */
public class EpisodeDetailsActivity extends ShareableActivity{

	/**
	 * One DAO instance serves every request: its code, season, episode and list flag are set
	 * before each execute, and displayEpisodes reads its bean list back afterwards.
	 */
	@Inject
	private EpisodesDAO episodesDao;

	@Inject
	private EventManager eventManager;

	@Inject
	private Context context;

	@InjectView(R.id.title)
	protected TextView title;

	@InjectView(R.id.barname)
	private TextView barname;

	@InjectView(R.id.btnHome)
	protected Button btnHome;

	@InjectView(R.id.choiceSeason)
	private TextView choiceSeason;

	@InjectView(R.id.choiceEpisode)
	private TextView choiceEpisode;

	@InjectView(R.id.btnSearch)
	protected Button btnSearch;

	@InjectView(R.id.posterPhotoLayout)
	protected View posterPhotoLayout;

	@InjectView(R.id.episodeName)
	protected TextView episodeName;

	@InjectView(R.id.originalEpisodeName)
	protected TextView originalEpisodeName;

	@InjectView(R.id.description)
	protected TextView description;

	@InjectView(R.id.poster)
    protected WebImageView moviePoster;

	@InjectView(R.id.loading)
	protected View loadingBar;

	@InjectView(R.id.linearCastingBox)
	protected LinearLayout linearCastingBox;

	@InjectView(R.id.linearSynopsisBox)
	protected ViewGroup linearSynopsisBox;

	@InjectView(R.id.linearBroadcastBox)
	private View linearBroadcastBox;

	/**
	 * Episode on screen. It starts as the intent's "BEAN" extra and is replaced by each loaded
	 * result, and the listeners and share methods read it later.
	 */
	private Episode bean;

	/**
	 * Episodes used by episodeListener for season zero, indexed by the picked position. It starts
	 * as the "EPISODES_LIST" extra and is replaced by each list result.
	 */
	private List<FinalMainBean> beanList;

	@InjectView(R.id.thumbnailCastingLayout1)
	protected View thumbnailCastingLayout1;

	@InjectView(R.id.thumbnailCasting1)
    protected WebImageView thumbnailCasting1;

	@InjectView(R.id.nameCasting1)
	protected TextView nameCasting1;

	@InjectView(R.id.activityCasting1)
	protected TextView activityCasting1;

	@InjectView(R.id.thumbnailCastingLayout2)
	protected View thumbnailCastingLayout2;

	@InjectView(R.id.thumbnailCasting2)
    protected WebImageView thumbnailCasting2;

	@InjectView(R.id.nameCasting2)
	protected TextView nameCasting2;

	@InjectView(R.id.activityCasting2)
	protected TextView activityCasting2;

	@InjectView(R.id.thumbnailCastingLayout3)
	protected View thumbnailCastingLayout3;

	@InjectView(R.id.thumbnailCasting3)
    protected WebImageView thumbnailCasting3;

	@InjectView(R.id.nameCasting3)
	protected TextView nameCasting3;

	@InjectView(R.id.activityCasting3)
	protected TextView activityCasting3;

	@InjectView(R.id.text)
	protected TextView synopsis;

	@InjectView(R.id.moreCasting)
	protected TextView moreCasting;

	@InjectView(R.id.moreLayout)
	protected RelativeLayout moreSynopsisLayout;

	@InjectView(R.id.moreCastingLayout)
	protected RelativeLayout moreCastingLayout;

	@InjectView(R.id.headerText)
	protected TextView headerText;

	@InjectView(R.id.facebookLayout)
	protected RelativeLayout facebookLayout;

	@InjectView(R.id.twitterLayout)
	protected RelativeLayout twitterLayout;

	@InjectView(R.id.mailLayout)
	protected RelativeLayout mailLayout;

	@InjectView(R.id.scroller)
	protected ScrollView scroller;

	@InjectView(R.id.originalTitle)
	protected TextView originalTitle;

	/**
	 * A new instance is built before every execute rather than reusing this one.
	 */
	private AlloCineBackgroundAsyncTask backgroundTaskProvider;

	/**
	 * Kept as strings and overwritten by saved state and by both pickers. A season value of "0"
	 * switches the pickers to the season-zero code path.
	 */
	@InjectExtra("EPISODE_NUMBER")
	private String numberEpisode;

	@InjectExtra("SEASON_NUMBER")
	private String numberSeason;

	/**
	 * Optional series code. When it is null, the code of the bean's parent series is used instead.
	 */
	@Nullable @InjectExtra(value="CODE", optional=true)
	private String code;

	@InjectView(R.id.dividerBroadcast1)
	private View dividerBroadcast1;

	@InjectView(R.id.dividerBroadcast2)
	private View dividerBroadcast2;

	/**
	 * Optional broadcast text. Both pickers set it to null, so only the first loaded episode can
	 * show the broadcast box.
	 */
	@Nullable @InjectExtra(value="BROADCAST", optional=true)
	private String broadcast;

	@Nullable @InjectExtra(value="COUNTRY", optional=true)
	private String country;

	@InjectView(R.id.countryImage1)
	private ImageView countryImage1;

	@InjectView(R.id.countryImage2)
	private ImageView countryImage2;

	@InjectView(R.id.countryImage3)
	private ImageView countryImage3;

	@InjectView(R.id.myBroadcastScreening1)
	private TextView myBroadcastScreening1;

	@InjectView(R.id.myBroadcastLayout1)
	private RelativeLayout myBroadcastLayout1;

	@InjectView(R.id.myBroadcastScreening2)
	private TextView myBroadcastScreening2;

	@InjectView(R.id.myBroadcastLayout2)
	private RelativeLayout myBroadcastLayout2;

	@InjectView(R.id.myBroadcastScreening3)
	private TextView myBroadcastScreening3;

	@InjectView(R.id.myBroadcastLayout3)
	private RelativeLayout myBroadcastLayout3;

	/**
	 * Series from the "SERIES" extra. displayEpisode, the pickers and the share methods
	 * dereference it without a null check.
	 */
	private Series serie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.episode_details);

		// The content stays hidden behind the loading bar until a result event arrives, and both
		// result handlers swap the two back.
		loadingBar.setVisibility(View.VISIBLE);

		scroller.setVisibility(View.INVISIBLE);

        backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);

        bean = (Episode) getIntent().getSerializableExtra("BEAN");

		// Unchecked cast. The extra may be absent, which leaves the list null until a list request
		// fills it.
		beanList = (List<FinalMainBean>) getIntent().getSerializableExtra("EPISODES_LIST");

		if (bean != null) {
			barname.setText(bean.getTitle());
		}

		// The activity travels in the button tag so that the shared HomeButtonHelper listeners can
		// act on it.
		btnHome.setTag(this);
		btnHome.setOnClickListener(HomeButtonHelper.homeListener);

		btnSearch.setTag(this);
		btnSearch.setOnClickListener(HomeButtonHelper.searchListener);

		serie = (Series) getIntent().getSerializableExtra("SERIES");

		// Saved values override the injected extras, so a recreated activity reloads the episode
		// last picked rather than the one it was launched with.
		if (savedInstanceState != null) {
			numberSeason = savedInstanceState.getString("SEASON_NUMBER");
			numberEpisode = savedInstanceState.getString("EPISODE_NUMBER");
			code = savedInstanceState.getString("CODE");
		}

		// Without a bean, the DAO keeps whatever code, season and episode it already holds, and
		// only the list flag is forced below.
		if (bean != null) {
			// Example: with no "CODE" extra, the request uses bean.getParentSeries().getCode()
			// together with the season and episode strings from the extras.
			episodesDao.setCode(code == null ? bean.getParentSeries().getCode() : code);
	        episodesDao.setSeason(numberSeason);
	        episodesDao.setEpisode(numberEpisode);
		}
		// false asks for a single episode's details rather than a list of episodes.
		episodesDao.setIsListRequest(false);
		backgroundTaskProvider.execute(episodesDao);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The episode number is written with putSerializable but read back with getString; this
		// works because the value is a String.
		outState.putSerializable("EPISODE_NUMBER", numberEpisode);
		outState.putString("SEASON_NUMBER", numberSeason);
		outState.putString("CODE", code == null ? bean.getParentSeries().getCode() : code);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Handles a list result, which only a season-zero pick requests. The first returned episode's
	 * own code, together with the current numbers (episode reset to "1" by the picker), drives a
	 * second, detail request. A null or empty list shows a toast and reveals the previous content.
	 */
	public void displayEpisodes(@Observes OnListLoadedEvent event) {

		beanList = episodesDao.getBeanList();

		if (beanList != null && beanList.size()>0) {

			bean = (Episode) beanList.get(0);

			if(bean != null) {
				episodesDao.setCode(bean.getCode());
		        episodesDao.setSeason(numberSeason);
		        episodesDao.setEpisode(numberEpisode);
		        episodesDao.setIsListRequest(false);
		        backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
		        backgroundTaskProvider.execute(episodesDao);
			}
		} else {
			Toast.makeText(context, getString(R.string.noEpisodeDetails),
					Toast.LENGTH_LONG).show();
			loadingBar.setVisibility(View.INVISIBLE);
			scroller.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles a detail result. A null bean shows a toast and reveals the content unchanged.
	 * Otherwise the new episode replaces bean and every section is refilled from it and from
	 * serie.
	 */
	public void displayEpisode(@Observes OnBeanLoadedEvent event) {

		if (event.getBeans() == null) {
			Toast.makeText(context, getString(R.string.noEpisodeDetails),
					Toast.LENGTH_LONG).show();
			loadingBar.setVisibility(View.INVISIBLE);
			scroller.setVisibility(View.VISIBLE);
		} else {
			bean = (Episode) event.getBeans();

			callTagCommander();
			loadingBar.setVisibility(View.INVISIBLE);
			scroller.setVisibility(View.VISIBLE);

			barname.setText(bean.getTitle());
			// Example: episode number "3" in a season named "2" gives "Episode 3" here and "Season
			// 2" below, using the localized words.
			choiceEpisode.setText(getString(R.string.episode)
					+ " " + bean.getEpisodeNumberSeason());
			choiceSeason.setText(getString(R.string.season)+
					" " + bean.getParentSeason().getName());

			// When the series has no poster, null is passed to the image view.
			if (serie.getPoster() != null) {
				moviePoster.loadImage(serie.getPoster().getUrl());
			} else {
				moviePoster.loadImage(null);
	        }

			title.setText(serie.getTitle());

			// Local series hide the parenthesised original title; others show it as "(title)".
			if (!serie.isLocal()) {
				originalTitle.setText("(" + serie.getOriginalTitle() + ")");
			} else {
				originalTitle.setVisibility(View.INVISIBLE);
			}

			description.setText(getString(R.string.season)
					+ " "
					+ bean.getParentSeason().getName()
					+ " - "
					+ getString(R.string.episode)
					+ " "
					+ bean.getEpisodeNumberSeason());

			// A non-local episode shows its title with the "not original" label only when a local
			// title exists, and shows its original title with the "original" label.
			if (serie.isLocal()) {
				episodeName.setText(bean.getTitle());
				originalTitle.setVisibility(View.INVISIBLE);
			} else {
				if (bean.getTitleLocal() == null) {
					episodeName.setVisibility(View.INVISIBLE);
				} else {
					episodeName.setText(bean.getTitle() + " (" + getString(R.string.originalFalse) + ")");
					episodeName.setVisibility(View.VISIBLE);
				}

				if (bean.getOriginalTitle() == null) {
					originalEpisodeName.setText("");
				} else {
					originalEpisodeName.setText(bean.getOriginalTitle() + " (" + getString(R.string.originalTrue) + ")");
				}
			}

			facebookLayout.setOnTouchListener(facebookListener);
			twitterLayout.setOnTouchListener(twitterListener);
			mailLayout.setOnTouchListener(mailListener);

			AdServeurHelper.setBanner(this, "SERIES");

			linearCastingBox.setVisibility(View.VISIBLE);

			// The casting section stays visible only when at least one member counts as an actor.
			if (bean.getCastMember() != null) {

				if (bean.getCastMember().size() > 0) {

					List<CastMember> cMember = bean.getCastMember();
					int i = 0;
					int countActors = 0;
					// i is the next free slot (0 to 2). Non-actors are skipped, and the loop stops
					// once three slots are filled.
					for (CastMember cm : cMember) {

						String activity;

						// une actrice est comptée et affichée comme acteur
						if (((cm.getActivity().getValue()).equals(getResources().getString(R.string.actress)))){
							activity = getResources().getString(R.string.actor);
						} else {
							activity = cm.getActivity().getValue();
						}

						// An actress counts here, but her slot shows her own activity value,
						// because the slot text reads cm.getActivity() and not the mapped string.
						if ((activity).equals(getResources().getString(R.string.actor))) {  // casting avec que les acteurs

							countActors++;

							switch (i) {
							case 0:
								thumbnailCasting1.loadImage(cm.getPicture());
								// The member is stored as the view tag for castingListener to read
								// on touch.
								thumbnailCastingLayout1.setTag(cm);
								thumbnailCastingLayout1.setOnTouchListener(castingListener);
								nameCasting1.setText(cm.getPerson().getName());
								activityCasting1.setText(cm.getActivity().getValue());
								i = 1;
								break;
							case 1:
								thumbnailCasting2.loadImage(cm.getPicture());
								thumbnailCastingLayout2.setTag(cm);
								thumbnailCastingLayout2.setOnTouchListener(castingListener);
								nameCasting2.setText(cm.getPerson().getName());
								activityCasting2.setText(cm.getActivity().getValue());
								i = 2;
								break;
							case 2:
								thumbnailCasting3.loadImage(cm.getPicture());
								thumbnailCastingLayout3.setTag(cm);
								thumbnailCastingLayout3.setOnTouchListener(castingListener);
								nameCasting3.setText(cm.getPerson().getName());
								activityCasting3.setText(cm.getActivity().getValue());
								i = 3;
								break;
							default:
								break;
							}
						}

						// Stops the scan after the third actor, so later cast members are never
						// examined.
						if (i == 3) {
							break;
						}
					}

					// Cast members that are all non-actors still hide the whole box.
					if (countActors  == 0) {  // aucun acteur :pas de bloc casting
						linearCastingBox.setVisibility(View.GONE);
					}

					// The "more casting" link is attached whenever the cast list is non-empty,
					// even when the box has just been hidden.
					moreCastingLayout.setOnTouchListener(moreCastingListener);
				} else{
					linearCastingBox.setVisibility(View.GONE);
				}
			} else {  // aucun cast : pas de casting
				linearCastingBox.setVisibility(View.GONE);
			}

			// Only the short synopsis is shown here. The full synopsis goes to SynopsisActivity
			// through moreSynopsisListener.
			if (bean.getSynopsisShort() != null) {
				synopsis.setText(bean.getSynopsisShort());
				linearSynopsisBox.setVisibility(View.VISIBLE);
				moreSynopsisLayout.setOnTouchListener(moreSynopsisListener);
				headerText.setText(getResources().getString(R.string.synopsisEpisode));
			} else {
			linearSynopsisBox.setVisibility(View.GONE);
			}

			// Only the first broadcast row is used. The other two rows and both dividers are
			// hidden, and the first row gets the bottom background.
			if (broadcast != null) {

				// Any country value other than these three codes, including null, falls back to
				// the US flag.
				if ("5001".equals(country)) { // France
					countryImage1.setImageResource(R.drawable.flag_fr);
				} else if ("5129".equals(country)) { // Allemagne
					countryImage1.setImageResource(R.drawable.flag_de);
				} else if ("5017".equals(country)) { // Espagne
					countryImage1.setImageResource(R.drawable.flag_es);
				} else { // US
					countryImage1.setImageResource(R.drawable.flag_us);
				}

				myBroadcastScreening1.setText(broadcast);

				myBroadcastLayout2.setVisibility(View.GONE);
				dividerBroadcast1.setVisibility(View.GONE);
				setBackgroundBottom(myBroadcastLayout1);
				myBroadcastLayout3.setVisibility(View.GONE);
				dividerBroadcast2.setVisibility(View.GONE);

			} else {
				linearBroadcastBox.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the full casting on finger lift only; every other touch action is reported as
	 * unhandled.
	 */
	private final View.OnTouchListener moreCastingListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean handled = false;

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				Intent intent = new Intent();
				intent.setClass(getBaseContext(), CastingActivity.class);
				intent.putExtra("movieCode", bean.getCode());
				if (bean.getTitle() != null
						&& bean.getTitle() != null) {
					intent.putExtra("MOVIE_TITLE", serie.getTitle());
				} else {
					intent.putExtra("MOVIE_TITLE", bean.getTitle());
				}

				intent.putExtra("MOVIE_TITLE", bean.getTitle());
				// The cast is passed as an ArrayList, so the cast fails if getCastMember returns
				// any other List type.
				intent.putExtra("MOVIE_CASTING_LIST", (ArrayList<CastMember>) bean.getCastMember());

				intent.putExtra("IS_SERIES", Boolean.TRUE);
				intent.putExtra("numberSeason", numberSeason);
				intent.putExtra("numberEpisode", numberEpisode);
				intent.putExtra("BEAN", bean);
				intent.putExtra("EPISODES_LIST", (ArrayList<? extends FinalMainBean>) beanList);
				intent.putExtra("SERIES_TITLE", serie.getTitle());
				intent.putExtra("EPISODE_TITLE", bean.getTitle());
				// Fills myTag before its bundle is read on the next line.
				getTagParameters();
				intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());

				startActivity(intent);
				handled = true;
				break;
			}

			return handled;
		}
	};

	/**
	 * Opens the full synopsis on finger lift, passing the season key, the series title and the
	 * episode code.
	 */
	protected final View.OnTouchListener moreSynopsisListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean handled = false;

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				Intent intent = new Intent();
				intent.setClass(getBaseContext(), SynopsisActivity.class);
        		intent.putExtra("text", bean.getSynopsis());

        		// Example: with season "2" and a parent season coded C, the key is "C-2"; without
        		// a parent season it is "-2".
        		String seriesName = (bean.getParentSeason() == null ? "" : bean.getParentSeason().getCode())+"-"+numberSeason; // le code de la saison
        		intent.putExtra("series", seriesName);
        		intent.putExtra("SERIES_TITLE", serie.getTitle());  // le titre de la serie
        		intent.putExtra("EPISODE_TITLE", bean.getCode()); // le code de l'episode
        		getTagParameters();
				intent.putExtra("CAPPTAIN_BUNDLE", myTag.getCapptainBundle());

        		startActivity(intent);
				handled = true;
				break;
			}

			return handled;
		}
	};

	/**
	 * Shows a single-choice dialog of the series' seasons. Labels start at 0 when the series has a
	 * season zero and at 1 otherwise. Example: five seasons give "Season 0".."Season 4" or "Season
	 * 1".."Season 5".
	 */
	public void seasonListener(View v) {

		CharSequence[] items = new CharSequence[serie.getSeason().size()];

		if (SeriesHelper.hasSeriesSeasonZero(serie)) {
			for (int i = 0; i < serie.getSeason().size(); i++){
	    		items[i] = getString(R.string.season) + " " + String.valueOf(i);
	    	}
		} else {
			for (int i = 0; i < serie.getSeason().size(); i++){
	    		items[i] = getString(R.string.season) + " " + String.valueOf(i + 1);
	    	}
		}

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.spinnerTitleSeason);

    	int selectedIndex;
    	// The checked row is the parent season's name parsed as a number, so the name must be
    	// numeric. Example: season "3" without a season zero is row 2.
    	if (!SeriesHelper.hasSeriesSeasonZero(serie)) {
    		selectedIndex = Integer.parseInt(bean.getParentSeason().getName())-1;
    	} else {
    		selectedIndex = Integer.parseInt(bean.getParentSeason().getName());
    	}

    	builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int item) {

    	    	loadingBar.setVisibility(View.VISIBLE);
    			scroller.setVisibility(View.INVISIBLE);

    			// Maps the row back to a season number, reversing the offset used for the labels.
    			if (!SeriesHelper.hasSeriesSeasonZero(serie)) {
    				numberSeason = String.valueOf(item+1);
    			} else {
    				numberSeason = String.valueOf(item);
    			}

    			// A new season always starts from its first episode.
    			numberEpisode = "1";

    			// Season zero is loaded as a list under that season's own code; the last matching
    			// season wins, and no match leaves an empty code. displayEpisodes then requests
    			// the first episode's details.
    			if(numberSeason.equals("0")) {
    				String code = "";
    				for (Season season : serie.getSeason()) {
    					if (season.getSeasonNumber().equals(numberSeason)) {
    						code = season.getCode();
    					}
    				}

    				episodesDao.setCode(code);
    				episodesDao.setIsListRequest(true);
    			} else {
    				// Other seasons request episode details directly under the series code.
    				episodesDao.setCode(serie.getCode());
    				episodesDao.setIsListRequest(false);
    			}

    	    	episodesDao.setSeason(numberSeason);
    	    	episodesDao.setEpisode(numberEpisode);
    	        backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);

    	        backgroundTaskProvider.execute(episodesDao);

    	        // Cleared so that the next loaded episode hides the broadcast box.
    	        broadcast = null;

    	        dialog.dismiss();
    	    }
    	});

    	AlertDialog alert = builder.create();
    	alert.show();
	}

	/**
	 * Shows a single-choice dialog of the current season's episodes, counted from the matching
	 * season's episode count. With no match, or a null count, the dialog lists no episodes.
	 */
	public void episodeListener(View v) {

		int count = 0;

		for (Season season : serie.getSeason()) {
			if (season.getSeasonNumber().equals(numberSeason)) {
				if (season.getEpisodeCount() != null) {
					count = Integer.parseInt(season.getEpisodeCount());
				} else {
					count = 0;
					continue;
				}
			}
		}

		CharSequence[] items= new CharSequence[count];


    	for(int i = 0; i < count; i++){
    		items[i] = getString(R.string.episode) + " " + String.valueOf(i+1);
    	}

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.spinnerTitleEpisode);
    	// The checked row is the episode number minus one. Example: episode "4" is row 3, and the
    	// number must parse as an integer.
    	builder.setSingleChoiceItems(items, Integer.parseInt(bean.getEpisodeNumberSeason())-1, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int item) {

    	    	loadingBar.setVisibility(View.VISIBLE);
    			scroller.setVisibility(View.INVISIBLE);

    			// Rows are zero-based, so row 3 becomes episode "4".
    			numberEpisode = String.valueOf(item+1);

    			// si saison zero
    			if(numberSeason.equals("0")) {
    				// In season zero each episode has its own code, taken from beanList at the
    				// same position. This relies on beanList holding that season's episodes in
    				// order.
    				episodesDao.setCode(beanList.get(item).getCode());
    			} else {
    				episodesDao.setCode(serie.getCode());
    			}

    	    	episodesDao.setSeason(numberSeason);
    	    	episodesDao.setEpisode(numberEpisode);
    	    	episodesDao.setIsListRequest(false);
    	        backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);

    	        backgroundTaskProvider.execute(episodesDao);

    	        broadcast = null;

    	        dialog.dismiss();
    	    }
    	});

    	AlertDialog alert = builder.create();
    	alert.show();
	}

	/**
	 * Opens the touched actor's details, wrapping the CastMember stored in the slot's tag into a
	 * PersonFull.
	 */
	private final View.OnTouchListener castingListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean handled = false;

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				CastMember cm = (CastMember) v.getTag();

				Intent intent = new Intent();
				intent.setClass(getBaseContext(), StarDetailsActivity.class);
				intent.putExtra("BEAN", new PersonFull(cm));
				startActivity(intent);
				handled = true;

				break;
			}

			return handled;
		}
	};

	@Override
	protected Bundle getBundleToPost(){

		Bundle b = new Bundle();

		String message = getResources().getString(R.string.SHARE_FACEBOOK_EPISODE);
    	String[] array = {bean.getTitle(), serie.getTitle()};

    	b.putString("message", StringUtilsAllocine.buildString(message, "%%", array));
    	b.putString("link", bean.getFirstLink());

    	return b;
	}

	@Override
	protected String getTweetMsg() throws Exception{

		// The episode's first link is shortened before it goes into the tweet; the method's throws
		// clause lets this step's failures propagate to the caller.
		String[] array = {bean.getTitle(), serie.getTitle(), StringUtilsAllocine.getBitLink(bean.getFirstLink())};
    	String tweetMsg = StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_TWITTER_EPISODE), "%%", array);

    	Ln.w(tweetMsg);

    	// Messages over 140 characters are passed through fitTwitterLength.
    	if(tweetMsg.length() > 140){
    		tweetMsg = StringUtilsAllocine.fitTwitterLength(tweetMsg);
    	}

		return tweetMsg;
	}

	@Override
	protected void sendEmail(){

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String[] array = {bean.getTitle(), serie.getTitle()};

        emailIntent.setType("plain/html");

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_EPISODE_TITLE), "%%", array));

        // The body is built as plain text with newlines, turned into "<br>" and then parsed as
        // HTML, so the line breaks survive in the mail. A null synopsis adds nothing.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(new SpannableStringBuilder(getString(R.string.SHARE_MAIL_INTRODUCTION))
        .append(StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_EPISODE_BODY), "%%", array))
        .append(bean.getSynopsis() == null ? "" : bean.getSynopsis())
        .append("\n\n")
        .append(getString(R.string.SHARE_MAIL_CONCLUSION))
        .append("\n\n")
        .append(bean.getFirstLink())
        .append("\n\n")
        .append(AlloCineData.getShareMailEnd())
        .toString()
        .replaceAll("\n", "<br>")));

        startActivity(Intent.createChooser(emailIntent, getString(R.string.SHARE_MAIL)));
	}

	@Override
	protected void getTagParameters() {
		myTag.setCapptainName("serie_episode_page");
		myTag.setCapptainBundleSerie(serie);
		myTag.setCapptainBundleMovieGenres(serie);

		myTag.setAgofCategory(XitiCommand.AGOF_SERIES);

		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "tvseries");
		myTag.addParameter("#XTN2ID#", "10");
		myTag.addParameter("#CHAPITRE1#", "tvseries_page");
		myTag.addParameter("#CHAPITRE2#", serie.getTitle() != null ? serie.getTitle() : serie.getCode()); // le titre de la serie
		myTag.addParameter("#CHAPITRE3#", (bean.getParentSeason() == null ? "" : bean.getParentSeason().getCode())+"-"+numberSeason); // le code de la saison
		myTag.addParameter("#CHAPITRE4#", bean.getCode()); // le code de l'episode
	}

	@Override
	protected void getTagParametersShare() {
		myTag.addParameter("#CHAPITRE1#", "tvseries_page");
		myTag.addParameter("#CHAPITRE2#", serie.getTitle()); // le titre de la serie
		myTag.addParameter("#CHAPITRE3#", (bean.getParentSeason() == null ? "" : bean.getParentSeason().getCode())+"-"+bean.getCode()); // le code de la saison + code
	}

	@Override
	protected boolean canCallTag() {
		return !firstLoading;
	}
}
