/*
 * Shows the detail page of one TV series, with up to three upcoming broadcasts, up to four seasons
 * and sharing and tagging hooks. onCreate takes a partial Series from the "BEAN" intent extra,
 * shows its title and starts an AlloCineBackgroundAsyncTask over SeriesDAO with the loading bar
 * showing. When an OnMultimediaDetailsLoadedEvent arrives, injectBean swaps in the loaded Series,
 * resets two static counters on Series, then calls displayBean and callTagCommander in that order.
 * displayBean fills fixed rows, hides unused rows and dividers, and attaches touch listeners that
 * open the episode, broadcast, season and episode-list screens with the series passed along.
 */
package com.rendato.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.series.Broadcast;
import com.rendato.android.bean.series.Season;
import com.rendato.android.bean.series.Series;
import com.rendato.android.dao.SeriesDAO;
import com.rendato.android.event.OnMultimediaDetailsLoadedEvent;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;

import java.util.ArrayList;

import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * The SeriesDetailsActivity displays the activity of series details.
 * The different views are filled with the right data and some listeners are
 * added causing the movement to the desired activity.
 *
 */
public class SeriesDetailsActivity extends MultimediaDetailsActivity {

    /**
     * Set up in onCreate with the series code and as a single-item request, then run by the
     * background task.
     */
    @Inject
    private SeriesDAO seriesDao;
    /**
     * Handed to the background task. injectBean observes OnMultimediaDetailsLoadedEvent through
     * the RoboGuice event system this manager belongs to.
     */
    @Inject
    private EventManager eventManager;
    /**
     * Top-bar title. It is set twice, from the intent's Series in onCreate and again from the
     * loaded Series in displayBean.
     */
    @InjectView(R.id.barname)
    private TextView barname;
    /**
     * Broadcast row 1. Each of the four broadcast rows has a layout that carries the tagged
     * Broadcast and its touch listener, a name line, a screening line and a second screening line.
     */
    @InjectView(R.id.myBroadcastLayout1)
    private RelativeLayout myBroadcastLayout1;
    @InjectView(R.id.myBroadcastName1)
    private TextView myBroadcastName1;
    @InjectView(R.id.myBroadcastScreening1)
    private TextView myBroadcastScreening1;
    /**
     * Only local broadcasts write "on <channel>" here. Rows filled from the original-episode list
     * put the date and channel on the first screening line and leave this one as the layout set
     * it.
     */
    @InjectView(R.id.myBroadcastScreening2nd1)
    private TextView myBroadcastScreening2nd1;
    @InjectView(R.id.myBroadcastLayout2)
    private RelativeLayout myBroadcastLayout2;
    @InjectView(R.id.myBroadcastName2)
    private TextView myBroadcastName2;
    @InjectView(R.id.myBroadcastScreening2)
    private TextView myBroadcastScreening2;
    @InjectView(R.id.myBroadcastScreening2nd2)
    private TextView myBroadcastScreening2nd2;
    @InjectView(R.id.myBroadcastLayout3)
    private RelativeLayout myBroadcastLayout3;
    @InjectView(R.id.myBroadcastName3)
    private TextView myBroadcastName3;
    @InjectView(R.id.myBroadcastScreening3)
    private TextView myBroadcastScreening3;

    @InjectView(R.id.myBroadcastScreening2nd3)
    private TextView myBroadcastScreening2nd3;

    /**
     * Row 4 and its views are hidden in both broadcast branches of displayBean. They are never
     * filled.
     */
    @InjectView(R.id.myBroadcastLayout4)
    private RelativeLayout myBroadcastLayout4;
    @InjectView(R.id.myBroadcastName4)
    private TextView myBroadcastName4;
    @InjectView(R.id.myBroadcastScreening4)
    private TextView myBroadcastScreening4;

    @InjectView(R.id.myBroadcastScreening2nd4)
    private TextView myBroadcastScreening2nd4;

    /**
     * Bullet marks for the broadcast rows. A bullet is hidden together with its name line when the
     * broadcast has no getOnShow().
     */
    @InjectView(R.id.puceJauneBroadcast1)
    private View puceJauneBroadcast1;
    @InjectView(R.id.puceJauneBroadcast2)
    private View puceJauneBroadcast2;
    @InjectView(R.id.puceJauneBroadcast3)
    private View puceJauneBroadcast3;
    @InjectView(R.id.puceJauneBroadcast4)
    private View puceJauneBroadcast4;
    /**
     * dividerBroadcast1 and dividerBroadcast2 go with rows 2 and 3 and are hidden when those rows
     * are. dividerBroadcast3 is hidden when the "more broadcasts" link is not shown.
     */
    @InjectView(R.id.dividerBroadcast1)
    private View dividerBroadcast1;
    @InjectView(R.id.dividerBroadcast2)
    private View dividerBroadcast2;
    @InjectView(R.id.dividerBroadcast3)
    private View dividerBroadcast3;
    /**
     * Season-row dividers. divider1 is hidden when there is no second season and divider2 when
     * there is no third.
     */
    @InjectView(R.id.divider1)
    private View divider1;
    @InjectView(R.id.divider2)
    private View divider2;
    /**
     * Hidden when the series has four seasons or fewer, so no "more seasons" link follows.
     */
    @InjectView(R.id.lastDivider)
    private View lastDivider;
    /**
     * Flag icons for broadcast rows 1 to 4. Rows filled from the original-episode list always get
     * flag_us.
     */
    @InjectView(R.id.countryImage1)
    private ImageView countryImage1;
    @InjectView(R.id.countryImage2)
    private ImageView countryImage2;
    @InjectView(R.id.countryImage3)
    private ImageView countryImage3;
    @InjectView(R.id.countryImage4)
    private ImageView countryImage4;

    /**
     * Season rows 1 to 4 show the seasons at indices 0 to 3 of series.getSeason(), each with a
     * name line, a description line and a bullet.
     */
    @InjectView(R.id.mySeasonLayout1)
    private RelativeLayout mySeasonLayout1;
    @InjectView(R.id.mySeasonName1)
    private TextView mySeasonName1;
    @InjectView(R.id.mySeasonDesc1)
    private TextView mySeasonDesc1;
    @InjectView(R.id.mySeasonLayout2)
    private RelativeLayout mySeasonLayout2;
    @InjectView(R.id.mySeasonName2)
    private TextView mySeasonName2;
    @InjectView(R.id.mySeasonDesc2)
    private TextView mySeasonDesc2;
    @InjectView(R.id.mySeasonLayout3)
    private RelativeLayout mySeasonLayout3;
    /**
     * Receives "<seasonCount> <seasons> - <episodeCount> <episodes>" built from the series totals.
     */
    @InjectView(R.id.seasonHeaderText)
    private TextView seasonHeaderText;
    @InjectView(R.id.mySeasonName3)
    private TextView mySeasonName3;
    @InjectView(R.id.mySeasonDesc3)
    private TextView mySeasonDesc3;
    @InjectView(R.id.mySeasonLayout4)
    private RelativeLayout mySeasonLayout4;
    @InjectView(R.id.mySeasonName4)
    private TextView mySeasonName4;
    @InjectView(R.id.mySeasonDesc4)
    private TextView mySeasonDesc4;
    /**
     * Season bullets. A season's bullet is hidden when its episode count is null, "0" or "".
     */
    @InjectView(R.id.puceSeason1)
    private ImageView puceSeason1;
    @InjectView(R.id.puceSeason2)
    private ImageView puceSeason2;
    @InjectView(R.id.puceSeason3)
    private ImageView puceSeason3;
    @InjectView(R.id.puceSeason4)
    private ImageView puceSeason4;
    /**
     * The whole broadcast section. It is hidden only when both the local and the original-episode
     * broadcast lists are null or empty.
     */
    @InjectView(R.id.broadcastBox)
    private View linearBroadcastBox;
    @InjectView(R.id.seasonBox)
    private View linearSeasonBox;
    /**
     * Shown with moreBroadcastListener when displayBean's count test finds more broadcasts than
     * the rows hold.
     */
    @InjectView(R.id.moreBroadcasts)
    private RelativeLayout moreBroadcasts;
    @InjectView(R.id.moreSeasons)
    private RelativeLayout moreSeasons;

    /**
     * Starts as the Series from the intent extra and is replaced by the loaded bean in injectBean.
     * All listeners and share methods read its current value.
     */
    private Series series;
    /**
     * A new task is created in each onCreate, because an AsyncTask instance can be executed only
     * once.
     */
    private AlloCineBackgroundAsyncTask backgroundTaskProvider;

    /**
     * Shows what the intent already carries and starts the detail load. The full rendering waits
     * for injectBean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RoboGuice fills the @InjectView fields when the content view is set, so barname and the
        // other views can be used only after this call.
        setContentView(R.layout.series_details);

        // The caller must put a Serializable Series under "BEAN". Any other type fails the cast,
        // and a missing extra leaves series null, so getTitle() below throws.
        series = (Series) getIntent().getSerializableExtra("BEAN");

        String[] tempTitle;
        // The title is fitted to the top-bar width using barname's own paint and cut to one line.
        // Only element 0 of the returned array is shown.
        tempTitle = StringUtilsAllocine.cutStringIntoLines(series.getTitle(),
                AlloCineData.spaceTitleTopBar(), barname.getPaint(), 1);
        barname.setText(tempTitle[0]);

        // Loading state: the bar is shown and the scroll content is hidden. canCallTag returns
        // false for as long as this bar stays visible.
        loadingBar.setVisibility(View.VISIBLE);
        scroller.setVisibility(View.INVISIBLE);
        // The task gets the EventManager so its result can reach injectBean as an
        // OnMultimediaDetailsLoadedEvent.
        backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager,
                context);
        // The DAO is configured before execute. It is asked for the single series with this code
        // rather than a list.
        seriesDao.setCode(series.getCode());
        seriesDao.setIsListRequest(false);
        backgroundTaskProvider.execute(seriesDao);
    }

    /**
     * Gives the parent class the current series, which is the intent's copy until injectBean
     * replaces it.
     */
    @Override
    protected FinalMainBean getBean() {
        return series;
    }

    /**
     * Runs when RoboGuice delivers the loaded details. super.injectBean comes first because the
     * inherited bean field is read right after it.
     */
    @Override
    public void injectBean(@Observes OnMultimediaDetailsLoadedEvent event) {
        super.injectBean(event);
        // The loaded bean must be a Series, or this cast throws.
        series = (Series) bean;
        // Both counters are static, so they are shared by every Series. They go back to -1 before
        // displayBean asks the series for broadcast indices.
        Series.lastFrenchBroadcast = -1;
        Series.lastOriginalBroadcast = -1;
        // Rendering comes before tagging, so callTagCommander sees the filled series.
        displayBean();
        callTagCommander();
    }

    /**
     * Fills the broadcast and season sections from series and sets which rows are visible, which
     * are tappable and which one takes the bottom background. It is called from injectBean after
     * the load, and the parent's displayBean is called partway through.
     */
    @Override
    public void displayBean() {

        // The title is rebuilt because the loaded Series may differ from the one in the intent.
        String[] tempTitle = null;
        tempTitle = StringUtilsAllocine.cutStringIntoLines(series.getTitle(),
                AlloCineData.spaceTitleTopBar(), barname.getPaint(), 1);
        barname.setText(tempTitle[0]);

        // bean is the inherited field, which injectBean has just assigned to the same object as
        // series.
        title.setText(bean.getTitle());

        super.displayBean();
        // Branch with a non-empty local broadcast list. Row 1 comes from the local list, row 2
        // from the local list or else the original-episode list, and row 3 from the
        // original-episode list or else the local list.
        if (series.getBroadcast() != null && series.getBroadcast().size() > 0) {

            // MANAGE FRENCH BROADCAST
            int bc = series.getBroadcastLocal();
            // Always true inside this branch, since the list is non-empty. Row 1 is filled only
            // when getBroadcastLocal() gives an index other than -1.
            if (series.getBroadcast().size() >= 1) {
                if (bc != -1) {
                    // The country code picks the flag: "5001" gives flag_fr, "5129" flag_de and
                    // "5017" flag_es, and every other code falls back to flag_us. getCountry() is
                    // dereferenced directly here.
                    Broadcast broadcast = series.getBroadcast().get(bc);
                    // PICTURE FLAG
                    if ("5001".equals(broadcast.getCountry().getCode())) {
                        countryImage1.setImageResource(R.drawable.flag_fr);
                    } else if ("5129".equals(broadcast.getCountry().getCode())) {
                        countryImage1.setImageResource(R.drawable.flag_de);
                    } else if ("5017".equals(broadcast.getCountry().getCode())) {
                        countryImage1.setImageResource(R.drawable.flag_es);
                    } else {
                        countryImage1.setImageResource(R.drawable.flag_us);
                    }
                    // NAME BROADCAST
                    if (broadcast.getOnShow() != null) {
                        // The name reads "<season> <seasonName> - <episode> <n>". The Broadcast is
                        // set as the tag and broadcastListener is attached only on this path, so
                        // the listener always finds a Broadcast with a non-null getOnShow().
                        myBroadcastName1.setText(getString(R.string.season)
                                + " "
                                + broadcast.getOnShow().getEpisode()
                                        .getParentSeason().getName() + " - "
                                + getString(R.string.episode) + " "
                                + broadcast.getOnShow().getEpisode()
                                        .getEpisodeNumberSeason());
                        myBroadcastLayout1.setTag(broadcast);
                        myBroadcastLayout1
                                .setOnTouchListener(broadcastListener);
                    } else {
                        // Without an episode, the row keeps only its screening lines. Making it
                        // non-clickable means the layout does not consume ACTION_DOWN, so a touch
                        // listener left over from an earlier display would not see the matching
                        // ACTION_UP.
                        myBroadcastName1.setVisibility(View.GONE);
                        puceJauneBroadcast1.setVisibility(View.GONE);
                        myBroadcastLayout1.setClickable(false);
                        myBroadcastLayout1.setFocusableInTouchMode(false);
                    }
                    // Element 1 comes before element 0. For display strings {D, T}, the line reads
                    // "<AT> T <the> D", with the "at" resource upper-cased and "the" lower-cased.
                    String[] tempBroadcastString = broadcast
                            .getBroadcastStringForDisplay();
                    myBroadcastScreening1.setText(getString(R.string.at)
                            .toUpperCase()
                            + " "
                            + tempBroadcastString[1]
                            + " "
                            + getString(R.string.the).toLowerCase()
                            + " "
                            + tempBroadcastString[0]);
                    // Unlike the original-list form, the channel is added without a null check, so
                    // a null channel shows as "null".
                    myBroadcastScreening2nd1.setText(getString(R.string.on)
                            + " " + broadcast.getChannel());

                }
            }

            // MANAGE FRENCH BROADCAST
            bc = series.getBroadcastLocal();
            // Row 2 uses a local broadcast when the local list has at least two entries and
            // getBroadcastLocal() is not -1. Otherwise it falls back to the original-episode list.
            if (series.getBroadcast().size() >= 2 && bc != -1) {
                Broadcast broadcast = series.getBroadcast().get(bc);
                // PICTURE FLAG
                if ("5001".equals(broadcast.getCountry().getCode())) {
                    countryImage2.setImageResource(R.drawable.flag_fr);
                } else if ("5129".equals(broadcast.getCountry().getCode())) {
                    countryImage2.setImageResource(R.drawable.flag_de);
                } else if ("5017".equals(broadcast.getCountry().getCode())) {
                    countryImage2.setImageResource(R.drawable.flag_es);
                } else {
                    countryImage2.setImageResource(R.drawable.flag_us);
                }
                // NAME BROADCAST
                if (broadcast.getOnShow() != null) {
                    myBroadcastName2.setText(getString(R.string.season)
                            + " "
                            + broadcast.getOnShow().getEpisode()
                                    .getParentSeason().getName() + " - "
                            + getString(R.string.episode) + " "
                            + broadcast.getOnShow().getEpisode()
                                    .getEpisodeNumberSeason());
                    myBroadcastLayout2.setTag(broadcast);
                    myBroadcastLayout2
                            .setOnTouchListener(broadcastListener);
                } else {
                    myBroadcastName2.setVisibility(View.GONE);
                    puceJauneBroadcast2.setVisibility(View.GONE);
                    myBroadcastLayout2.setClickable(false);
                    myBroadcastLayout2.setFocusableInTouchMode(false);
                }
                String[] tempBroadcastString = broadcast
                        .getBroadcastStringForDisplay();
                myBroadcastScreening2.setText(getString(R.string.at)
                        .toUpperCase()
                        + " "
                        + tempBroadcastString[1]
                        + " "
                        + getString(R.string.the).toLowerCase()
                        + " "
                        + tempBroadcastString[0]);
                myBroadcastScreening2nd2.setText(getString(R.string.on)
                        + " " + broadcast.getChannel());
            } else {
                // MANAGE AMERICAN BROADCAST
                bc = series.getBroadcastOriginal();
                // The original-list fallback needs a non-empty list and an index other than -1
                // from getBroadcastOriginal(). If either is missing, row 2 is dropped.
                if (series.getOriginalEpisodeBroadcast() != null
                        && series.getOriginalEpisodeBroadcast().size() > 0
                        && bc != -1) {
                    Broadcast broadcast = series
                            .getOriginalEpisodeBroadcast().get(bc);
                    // Marks the broadcast so broadcastListener later rebuilds the date-and-channel
                    // text rather than the time-and-date form.
                    broadcast.setIsUS(true);
                    // PICTURE FLAG
                    countryImage2.setImageDrawable(getResources()
                            .getDrawable(R.drawable.flag_us));
                    // NAME BROADCAST
                    if (broadcast.getOnShow() != null) {
                        // This branch writes the literal " - Episode " where the other rows use
                        // the R.string.episode resource.
                        myBroadcastName2.setText(getString(R.string.season)
                                + " "
                                + broadcast.getOnShow().getEpisode()
                                        .getParentSeason().getName()
                                + " - Episode "
                                + broadcast.getOnShow().getEpisode()
                                        .getEpisodeNumberSeason());
                        myBroadcastLayout2.setTag(broadcast);
                        myBroadcastLayout2
                                .setOnTouchListener(broadcastListener);
                    } else {
                        myBroadcastName2.setVisibility(View.GONE);
                        puceJauneBroadcast2.setVisibility(View.GONE);
                        myBroadcastLayout2.setClickable(false);
                        myBroadcastLayout2
                                .setFocusableInTouchMode(false);
                    }
                    // Original-list format: "<the> <date>", followed by " <on> <channel>" only
                    // when a channel is known.
                    String usBroadcastDisplay = getString(
                            R.string.the).toLowerCase()
                            + " " + broadcast.getDateString();
                    if (broadcast.getChannel() != null) {
                        usBroadcastDisplay += " "
                                + getString(R.string.on)
                                + " "
                                + broadcast.getChannel();
                    }
                    myBroadcastScreening2.setText(usBroadcastDisplay);
                } else {
                    // With no second broadcast, row 2 and its divider are hidden, and row 1 gets
                    // the bottom background as the last visible row.
                    myBroadcastLayout2.setVisibility(View.GONE);
                    dividerBroadcast1.setVisibility(View.GONE);

                    setBackgroundBottom(myBroadcastLayout1);
                }
            }
            // Row 3 tries the original-episode list first, the reverse of row 2's order.
            bc = series.getBroadcastOriginal();
            if (series.getOriginalEpisodeBroadcast() != null
                    && series.getOriginalEpisodeBroadcast().size() > 0
                    && bc != -1) {
                Broadcast broadcast = series.getOriginalEpisodeBroadcast()
                        .get(bc);
                broadcast.setIsUS(true);
                // PICTURE FLAG
                countryImage3.setImageDrawable(getResources().getDrawable(
                        R.drawable.flag_us));
                // NAME BROADCAST
                if (broadcast.getOnShow() != null) {
                    myBroadcastName3.setText(getString(R.string.season)
                            + " "
                            + broadcast.getOnShow().getEpisode()
                                    .getParentSeason().getName() + " - "
                            + getString(R.string.episode) + " "
                            + broadcast.getOnShow().getEpisode()
                                    .getEpisodeNumberSeason());
                    myBroadcastLayout3.setTag(broadcast);
                    myBroadcastLayout3
                            .setOnTouchListener(broadcastListener);
                } else {
                    myBroadcastName3.setVisibility(View.GONE);
                    puceJauneBroadcast3.setVisibility(View.GONE);
                    myBroadcastLayout3.setClickable(false);
                    myBroadcastLayout3.setFocusableInTouchMode(false);
                }
                String usBroadcastDisplay = getString(R.string.the)
                        .toLowerCase() + " " + broadcast.getDateString();
                if (broadcast.getChannel() != null) {
                    usBroadcastDisplay += " " + getString(R.string.on) + " "
                            + broadcast.getChannel();
                }
                myBroadcastScreening3.setText(usBroadcastDisplay);

            } else {
                // MANAGE French Broadcast
                bc = series.getBroadcastLocal();
                // The local fallback for row 3 needs at least three local broadcasts.
                if (series.getBroadcast().size() >= 3 && bc != -1) {
                    Broadcast broadcast = series.getBroadcast().get(bc);
                    // PICTURE FLAG
                    if ("5001".equals(broadcast.getCountry().getCode())) {
                        countryImage3.setImageResource(R.drawable.flag_fr);
                    } else if ("5129".equals(broadcast.getCountry()
                            .getCode())) {
                        countryImage3.setImageResource(R.drawable.flag_de);
                    } else if ("5017".equals(broadcast.getCountry()
                            .getCode())) {
                        countryImage3.setImageResource(R.drawable.flag_es);
                    } else {
                        countryImage3.setImageResource(R.drawable.flag_us);
                    }
                    // NAME BROADCAST
                    if (broadcast.getOnShow() != null) {
                        // Like row 2's original-list branch, this writes the literal " - Episode "
                        // rather than the string resource.
                        myBroadcastName3.setText(getString(R.string.season)
                                + " "
                                + broadcast.getOnShow().getEpisode()
                                        .getParentSeason().getName()
                                + " - Episode "
                                + broadcast.getOnShow().getEpisode()
                                        .getEpisodeNumberSeason());
                        myBroadcastLayout3.setTag(broadcast);
                        myBroadcastLayout3
                                .setOnTouchListener(broadcastListener);
                    } else {
                        myBroadcastName3.setVisibility(View.GONE);
                        puceJauneBroadcast3.setVisibility(View.GONE);
                        myBroadcastLayout3.setClickable(false);
                        myBroadcastLayout3.setFocusableInTouchMode(false);
                    }
                    String[] tempBroadcastString = broadcast
                            .getBroadcastStringForDisplay();
                    myBroadcastScreening3.setText(getString(R.string.at)
                            .toUpperCase()
                            + " "
                            + tempBroadcastString[1]
                            + " "
                            + getString(R.string.the).toLowerCase()
                            + " "
                            + tempBroadcastString[0]);
                    myBroadcastScreening2nd3.setText(getString(R.string.on)
                            + " " + broadcast.getChannel());

                } else {

                    // No third broadcast: row 3 and dividerBroadcast2 are hidden, and row 2
                    // becomes the bottom row.
                    myBroadcastLayout3.setVisibility(View.GONE);
                    dividerBroadcast2.setVisibility(View.GONE);

                    setBackgroundBottom(myBroadcastLayout2);
                }

            }

            // Row 4 is never used, and the overflow is handled by the "more broadcasts" link
            // instead.
            myBroadcastLayout4.setVisibility(View.GONE);
            // Shows the link when the local list has more than three entries, the original list
            // has more than one, or there is exactly one local broadcast and more than two
            // original ones. Example: local 2 and original 1 match no test, so dividerBroadcast3
            // is hidden. Local 1 and original 2 pass the second test, so the link appears.
            if (series.getBroadcast().size() > 3
                    || series.getBroadcast().size() > 3
                    || (series.getOriginalEpisodeBroadcast() != null && series
                            .getOriginalEpisodeBroadcast().size() > 1)
                    || (series.getBroadcast().size() == 1
                            && series.getOriginalEpisodeBroadcast() != null && series
                            .getOriginalEpisodeBroadcast().size() > 2)) {
                // Row 3 takes the plain box background because the link row now sits below it.
                myBroadcastLayout3
                        .setBackgroundResource(R.drawable.item_background_box);
                moreBroadcasts.setVisibility(View.VISIBLE);
                moreBroadcasts.setOnTouchListener(moreBroadcastListener);
            } else {
                // Without the link, the divider above where it would be is hidden.
                dividerBroadcast3.setVisibility(View.GONE);
            }
        } else {
            // Local list null or empty: up to three rows come from the original-episode list
            // alone. If that list is also empty, the whole broadcast box is hidden.
            if (series.getOriginalEpisodeBroadcast() != null
                    && series.getOriginalEpisodeBroadcast().size() > 0) {
                // MANAGE AMERICAN BROADCAST
                int bc = series.getBroadcastOriginal();
                // This repeats the outer test and so always holds here. Row 1 still depends on
                // getBroadcastOriginal() not being -1.
                if (series.getOriginalEpisodeBroadcast() != null
                        && series.getOriginalEpisodeBroadcast().size() > 0) {
                    if (bc != -1) {
                        Broadcast broadcast = series
                                .getOriginalEpisodeBroadcast().get(bc);
                        broadcast.setIsUS(true);
                        // PICTURE FLAG
                        countryImage1.setImageDrawable(getResources()
                                .getDrawable(R.drawable.flag_us));
                        // NAME BROADCAST
                        if (broadcast.getOnShow() != null) {
                            myBroadcastName1.setText(getString(R.string.season)
                                    + " "
                                    + broadcast.getOnShow().getEpisode()
                                            .getParentSeason().getName()
                                    + " - "
                                    + getString(R.string.episode) + " "
                                    + broadcast.getOnShow().getEpisode()
                                            .getEpisodeNumberSeason());
                            myBroadcastLayout1.setTag(broadcast);
                            myBroadcastLayout1
                                    .setOnTouchListener(broadcastListener);
                        } else {
                            myBroadcastName1.setVisibility(View.GONE);
                            puceJauneBroadcast1.setVisibility(View.GONE);
                            myBroadcastLayout1.setClickable(false);
                            myBroadcastLayout1.setFocusableInTouchMode(false);
                        }
                        String usBroadcastDisplay = getString(R.string.the)
                                .toLowerCase() + " " + broadcast.getDateString();
                        if (broadcast.getChannel() != null) {
                            usBroadcastDisplay += " "
                                    + getString(R.string.on)
                                    + " "
                                    + broadcast.getChannel();
                        }
                        myBroadcastScreening1.setText(usBroadcastDisplay);

                    }
                }
                bc = series.getBroadcastOriginal();
                // Row 2 needs at least two original broadcasts. Otherwise it is hidden and row 1
                // becomes the bottom row.
                if (series.getOriginalEpisodeBroadcast() != null
                        && series.getOriginalEpisodeBroadcast().size() > 1
                        && bc != -1) {
                    Broadcast broadcast = series
                            .getOriginalEpisodeBroadcast().get(bc);
                    broadcast.setIsUS(true);
                    // PICTURE FLAG
                    countryImage2.setImageResource(R.drawable.flag_us);
                    // NAME BROADCAST
                    if (broadcast.getOnShow() != null) {
                        myBroadcastName2.setText(getString(R.string.season)
                                + " "
                                + broadcast.getOnShow().getEpisode()
                                        .getParentSeason().getName()
                                + " - "
                                + getString(R.string.episode) + " "
                                + broadcast.getOnShow().getEpisode()
                                        .getEpisodeNumberSeason());
                        myBroadcastLayout2.setTag(broadcast);
                        myBroadcastLayout2
                                .setOnTouchListener(broadcastListener);
                    } else {
                        myBroadcastName2.setVisibility(View.GONE);
                        puceJauneBroadcast2.setVisibility(View.GONE);
                        myBroadcastLayout2.setClickable(false);
                        myBroadcastLayout2.setFocusableInTouchMode(false);
                    }
                    String usBroadcastDisplay = getString(R.string.the)
                            .toLowerCase() + " " + broadcast.getDateString();
                    if (broadcast.getChannel() != null) {
                        usBroadcastDisplay += " "
                                + getString(R.string.on)
                                + " "
                                + broadcast.getChannel();
                    }
                    myBroadcastScreening2.setText(usBroadcastDisplay);

                } else {
                    myBroadcastLayout2.setVisibility(View.GONE);
                    dividerBroadcast1.setVisibility(View.GONE);

                    setBackgroundBottom(myBroadcastLayout1);
                }

                bc = series.getBroadcastOriginal();
                // The size test always holds in this branch, so only an index of -1 hides row 3.
                if (series.getOriginalEpisodeBroadcast() != null
                        && series.getOriginalEpisodeBroadcast().size() > 0
                        && bc != -1) {
                    Broadcast broadcast = series
                            .getOriginalEpisodeBroadcast().get(bc);
                    broadcast.setIsUS(true);
                    // PICTURE FLAG
                    countryImage3.setImageResource(R.drawable.flag_us);
                    // NAME BROADCAST
                    if (broadcast.getOnShow() != null) {
                        myBroadcastName3.setText(getString(R.string.season)
                                + " "
                                + broadcast.getOnShow().getEpisode()
                                        .getParentSeason().getName()
                                + " - "
                                + getString(R.string.episode) + " "
                                + broadcast.getOnShow().getEpisode()
                                        .getEpisodeNumberSeason());
                        myBroadcastLayout3.setTag(broadcast);
                        myBroadcastLayout3
                                .setOnTouchListener(broadcastListener);
                    } else {
                        myBroadcastName3.setVisibility(View.GONE);
                        puceJauneBroadcast3.setVisibility(View.GONE);
                        myBroadcastLayout3.setClickable(false);
                        myBroadcastLayout3.setFocusableInTouchMode(false);
                    }
                    String usBroadcastDisplay = getString(R.string.the)
                            .toLowerCase() + " " + broadcast.getDateString();
                    if (broadcast.getChannel() != null) {
                        usBroadcastDisplay += " "
                                + getString(R.string.on)
                                + " "
                                + broadcast.getChannel();
                    }
                    myBroadcastScreening3.setText(usBroadcastDisplay);

                } else {
                    myBroadcastLayout3.setVisibility(View.GONE);
                    dividerBroadcast2.setVisibility(View.GONE);

                    setBackgroundBottom(myBroadcastLayout2);
                }
                myBroadcastLayout4.setVisibility(View.GONE);
                // Only the original list counts here. Example: with 4 original broadcasts, the
                // link is shown and row 3 takes the box background.
                if (series.getOriginalEpisodeBroadcast().size() > 3) {
                    myBroadcastLayout3
                            .setBackgroundResource(R.drawable.item_background_box);
                    moreBroadcasts.setVisibility(View.VISIBLE);
                    moreBroadcasts.setOnTouchListener(moreBroadcastListener);
                } else {
                    dividerBroadcast3.setVisibility(View.GONE);
                }

            } else {
                // Neither list has entries, so the whole broadcast section disappears.
                linearBroadcastBox.setVisibility(View.GONE);
            }

        }
        // Season section: indices 0 to 2 fill rows 1 to 3. Row 4 is used only when there are
        // exactly four seasons, and with more than four a "more seasons" link replaces it.
        if (series.getSeason() != null && series.getSeason().size() > 0) {
            // Totals come from the series' own counts, not from the size of the season list.
            seasonHeaderText.setText(series.getSeasonCount() + " "
                    + getString(R.string.seasons) + " - "
                    + series.getEpisodeCount() + " "
                    + getString(R.string.episodes));

            // Always true inside this branch, since the list is non-empty.
            if (series.getSeason().size() >= 1) {
                Season season = series.getSeason().get(0);
                // A season with a null, "0" or "" episode count is shown black, without its bullet
                // and as non-clickable. Its tag and touch listener are still set below.
                if (season.getEpisodeCount() == null
                        || season.getEpisodeCount().equals("0")
                        || season.getEpisodeCount().equals("")) {
                    mySeasonName1.setTextColor(getResources().getColor(
                            R.color.black));
                    puceSeason1.setVisibility(View.GONE);
                    mySeasonLayout1.setFocusableInTouchMode(false);
                    mySeasonLayout1.setClickable(false);

                }
                mySeasonName1.setText(getString(R.string.season) + " "
                        + season.getSeasonNumber());

                // With an episode count, row 1 reads "<count> <episodes> (<start> - <end>)", and
                // the " - <end>" part is dropped when the end year is null. Example: "10", 2008,
                // null gives "10 <episodes> (2008)".
                if (season.getEpisodeCount() != null) {
                    mySeasonDesc1.setText(season.getEpisodeCount() + " "
                            + getString(R.string.episodes) + " ("
                            + season.getYearStart() + (season.getYearEnd() == null ? "" : " - "
                            + season.getYearEnd()) + ")");
                } else {
                    if (season.getYearEnd() != null) {
                        mySeasonDesc1.setText("(" + season.getYearStart()
                                + " - " + season.getYearEnd() + ")");
                    } else {
                        // With neither an episode count nor an end year, only the start year is
                        // shown, without parentheses. Rows 2 to 4 always add the parentheses.
                        mySeasonDesc1.setText(season.getYearStart());
                    }
                }
                mySeasonLayout1.setTag(season);
                mySeasonLayout1.setOnTouchListener(seasonsListener);
            }

            // Row 2 renders index 1, or is hidden when there is a single season.
            if (series.getSeason().size() >= 2) {
                Season season = series.getSeason().get(1);
                if (season.getEpisodeCount() == null
                        || season.getEpisodeCount().equals("0")
                        || season.getEpisodeCount().equals("")) {
                    mySeasonName2.setTextColor(getResources().getColor(
                            R.color.black));
                    puceSeason2.setVisibility(View.GONE);
                    mySeasonLayout2.setFocusableInTouchMode(false);
                    mySeasonLayout2.setClickable(false);

                }
                mySeasonName2.setText(getString(R.string.season) + " "
                        + season.getSeasonNumber());
                // The count prefix is optional and the years are always in parentheses. Example:
                // count null, 2010, 2012 gives "(2010 - 2012)".
                mySeasonDesc2.setText((season.getEpisodeCount() == null ? "" : season.getEpisodeCount() + " "
                        + getString(R.string.episodes) + " ") + "("
                        + season.getYearStart() + (season.getYearEnd() == null ? "" : " - " + season.getYearEnd())
                        + ")");
                mySeasonLayout2.setTag(season);
                mySeasonLayout2.setOnTouchListener(seasonsListener);
            } else {
                // No second season: row 2 and divider1 are hidden, and row 1 gets the bottom
                // background.
                mySeasonLayout2.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);

                // With one season, this runs, and then the size-3 test below also calls
                // setBackgroundBottom on the already hidden row 2.
                setBackgroundBottom(mySeasonLayout1);
            }
            if (series.getSeason().size() >= 3) {
                Season season = series.getSeason().get(2);
                if (season.getEpisodeCount() == null
                        || season.getEpisodeCount().equals("0")
                        || season.getEpisodeCount().equals("")) {
                    mySeasonName3.setTextColor(getResources().getColor(
                            R.color.black));
                    puceSeason3.setVisibility(View.GONE);
                    mySeasonLayout3.setFocusableInTouchMode(false);
                    mySeasonLayout3.setClickable(false);

                }
                mySeasonName3.setText(getString(R.string.season) + " "
                        + season.getSeasonNumber());
                mySeasonDesc3.setText((season.getEpisodeCount() == null ? "" : season.getEpisodeCount() + " "
                        + getString(R.string.episodes) + " ") + "("
                        + season.getYearStart() + (season.getYearEnd() == null ? "" : " - " + season.getYearEnd())
                        + ")");
                mySeasonLayout3.setTag(season);
                mySeasonLayout3.setOnTouchListener(seasonsListener);
            } else {
                mySeasonLayout3.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);

                setBackgroundBottom(mySeasonLayout2);
            }
            // Row 4 is filled only when there are exactly four seasons. For five or more it stays
            // hidden and the link is shown instead.
            if (series.getSeason().size() == 4) {
                Season season = series.getSeason().get(3);
                if (season.getEpisodeCount() == null
                        || season.getEpisodeCount().equals("0")
                        || season.getEpisodeCount().equals("")) {
                    mySeasonName4.setTextColor(getResources().getColor(
                            R.color.black));
                    puceSeason4.setVisibility(View.GONE);
                    mySeasonLayout4.setFocusableInTouchMode(false);
                    mySeasonLayout4.setClickable(false);

                }
                // Row 4 is made visible explicitly, unlike rows 1 to 3.
                mySeasonLayout4.setVisibility(View.VISIBLE);
                mySeasonName4.setText(getString(R.string.season) + " "
                        + season.getSeasonNumber());
                mySeasonDesc4.setText((season.getEpisodeCount() == null ? "" : season.getEpisodeCount() + " "
                        + getString(R.string.episodes) + " ") + "("
                        + season.getYearStart() + (season.getYearEnd() == null ? "" : " - " + season.getYearEnd())
                        + ")");
                mySeasonLayout4.setTag(season);
                mySeasonLayout4.setOnTouchListener(seasonsListener);
            } else {
                // Reached for one to three seasons or more than four.
                mySeasonLayout4.setVisibility(View.GONE);

                // Example: with 6 seasons, rows 1 to 3 show seasons 0 to 2 and the link opens the
                // full list. With 3 seasons, lastDivider is hidden instead.
                if (series.getSeason().size() > 4) {
                    moreSeasons.setVisibility(View.VISIBLE);
                    moreSeasons.setOnTouchListener(moreSeasonsListener);
                } else {
                    lastDivider.setVisibility(View.GONE);
                }

            }

        } else {
            // No seasons, so the whole season section is hidden.
            linearSeasonBox.setVisibility(View.GONE);
        }
    }

    /**
     * Opens SeasonsActivity with the full season list and the series when a finger lifts on the
     * "more seasons" row.
     */
    private final View.OnTouchListener moreSeasonsListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean handled = false;
            // Only ACTION_UP is handled and returns true. Every other action returns false,
            // leaving ACTION_DOWN to the view's own handling.
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), SeasonsActivity.class);
                // The cast requires getSeason() to return an ArrayList, which is Serializable and
                // can therefore go into the intent extra. Any other List implementation throws
                // here.
                intent.putExtra("seasonList",
                        (ArrayList<Season>) series.getSeason());
                intent.putExtra("BEAN", series);
                startActivity(intent);
                handled = true;
            }
                break;
            default:
            }
            return handled;
        }
    };
    /**
     * Opens EpisodeDetailsActivity for the Broadcast tagged on the touched row. Only rows whose
     * broadcast has getOnShow() get this listener, so the episode lookups below have an episode to
     * read.
     */
    private final View.OnTouchListener broadcastListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean handled = false;
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The tag is set next to setOnTouchListener in displayBean, so it is always a
                // Broadcast for rows using this listener.
                Broadcast broadcast = (Broadcast) view.getTag();
                String screening = null;
                // The same two formats as displayBean. US-flagged broadcasts give "<the> <date>"
                // plus the channel when known, and the others give time, date and channel in one
                // line.
                if (broadcast.getIsUS()) {
                    screening = getString(R.string.the).toLowerCase() + " "
                            + broadcast.getDateString();
                    if (broadcast.getChannel() != null) {
                        screening += " " + getString(R.string.on) + " "
                                + broadcast.getChannel();
                    }
                } else {
                    String[] broadcastDate = broadcast
                            .getBroadcastStringForDisplay();

                    screening = getString(R.string.at).toUpperCase() + " "
                            + broadcastDate[1] + " "
                            + getString(R.string.the).toLowerCase() + " "
                            + broadcastDate[0] + " " + getString(R.string.on)
                            + " " + broadcast.getChannel();
                }

                Intent intent = new Intent();
                intent.setClass(getBaseContext(), EpisodeDetailsActivity.class);
                // The series code, the episode bean, its season name and number, and the
                // ready-made screening text are passed, so the next screen does not have to
                // rebuild them.
                intent.putExtra("CODE", series.getCode());

                intent.putExtra("BEAN", broadcast.getOnShow().getEpisode());
                intent.putExtra("SEASON_NUMBER", broadcast.getOnShow()
                        .getEpisode().getParentSeason().getName());
                intent.putExtra("EPISODE_NUMBER", broadcast.getOnShow()
                        .getEpisode().getEpisodeNumberSeason());
                // A missing country is sent as "" rather than left out.
                intent.putExtra("COUNTRY",
                        broadcast.getCountry() == null ? "" : broadcast
                                .getCountry().getCode());
                intent.putExtra("BROADCAST", screening);
                intent.putExtra("SERIES", series);
                startActivity(intent);
                handled = true;
                break;
            }
            return handled;
        }
    };
    /**
     * Opens BroadcastActivity with the series code and the whole series on ACTION_UP of the "more
     * broadcasts" row.
     */
    private final View.OnTouchListener moreBroadcastListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean handled = false;
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), BroadcastActivity.class);
                intent.putExtra("CODE", series.getCode());
                intent.putExtra("BEAN", series);
                startActivity(intent);
                handled = true;
                break;
            }
            return handled;
        }
    };
    /**
     * Opens EpisodesActivity for the Season tagged on the touched row, using the season's own code
     * rather than the series code.
     */
    private final View.OnTouchListener seasonsListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean handled = false;
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Season season = (Season) view.getTag();
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), EpisodesActivity.class);
                intent.putExtra("CODE", season.getCode());
                // The season number is passed under the key "name".
                intent.putExtra("name", season.getSeasonNumber());
                intent.putExtra("BEAN", series);
                startActivity(intent);
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Builds the post parameters: a "message" made from the series share template, with "%%" as
     * the marker and the title as the only value, and a "link" holding the series' first link.
     */
    @Override
    protected Bundle getBundleToPost() {
        Bundle params = new Bundle();
        String msg = StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_FACEBOOK_SERIES), "%%", new String[] {series.getTitle()});
        params.putString("message", msg);
        params.putString("link", series.getFirstLink());
        return params;
    }

    /**
     * The tweet template gets two values, the title and a shortened first link. Any exception from
     * the shortening call reaches the caller, as the throws clause allows.
     */
    @Override
    protected String getTweetMsg() throws Exception {
        String tweetText = StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_TWITTER_SERIES), "%%", new String[] {series.getTitle(), StringUtilsAllocine.getBitLink(series.getFirstLink())});
        // The composed tweet is also written to the log at warning level.
        Ln.w(tweetText);
        // Only text over 140 characters is passed to fitTwitterLength. Example: 150 characters are
        // trimmed, while exactly 140 is returned unchanged.
        if (tweetText.length() > 140) {
            tweetText = StringUtilsAllocine.fitTwitterLength(tweetText);
        }
        return tweetText;
    }

    /**
     * Opens a send chooser with a subject and an HTML-styled body built from share templates
     * filled with the series title.
     */
    @Override
    protected void sendEmail() {
        final Intent emailIntent = new Intent(
                android.content.Intent.ACTION_SEND);
        // The subject comes from the title template. msg is reused below for the body template.
        String msg = StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_SERIES_TITLE), "%%", new String[] {series.getTitle()});
        emailIntent.setType("plain/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, msg);
            // msg now holds the body template filled with the title, and the subject extra set
            // above keeps its own value.
            msg = StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_SERIES_BODY), "%%", new String[] {series.getTitle()});
        StringBuilder bodyStringBuilder = new StringBuilder();
                // A null synopsis becomes an empty string, so the body still has the blank-line
                // separator.
                bodyStringBuilder.append(series.getSynopsis() == null ? "" : series.getSynopsis()).append("\n\n");
        // Body order: introduction, filled body text, synopsis, conclusion, first link and the
        // shared mail ending, with blank lines between the last parts.
        final SpannableStringBuilder  builder = new SpannableStringBuilder(getString(R.string.SHARE_MAIL_INTRODUCTION));
        builder.append(msg);
            builder.append(bodyStringBuilder.toString());
        builder.append(getString(R.string.SHARE_MAIL_CONCLUSION)).append("\n\n");
        builder.append(series.getFirstLink()).append("\n\n");
            final String endMsg = AlloCineData.getShareMailEnd();
            builder.append(endMsg);
        // Newlines become <br> before HTML parsing, because Html.fromHtml treats raw newlines as
        // white space and would otherwise merge the paragraphs.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                Html.fromHtml(builder.toString().replaceAll("\n", "<br>")));
        // The chooser lets the user pick the sending app, with the R.string.SHARE_MAIL text as its
        // title.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.SHARE_MAIL)));
    }

    /**
     * Fills myTag for the page-view tag of this series page with fixed category and chapter values
     * plus series-specific data.
     */
    @Override
    protected void getTagParameters() {
        myTag.setAgofCategory(XitiCommand.AGOF_SERIES);
        myTag.setCapptainBundleSerie(series);
        myTag.setCapptainName("serie_page");

        myTag.setCapptainBundleMovieGenres(series);
        myTag.setCapptainBundleActors(series);

        myTag.addParameter("#TYPEACTION#", "screen");
        myTag.addParameter("#XTN2#", "tvseries");
        myTag.addParameter("#XTN2ID#", "10");

        myTag.addParameter("#CHAPITRE1#", "tvseries_page");
        // The series-specific parameter uses the title, falling back to the series code when the
        // title is null. #CHAPITRE4# is sent as an empty string.
        if (series != null) {
            myTag.addParameter("#CHAPITRE2#", series.getTitle() != null ? series.getTitle() : series.getCode());
        }
        myTag.addParameter("#CHAPITRE3#", "main_page");
        myTag.addParameter("#CHAPITRE4#", "");
    }
    
    /**
     * A smaller tag set for share actions. Unlike getTagParameters, #CHAPITRE2# takes the title
     * with no fallback to the code.
     */
    @Override
    protected void getTagParametersShare() {
        myTag.setCapptainBundleSerie(series);
        myTag.setCapptainName("serie");
        
        myTag.addParameter("#CHAPITRE1#", "tvseries_page");
        myTag.addParameter("#CHAPITRE2#", series.getTitle());
        myTag.addParameter("#CHAPITRE3#", "main_page");
    }

    /**
     * Tagging is allowed only once the loading bar is no longer visible. onCreate makes the bar
     * visible, so tagging stays blocked until it is hidden again.
     */
    @Override
    protected boolean canCallTag() {
        return (loadingBar.getVisibility() != View.VISIBLE);
    }
}
