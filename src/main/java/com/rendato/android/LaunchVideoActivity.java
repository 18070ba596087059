/*
 * Plays a media item full-screen, optionally after a preroll advert, and reports playback to
 * analytics tags. onCreate reads the injected media and, when it has no video URL, fetches its
 * details on a worker thread before calling initVideo. initVideo builds the page and rich-media
 * tags, installs the VideoView listeners and picks the preroll route: PrerollAsyncTask with
 * videoAdQueryHandler, the instream SDK with this activity's ResponseListener callbacks, or no
 * advert at all. Each route reaches startVideo, either directly or once the advert ends. The flag
 * hasStarted divides the advert phase from the main video, and the completion, error, prepared and
 * touch listeners and the countdown handler all branch on it.
 */
package com.rendato.android;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.at.ATParams;
import com.google.inject.internal.Nullable;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.LinkEntity;
import com.rendato.android.bean.Media;
import com.rendato.android.bean.PrerollItem;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.custom.CustomVideoView;
import com.rendato.android.dao.PokeAsyncTask;
import com.rendato.android.dao.PrerollAsyncTask;
import com.rendato.android.dao.VideoDAO;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import de.burgeins.scinstreamsdk.SCInstreamSDK;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Also acts as the instream SDK listener, so the SDK can pause or resume this activity's VideoView
 * and hand control back through proceedStart.
 */
public class LaunchVideoActivity extends RoboActivity implements SCInstreamSDK.ResponseListener
{
    /**
     * Values for typeVideo. initVideo chooses the tag chapters and the rich-media label by them,
     * and TYPE_LIST and TYPE_LIST_SHOW share one branch.
     */
    public final static int TYPE_MOVIE   = 0;

    public final static int TYPE_SERIE   = 1;

    public final static int TYPE_STAR    = 2;

    public final static int TYPE_LIST    = 3;

    public final static int TYPE_LIST_SHOW = 4;

    public final static int TYPE_OTHER    = 5;
    
    @Nullable
    @InjectExtra(value ="BEAN")
    private Media           video;

    /**
     * Read from the TYPE_VIDEO extra. A value outside the TYPE_ constants matches no case in
     * initVideo, so tagRichMedia stays "player::" and no chapter parameters are added.
     */
    @Nullable
    @InjectExtra(value="TYPE_VIDEO")
    private int               typeVideo;

    /**
     * Optional extra. It is handed to setCapptainBundle only when present.
     */
    @Nullable
    @InjectExtra(optional = true, value="CAPPTAIN_BUNDLE")
    private Bundle           bundleCapptain;

    private VideoView        video_control;

    /**
     * Created in initVideo and used only by richTag. richTag does nothing while this is null.
     */
    private ATParams          richMediaTag;

    /**
     * Null until initVideo runs, which is why onResume checks it before tagging.
     */
    private XitiCommand       myTag;

    /**
     * The preroll being played. It is set from videoAdQueryHandler or restored from saved state,
     * and the listeners read its event URLs while hasStarted is false.
     */
    private PrerollItem       advertItem;

    private String            nameLvlTwo;

    /**
     * Label sent with every rich-media tag, built up in initVideo from "player::" plus category,
     * name and video code.
     */
    private String           tagRichMedia;

    /**
     * Becomes true when startVideo runs. From then on, completion, error and prepared events are
     * treated as main-video events rather than advert events.
     */
    private boolean          hasStarted                   = false;

    /**
     * Set by displayAds. Together with hasStarted being false, it means the advert is on screen.
     */
    private boolean          hasAdvertStarted             = false;

    /**
     * Position in ms to seek to once the player is prepared. It is nonzero only when restored
     * state shows the main video had already started.
     */
    private int              forceAdvance                 = 0;

    /**
     * Last nonzero duration in seconds. richTag falls back on it when the player reports a
     * duration of 0.
     */
    private int              lengthVideo                  = 0;

    /**
     * Static, so every instance shares it. onClick moves it to CLICKED, onPause to WAITING, and
     * onCreate and onResume reset it.
     */
    private static int       advertClickedStatus          = 0;

    private final static int STATUS_NONE                  = 0;

    private final static int STATUS_ADVERTCLICKED         = 1;

    private final static int STATUS_ADVERTCLICKED_WAITING = 2;

    @InjectView(R.id.nextLayout)
    protected ViewGroup      nextLayout;

    @InjectView(R.id.videoNext)
    protected Button         videoNext;

    @InjectView(R.id.videoMore)
    protected View           videoMore;

    protected TextView       titleAds;

    /**
     * The videoSoon text split around "xxxx". The remaining seconds are inserted between element 0
     * and element 1.
     */
    private String[]         titleAdsString;

    /**
     * Runs a one-second loop during the advert that updates the countdown text and sends each
     * quartile tracking event once.
     */
    protected Handler        countLengthAdsHandler = new Handler() {
                                                       private boolean quartTagged  = false;

                                                       private boolean middleTagged = false;

                                                       private boolean thirdTagged  = false;

                                                       @Override
                                                       public void handleMessage(Message msg)
                                                       {
                                                           super.handleMessage(msg);

                                                           // Once the main video has started, the loop stops:
                                                           // pending messages are cleared and no new one is
                                                           // queued.
                                                           if (hasStarted) {
                                                               removeCallbacksAndMessages(null);
                                                           }
                                                           else {
                                                               // Integer seconds left, truncated. For example,
                                                               // duration 30000 ms and position 12500 ms give 17500
                                                               // / 1000 = 17.
                                                               int lengthLeft =
                                                                       (video_control.getDuration() - video_control.getCurrentPosition()) / 1000;
                                                               titleAds.setText(titleAdsString[0] + lengthLeft +
                                                                                titleAdsString[1]);

                                                               // The float cast is needed because int division
                                                               // would give 0 until the very end. For example, 8000
                                                               // / 30000f is about 0.267.
                                                               float advance = (float) video_control.getCurrentPosition() /
                                                                               video_control.getDuration();

                                                               // Each flag makes its event fire only once for this
                                                               // handler. With 0.267 only firstquart fires, and
                                                               // midpoint waits until 0.5 is reached.
                                                               if (advance >= 0.25 && quartTagged == false) {
                                                                   quartTagged = true;
                                                                   startAdTagUrl(advertItem.getUrlEvent(PrerollItem.TRACK_EVENT.firstquart));
                                                               }

                                                               if (advance >= 0.5 && middleTagged == false) {
                                                                   middleTagged = true;
                                                                   startAdTagUrl(advertItem.getUrlEvent(PrerollItem.TRACK_EVENT.midpoint));
                                                               }

                                                               if (advance >= 0.75 && thirdTagged == false) {
                                                                   thirdTagged = true;
                                                                   startAdTagUrl(advertItem.getUrlEvent(PrerollItem.TRACK_EVENT.thirdquart));
                                                               }

                                                               // Queues the next tick, which keeps the loop running
                                                               // until hasStarted becomes true.
                                                               sendEmptyMessageDelayed(0, 1000);
                                                           }
                                                       }
                                                   };

    /**
     * Fires once, after the skip delay set in onPrepared, and turns the Next button on.
     */
    protected Handler        advertNextHandler     = new Handler() {
                                                       @Override
                                                       public void handleMessage(Message msg)
                                                       {
                                                           super.handleMessage(msg);

                                                           videoNext.setVisibility(View.VISIBLE);
                                                           videoNext.setEnabled(true);
                                                           videoNext.setOnClickListener(new Button.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v)
                                                               {
                                                                   // Stops the advert first, shows the loading bar,
                                                                   // reports the skip and then starts the main video on
                                                                   // the same VideoView.
                                                                   video_control.stopPlayback();
                                                                   loadingBar.setVisibility(View.VISIBLE);
                                                                   startAdTagUrl(advertItem.getUrlEvent(PrerollItem.TRACK_EVENT.skip));
                                                                   startVideo();
                                                               }
                                                           });
                                                       }
                                                   };

    /**
     * Receives the PrerollAsyncTask result in msg.obj. That is a PrerollItem, or null when there
     * is no advert.
     */
    protected Handler        videoAdQueryHandler   = new Handler() {
                                                       @Override
                                                       public void handleMessage(Message msg)
                                                       {
                                                           super.handleMessage(msg);
                                                           try {
                                                               boolean started = false;
                                                               // Stored in the field because the listeners and
                                                               // handlers read advertItem later.
                                                               advertItem = (PrerollItem) msg.obj;

                                                               if (advertItem != null) {
                                                                   String urlVideo = advertItem.getUrlVideo();
                                                                   if (urlVideo != null) {
                                                                       Ln.d("LaunchcVideoActivity: Video advert: " +
                                                                            urlVideo);
                                                                       video_control.setVideoURI(Uri.parse(urlVideo));
                                                                       video_control.start();

                                                                       started = true;
                                                                   }
                                                               }
                                                               // With no advert item, or one without a video URL,
                                                               // the main video starts at once.
                                                               if (!started) {
                                                                   Ln.d("LaunchVideoActivity: Video advert not retrieved or inactive");
                                                                   startVideo();
                                                               }
                                                           }
                                                           catch (Exception e) {
                                                               e.printStackTrace();
                                                           }
                                                       }
                                                   };

    @InjectView(R.id.loading)
    protected View           loadingBar;

    @Nullable
    @InjectExtra(value="chapter1")
    private String           nameLvlOne;

    
    private SCInstreamSDK instreamSDK;
    
    private RelativeLayout videoHolder;
    
    
    @Override
    public void finish()
    {
        // The application class is told of the back press before the activity finishes.
        AlloCineApplication.activityBackPress();
        super.finish();
    }

    @Override
    protected void onPause()
    {
        AlloCineApplication.activityPause(this);
        video_control.pause();
        // An advert click pauses the video and sets CLICKED. Leaving for the browser then moves
        // the status to WAITING here.
        if (advertClickedStatus == STATUS_ADVERTCLICKED) {
            advertClickedStatus = STATUS_ADVERTCLICKED_WAITING;
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        AlloCineApplication.activityResume(this);
        // Coming back from the advert link while the advert is still the current phase skips the
        // rest of the advert and starts the main video.
        if (advertClickedStatus == STATUS_ADVERTCLICKED_WAITING && hasStarted == false && hasAdvertStarted == true) {
            startVideo();
        }
        // Reset on every resume, so a later pause and resume of the main video does not restart
        // it.
        advertClickedStatus = 0;
        super.onResume();
        if (myTag != null) {
            myTag.tag();
            myTag.tagJob();
            myTag.logBundle();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // These keys are read back in initVideo when the activity is recreated.
        outState.putBoolean("STARTED", hasStarted);
        // Holds the current position of whatever is playing. initVideo uses it only when STARTED
        // is true, so an advert position is never restored.
        outState.putInt("ADVANCE", video_control.getCurrentPosition());
        outState.putSerializable("ADVERT", advertItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop()
    {
        AlloCineApplication.activityStopped();
        super.onStop();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
            // Capptain process MUST NOT start any activity
        }
        else {
            // Cleared because a previous instance may have left the shared static status behind.
            advertClickedStatus = STATUS_NONE;
            setContentView(R.layout.video_view_internal);
            AlloCineApplication.activityCreated();

            titleAds = (TextView) nextLayout.findViewById(R.id.title);
            titleAdsString = (getResources().getString(R.string.videoSoon)).split("xxxx");

            // chapter2 may be absent. The list branch of initVideo checks nameLvlTwo for null
            // before using it.
            nameLvlTwo = getIntent().getExtras().getString("chapter2");

            // The player is looked up here rather than injected, and initVideo relies on it
            // already being set.
            video_control = (VideoView) this.findViewById(R.id.videoView);
            loadingBar.setVisibility(View.VISIBLE);

            nextLayout.setVisibility(View.GONE);

            video_control.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // A touch toggles the advert overlay only during the advert. Returning false
                    // lets the VideoView still handle the touch.
                    if (hasStarted == false && hasAdvertStarted) {
                        if (nextLayout.getVisibility() == View.INVISIBLE) {
                            nextLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            nextLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                    return false;
                }
            });

            // With no URL yet, the details are fetched on a worker thread, and the tags and player
            // are set up back on the UI thread; the saved state is passed on once the details arrive.
            if (video.getUrlVideo() == null) {
                // Fetch URL view
                (new Thread()
                {
                    @Override
                    public void run()
                    {
                        // getDetails runs on this worker thread, off the UI thread.
                        VideoDAO dao = new VideoDAO();
                        Media m = (Media) dao.getDetails(video.getCode());
                        if (m == null) {
                            // If the details cannot be loaded, the activity closes instead of
                            // playing.
                            finish();
                        }
                        else {
                            // The field is replaced before posting to the UI thread, so initVideo
                            // sees the full media with its URL.
                            video = m;
                            LaunchVideoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    initVideo(savedInstanceState);
                                    // Tagged here because the fetch finishes after onResume
                                    // already ran with myTag still null.
                                    myTag.tag();
                                    myTag.tagJob();
                                }
                            });
                        }
                    }
                }).start();
            }
            else {
                // With the URL already known, setup runs synchronously in onCreate.
                initVideo(savedInstanceState);
            }
        }
    }

    /**
     * Builds the tags, installs the player listeners and then either restores playback or starts
     * the preroll flow. It must run on the UI thread after video holds its details.
     */
    private void initVideo(Bundle savedInstanceState)
    {
        richMediaTag = new ATParams();

        tagRichMedia = "player::";

        myTag = new XitiCommand();
        myTag.setAgofCategory(XitiCommand.AGOF_VIDEO);
        myTag.addParameter("#TYPEACTION#", "video");

        // Capptain
        myTag.setCapptainName("video");
        if (video.getAcShow()!=null) {
        	myTag.addBundle("show", video.getAcShow().getCode());
        }
        myTag.addBundle("Video", video.getCode());
        if (bundleCapptain != null) {
            myTag.setCapptainBundle(bundleCapptain);
        }

        // Adds a Film, Serie or Star bundle according to the runtime type of the first linked
        // bean. Other types, or a bean with no code, add nothing.
        FinalMainBean beanLinked = video.getFirstBeanLinked();
        if (beanLinked != null && beanLinked.getCode() != null) {
            if (beanLinked instanceof Movie) {
                myTag.addBundle("Film", beanLinked.getCode());
            }
            else if (beanLinked instanceof Series) {
                myTag.addBundle("Serie", beanLinked.getCode());
            }
            else if (beanLinked instanceof PersonFull) {
                myTag.addBundle("Star", beanLinked.getCode());
            }
        }

        String codeVideo = video.getCode();

        // Code and title are joined with an underscore. For example, code "123" with title "Foo"
        // gives "123_Foo", and an empty title leaves just "123".
        if (StringUtilsAllocine.isEmpty(video.getTitle()) == false) {
            codeVideo = codeVideo + '_' + video.getTitle();
        }

        switch (typeVideo) {
            case TYPE_MOVIE:
                myTag.addBundle("Film", nameLvlOne);
                // For example, a trailer for name "Bar" with code "123_Foo" gives
                // "player::Trailer::Bar::123_Foo".
                tagRichMedia = tagRichMedia + (isTeaser()?"Teaser::":"Trailer::") + nameLvlOne + "::" + codeVideo;
                myTag.addParameter("#XTN2#", "cinema");
                myTag.addParameter("#XTN2ID#", "3");
                myTag.addParameter("#CHAPITRE1#", "movie_page");
                myTag.addParameter("#CHAPITRE2#", nameLvlOne);
                myTag.addParameter("#CHAPITRE3#", "videos");
                myTag.addParameter("#CHAPITRE4#", codeVideo);
                break;
            case TYPE_SERIE:
                myTag.addBundle("Serie", nameLvlOne);
                tagRichMedia = tagRichMedia + "Tvseries::" + nameLvlOne + "::" + codeVideo;
                myTag.addParameter("#XTN2#", "tvseries");
                myTag.addParameter("#XTN2ID#", "10");
                myTag.addParameter("#CHAPITRE1#", "tvseries_page");
                myTag.addParameter("#CHAPITRE2#", nameLvlOne);
                myTag.addParameter("#CHAPITRE3#", "videos");
                myTag.addParameter("#CHAPITRE4#", codeVideo);
                break;
            case TYPE_STAR:
                myTag.addBundle("Star", nameLvlOne);
                tagRichMedia = tagRichMedia + (isTeaser()?"Teaser::":"Trailer::") + nameLvlOne + "::" + codeVideo;
                myTag.addParameter("#XTN2#", "celebrities");
                myTag.addParameter("#XTN2ID#", "5");
                myTag.addParameter("#CHAPITRE1#", "celebrity_page");
                myTag.addParameter("#CHAPITRE2#", nameLvlOne);
                myTag.addParameter("#CHAPITRE3#", "videos");
                myTag.addParameter("#CHAPITRE4#", codeVideo);
                break;
            case TYPE_OTHER:
                // Replaces the whole label with nameLvlOne, dropping the "player::" prefix.
                tagRichMedia = nameLvlOne;
                myTag.addParameter("#XTN2#", "home");
                myTag.addParameter("#XTN2ID#", "1");
                myTag.addParameter("#CHAPITRE1#", nameLvlOne);
                myTag.addParameter("#CHAPITRE2#", "videos");
                myTag.addParameter("#CHAPITRE3#", "");
                myTag.addParameter("#CHAPITRE4#", "");
                break;

            case TYPE_LIST:
            case TYPE_LIST_SHOW:
                // The label segment depends on the category name in nameLvlOne. An unknown name
                // adds nothing before the code appended after the chain.
                if ("show".equalsIgnoreCase(nameLvlOne)) {
                    tagRichMedia = tagRichMedia + "Show::" + nameLvlTwo;
                }
                else if ("trailer".equalsIgnoreCase(nameLvlOne)) {
                    tagRichMedia = tagRichMedia + (isTeaser()?"Teaser::":"Trailer::");
                    if (video.getLink() != null && video.getLink().size() > 0) {
                        // Only the first link that carries a movie is used, and the loop stops
                        // there.
                        for (LinkEntity link : video.getLink()) {
                            if (link.getMovie() != null) {
                                String codeMovie = link.getMovie().getCode();

                                if (StringUtilsAllocine.isEmpty(link.getMovie().getTitle()) == false) {
                                    codeMovie = codeMovie + '_' + link.getMovie().getTitle();
                                }
                                tagRichMedia = tagRichMedia + codeMovie;
                                break;
                            }
                        }
                    }

                }
                else if ("interview".equalsIgnoreCase(nameLvlOne)) {
                    tagRichMedia = tagRichMedia + "Interview::" + video.getCode();
                }
                else if ("tvseries".equalsIgnoreCase(nameLvlOne)) {
                    tagRichMedia = tagRichMedia + "Tvseries::";
                    if (video.getLink() != null && video.getLink().size() > 0) {

                        // Stops at the first link that has a serie, or that has the scheme
                        // "tvseries" and whose code and name are joined instead.
                        for (LinkEntity link : video.getLink()) {

                            if (link.getSerie() != null) {
                                String codeSerie = link.getSerie().getCode();

                                if (StringUtilsAllocine.isEmpty(link.getSerie().getTitle()) == false) {
                                    codeSerie = codeSerie + '_' + link.getSerie().getTitle();
                                }
                                tagRichMedia = tagRichMedia + codeSerie;
                                break;
                            }
                            else if ("tvseries".equals(link.getScheme())) {
                                tagRichMedia = tagRichMedia + link.getCode() + '_' + link.getName();
                                break;
                            }
                        }
                    }
                }

                // Appended for every list category. For example, an interview gives
                // "player::Interview::123::123_Foo".
                tagRichMedia = tagRichMedia + "::" + codeVideo;

                myTag.addParameter("#XTN2#", "videos");
                myTag.addParameter("#XTN2ID#", "7");
                myTag.addParameter("#CHAPITRE1#", nameLvlOne);
                myTag.addParameter("#CHAPITRE2#", codeVideo);
                // When chapter2 is present, CHAPITRE2 is added again with nameLvlTwo and the video
                // code also goes into CHAPITRE3.
                if (nameLvlTwo != null) {
                    myTag.addParameter("#CHAPITRE2#", nameLvlTwo);
                    myTag.addParameter("#CHAPITRE3#", codeVideo);
                }
                break;
        }

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Gives a CustomVideoView a reference to this activity.
        if (video_control instanceof CustomVideoView) {
            ((CustomVideoView) video_control).setVideoActivity(this);
        }

        video_control.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // The end of the advert reports complete and moves on to the main video. The end
                // of the main video sends a Stop tag and closes the activity.
                if (hasStarted == false) {
                    startAdTagUrl(advertItem.getUrlEvent(PrerollItem.TRACK_EVENT.complete));

                    startVideo();
                }
                else {
                    richTag(ATParams.mediaAction.Stop);

                    AlloCineApplication.activityBackPress();
                    finish();
                }
            }
        });

        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        video_control.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
            {
                // Error
                if (hasStarted == false) {
                    Ln.w("LaunchVideoActivity Advert video onError " + what + " : " + extra);
                    // A failed advert is reported as skipped and the main video starts anyway.
                    startAdTagUrl(advertItem.getUrlEvent(PrerollItem.TRACK_EVENT.skip));
                    startVideo();
                }
                else {
                    // A failed main video shows a toast and a Stop tag, and the activity stays
                    // open.
                    Toast msg = Toast.makeText(getApplicationContext(),
                                               getString(R.string.videoUnavailable),
                                               Toast.LENGTH_SHORT);
                    msg.show();
                    richTag(ATParams.mediaAction.Stop);
                }
                return true;
            }
        });

        video_control.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // Runs for both the advert and the main video, since both are played by the same
                // VideoView.
                loadingBar.setVisibility(View.GONE);

                if (hasStarted == false) {
                    startAdTagUrl(advertItem.getUrlEvent(PrerollItem.TRACK_EVENT.start));
                    // Starts the countdown loop one second after the advert is prepared.
                    countLengthAdsHandler.sendEmptyMessageDelayed(0, 1000);
                    displayAds();
                    // The skip delay is counted from the restored position: getLengthSkipMin
                    // seconds, in ms, minus forceAdvance, kept at 1 ms or more so it still fires.
                    if (advertItem.isMaySkip()) {
                        advertNextHandler.sendEmptyMessageDelayed(0,
                                                                  Math.max(1, advertItem.getLengthSkipMin() * 1000 -
                                                                          forceAdvance));
                    }
                }
                else {
                    // Only the main video gets the Play rich-media tag.
                    richTag(ATParams.mediaAction.Play);
                }

                if (forceAdvance > 0) {
                    // Resume from previous position
                    try {
                        // Any failure while seeking is ignored and playback continues from the
                        // start.
                        video_control.seekTo(forceAdvance);
                    }
                    catch (Exception e) {
                        // Nothing
                    }
                }
            }
        });

        // If the main video had started, it resumes at the saved position. If only the advert was
        // under way, the advert is not replayed and the main video starts from 0, because
        // forceAdvance stays 0.
        if (savedInstanceState != null) {
            // If advert has started, resume video (not the advert)
            hasStarted = savedInstanceState.getBoolean("STARTED");
            advertItem = (PrerollItem) savedInstanceState.getSerializable("ADVERT");
            forceAdvance = hasStarted ? savedInstanceState.getInt("ADVANCE") : 0;

            if (hasStarted || advertItem != null) {
                startVideo();
                return;
            }
        }

        // The advert URL is looked up from the two chapter names.
        String urlVideoAd = AdServeurHelper.getUrlAdVideo(this, nameLvlOne, nameLvlTwo);
        // With no advert URL or a non-French locale, the Spanish locale uses the instream SDK and
        // every other case goes straight to the main video.
        if ((urlVideoAd == null) || AlloCineData.isFrench() == false) {
            if(AlloCineData.isSpanish()) { 
            	// Reset so that the first updateProgress call shows the countdown overlay.
            	lastTime = 0;
            	// Instream SDK preroll for Spanish
                videoHolder = (RelativeLayout) this.findViewById(R.id.videoHolder);
                
                instreamSDK = new SCInstreamSDK(videoHolder, this);
                instreamSDK.setResponseListener(this);
                
                instreamSDK.config().addPreroll("http://ae.amgdgt.com/ads?t=de&p=YOUR_PUBLISHER_ID&pl=YOUR_PLACEMENT_ID&cat=&sz=400x320&rnd=[random]");
                
                // Starts the preroll. The SDK then reports back through the listener methods
                // below, and proceedStart launches the main video.
                instreamSDK.onBeforeContent();
                loadingBar.setVisibility(View.GONE);
                videoNext.setVisibility(View.GONE);
            	
            }
            else 
            	startVideo();
        }
        else {
            // The preroll is fetched in the background, and its result arrives in
            // videoAdQueryHandler on the UI thread.
            PrerollAsyncTask async = new PrerollAsyncTask(videoAdQueryHandler, urlVideoAd);
            async.execute();
        }
        Log.d("XITI", "RichTag: " + tagRichMedia);
    }

    private boolean isTeaser() {
    	// Compares the type code with a fixed code, and returns false when the type is missing.
    	return(video.getType() != null && "31016".equals(video.getType().getCode()));
    }
    /**
     * Sends one rich-media event for the current label, with the length in seconds. For example, a
     * duration of 95400 ms gives "95".
     */
    public void richTag(ATParams.mediaAction action)
    {
        if (video_control != null && richMediaTag != null) {
            int length = video_control.getDuration() / 1000;
            // A duration of 0 reuses the last known length, so Stop tags sent later still carry
            // the real length.
            if (length == 0) {
                length = lengthVideo;
            }
            else {
                lengthVideo = length;
            }
            richMediaTag.xt_rm(ATParams.mediaType.mediaTypeVideo,
                               "12",
                               "1",
                               tagRichMedia,
                               action,
                               "5",
                               "" + length,
                               ATParams.mediaQuality.quality44khz,
                               ATParams.mediaStream.mediaStream64kpbs,
                               ATParams.mediaSource.sourceExt,
                               false,
                               "500",
                               ATParams.mediaExtension.mp4);

            richMediaTag.xt_sendTag();
        }
    }

    protected void startAdTagUrl(String url)
    {
        // Sends the tracking URL in the background without waiting for a result.
        new PokeAsyncTask(url).execute();
    }

    private void startVideo()
    {
        // Set before anything else so that the listeners and the countdown treat every later event
        // as main-video playback. Without a URL, only this flag changes.
        hasStarted = true;

        if (video.getUrlVideo() != null) {
            nextLayout.setVisibility(View.GONE);
            videoMore.setVisibility(View.GONE);

            // Controls
            MediaController mediaController = new MediaController(video_control.getContext());
            // A fresh controller is attached each time, so playback controls appear only for the
            // main video.
            video_control.setMediaController(mediaController);

            video_control.setVideoURI(Uri.parse(video.getUrlVideo()));
            video_control.start();
        }

    }

    @Override
    protected void onDestroy()
    {
        // Sends the final Stop tag and clears both handlers, so no delayed message touches the
        // views after destruction.
        richTag(ATParams.mediaAction.Stop);
        countLengthAdsHandler.removeCallbacksAndMessages(null);
        advertNextHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
        AlloCineApplication.activityDestroyed(this);
    }

    /**
     * Tells callers whether the main video phase has begun.
     */
    public boolean hasStarted()
    {
        return this.hasStarted;
    }

    /**
     * Shows the advert overlay and arms the "more" link. It does nothing once the main video has
     * started.
     */
    private void displayAds()
    {
        if (hasStarted == false) {
            hasAdvertStarted = true;

            // Display ads layout
            nextLayout.setVisibility(View.VISIBLE);
            videoMore.setVisibility(View.VISIBLE);

            videoNext.setVisibility(View.VISIBLE);
            // Next starts disabled and is enabled by advertNextHandler, and it stays invisible
            // when the advert cannot be skipped.
            videoNext.setEnabled(false);
            if (advertItem.isMaySkip() == false) {
                videoNext.setVisibility(View.INVISIBLE);
            }

            int i = (video_control.getDuration() - video_control.getCurrentPosition()) / 1000;

            // The first countdown text uses the advert's stated length. The countdown handler
            // replaces it with the measured remaining time a second later.
            titleAds.setText(titleAdsString[0] + advertItem.getLength() + titleAdsString[1]);

            if (advertItem.getUrlOnClick() != null) {
                videoMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        video_control.pause();
                        // The CLICKED status lets onPause and onResume skip the rest of the advert
                        // when the user comes back from the link.
                        advertClickedStatus = STATUS_ADVERTCLICKED;

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                          Uri.parse(advertItem.getUrlOnClick()));

                        AlloCineApplication.launchExternalIntent(browserIntent, LaunchVideoActivity.this);
                    }
                });
            }
        }
    }

	@Override
	public void hideControls() {
		// Logging only, with no effect on playback.
		Log.d("SCInstreamSDK", "hideControls");
	}

	@Override
	public void linearPreparedToPlay() {
		Log.d("SCInstreamSDK", "linearPreparedToPlay");
	}

	@Override
	public void midrollIsActive(boolean visible) {
		Log.d("SCInstreamSDK", "midrollIsActive");
	}

	@Override
	public void pauseContent(boolean pause) {
		Log.d("SCInstreamSDK", "pauseContent");
		// The SDK pauses or resumes the activity's own VideoView through this callback.
		if(pause) {
			video_control.pause();
		}
		else {
			video_control.start();
		}
	}

	@Override
	public void proceedEnd() {
		Log.d("SCInstreamSDK", "proceedEnd");
	}

	@Override
	public void proceedStart() {
		
		Log.d("SCInstreamSDK", "proceedStart");
		// The preroll is over, so the loading bar is shown while the main video is prepared.
		loadingBar.setVisibility(View.VISIBLE);
		startVideo();
	}

	@Override
	public void showControls() {
		Log.d("SCInstreamSDK", "showControls");
	}

	@Override
	public int[] updateDimensions() {
        // Returns the display size as {width, height}, read from the default display.
        Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        
        Log.d("SCInstreamSDK", "updateDimensions "+displayWidth);
		int [] dim = new int[2];
		dim[0] = displayWidth;
		dim[1] = displayHeight;
		return dim;
	}


	/**
	 * Last remaining-seconds value shown. A value of 0 means nothing has been shown yet.
	 */
	int lastTime = 0;
	@Override
	public void updateProgress(int durationTime, int positionTime, int bufferPercent) {
		
        // For example, durationTime 20000 and positionTime 4500 give 15. The text changes only
        // when this value changes, and the first change from 0 reveals the overlay.
        int lengthLeft =
                (durationTime - positionTime) / 1000;
        if (lastTime != lengthLeft) {
        	if(lastTime == 0)
        		nextLayout.setVisibility(View.VISIBLE);
        	lastTime = lengthLeft;
	        titleAds.setText(titleAdsString[0] + lengthLeft +
	                         titleAdsString[1]);
        				
        }
		
	}
}
