/*
 * Shows one news item as a page of a pager hosted by NewsDetailsActivityFragment: onCreateView
 * fills the header views, builds a web view and, except for a Feature, starts a background NewsDAO
 * request whose result comes back on newsHandler. The handler holds the result until at least
 * delayMin ms after the view was created, then displayDatas builds the HTML page into summary and
 * loads it. The host activity drives playback through onPageBecomeVisible and deleteHtml, which
 * rely on the shared summary and webViewFilled flags. The previous and next arrows hand paging
 * back to the activity. The two getTagParameters methods fill a XitiCommand from the news and the
 * chapter strings.
 */
package com.rendato.android.activitiesfragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendato.android.AlloCineBackgroundAsyncTask;
import com.rendato.android.AlloCineData;
import com.rendato.android.R;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.News;
import com.rendato.android.custom.HTML5WebView;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.custom.WebViewHandler;
import com.rendato.android.dao.NewsDAO;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.DeviceManager;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.xiti.XitiCommand;

/**
 * The Fragment displaying the news detail page and managing display it.
 */
public class NewsDetailFragment extends Fragment {

    /** HTML code of the news body. */
    protected String summary;

    /** Web view. */
    protected WebView mWebView;

    /** News entity. */
    protected News news;

    /** News DAO. */
    protected NewsDAO newsDao;

    /** Calls the news DAO inside a background thread. */
    protected AlloCineBackgroundAsyncTask backgroundTaskProvider;

    /** Width of the images in the web view. */
    protected int wImage = 450;

    /**
     * The Constructor. Data are set in constructor for memory management (constructor of fragment is called when
     * fragment is instanisated, whereas on create is not generally called immedialty).
     *
     * @param news the news
     * @param typeNews the type of news
     * @param posPage the position of the page
     * @param countPage the number of pages
     * @param chapitre1 the first tag chapter
     * @param chapitre2 the second tag chapter
     * @param bundleCapptain the tag bundle
     */
    public NewsDetailFragment(final News news, final String typeNews, final int posPage, final int countPage, final String chapitre1, final String chapitre2, final Bundle bundleCapptain) {
        // The fields are kept in the arguments too, so that a fragment the system builds again
        // gets them back in onCreate.
        this.news = news;
        this.typeNews = typeNews;
        this.posPage = posPage;
        this.countPage = countPage;
        this.chapitre1 = chapitre1;
        this.chapitre2 = chapitre2;
        this.bundleCapptain = bundleCapptain;
        // Each key written here must match the key read back in onCreate; renaming only one side
        // leaves that field null or zero after the fragment is rebuilt.
        final Bundle args = new Bundle();
        args.putSerializable("news", news);
        args.putString("typeNews", typeNews);
        args.putInt("posPage", posPage);
        args.putInt("countPage", countPage);
        args.putString("chapitre1", chapitre1);
        args.putString("chapitre2", chapitre2);
        args.putBundle("bundleCapptain", bundleCapptain);
        setArguments(args);
    }

    /**
     * The constructor the system uses when it builds the fragment again, after a rotation or a
     * process restart.
     */
    public NewsDetailFragment() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments bundle set by the full constructor; a fragment rebuilt through
        // the empty constructor gets its fields only from these reads.
        final Bundle args = getArguments();
        news = (News) args.getSerializable("news");
        typeNews = args.getString("typeNews");
        posPage = args.getInt("posPage");
        countPage = args.getInt("countPage");
        chapitre1 = args.getString("chapitre1");
        chapitre2 = args.getString("chapitre2");
        bundleCapptain = args.getBundle("bundleCapptain");
    }

    /**
     * posPage is this page's index in the pager: it is compared with the activity's current
     * position and passed to the activity's paging and hasPrevious/hasNext checks. countPage is
     * only tested against 3 in newsHandler.
     */
    protected int posPage;
    protected int countPage;
    private String chapitre1;
	private String chapitre2;
    protected String typeNews;

    /** Web view filled. */
    protected boolean webViewFilled = false;

    /**
     * Web view client class lister.
     */
    protected WebViewHandler webViewHandler;

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        // Returns an empty string while no news is set, including after displayDatas received
        // null.
        return news == null ? "" : news.getTitle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    	// Reset on each new view, so onPageBecomeVisible requests the banner again once for this
    	// view.
    	adDisplayed = false;
    	
        // Start time used by newsHandler to hold the display until delayMin ms have passed since
        // this point.
        timeOnCreateView = System.currentTimeMillis();
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.newsdetails, container, false);
        
        // The host must be a NewsDetailsActivityFragment; its share listeners, paging, page count
        // and pause state are used throughout this class.
        activity = (NewsDetailsActivityFragment) getActivity();
        
        // Get the interactive element.
        imageNews = (WebImageView) v.findViewById(R.id.imageNews);
        titleText = (TextView) v.findViewById(R.id.titleText);
        dateText = (TextView) v.findViewById(R.id.dateText);
        descrNews = (TextView) v.findViewById(R.id.descrNews);
        btnDown = (ImageView) v.findViewById(R.id.btnDown);
        btnUp = (ImageView) v.findViewById(R.id.btnUp);

        facebookLayout = v.findViewById(R.id.facebookLayout);
        twitterLayout = v.findViewById(R.id.twitterLayout);
        mailLayout = v.findViewById(R.id.mailLayout);
        
        loadingBar = v.findViewById(R.id.loading);
        
        
        
        // DAO for the news details.
        newsDao = new NewsDAO();
        // The detail request is keyed by the code of the news given at construction, so news must
        // be non-null here.
        newsDao.setCode(news.getCode());
        newsDao.setIsListRequest(Boolean.FALSE);

        final ViewGroup wbContainer = (ViewGroup) v.findViewById(R.id.webviewLayout);

        // From SDK 7, the HTML5WebView's own layout is added to the container rather than the web
        // view itself.
        if (DeviceManager.sdk >= 7) {
            mWebView = new HTML5WebView(getActivity());
            wbContainer.addView(((HTML5WebView) mWebView).getLayout());
        } else {
            mWebView = new WebView(getActivity());
            wbContainer.addView(mWebView);
        }
        final WebSettings wset = mWebView.getSettings();
        // The same WebViewHandler later parses the body HTML and reports isFlashVideosOn, which
        // gates deleteHtml and resetHtml.
        webViewHandler = new WebViewHandler(getActivity(), this);
        mWebView.setWebViewClient(webViewHandler);
        wset.setJavaScriptEnabled(true);
        wset.setPluginsEnabled(true);
        mWebView.setFocusableInTouchMode(false);
        mWebView.setFocusable(false);
        if (DeviceManager.sdk >= 7) {
            // maxMemory is divided by 28 MB in long arithmetic before becoming a float, so the
            // fraction is dropped: a 64 MB heap gives 2, so a 4 MB cache; a 16 MB heap gives 0,
            // raised to 1 MB; 128 MB gives 4, so 8 MB, the cap.
            float multiplier = Runtime.getRuntime().maxMemory() / (28 * 1024 * 1024);
            int cache = (int) (1024 * 1024 * Math.min(8, Math.max(2 * multiplier, 1)));
            String appCachePath = AlloCineData.defaultContext.getCacheDir().getAbsolutePath();
            try {
                // The settings are reached by reflection, so a method missing on the running
                // platform ends in the catch; the calls after the failing one are then not made.
                WebSettings.class.getMethod("setDomStorageEnabled", boolean.class).invoke(wset, false);
                WebSettings.class.getMethod("setAppCacheMaxSize", long.class).invoke(wset, cache);
                WebSettings.class.getMethod("setAppCachePath", String.class).invoke(wset, appCachePath);
                WebSettings.class.getMethod("setAllowFileAccess", boolean.class).invoke(wset, true);
                WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(wset, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A Feature is not fetched in the background; only its header is filled here, and its
        // headline only on the first page.
        boolean isFeature = news instanceof Feature;
        imageNews.setVisibility(View.GONE);
        // For the "GLOBAL SEARCH" type the header texts stay unset and no touch listeners are put
        // on the arrows.
        if (!"GLOBAL SEARCH".equals(typeNews)) {
            titleText.setText(news.getTitle());
            dateText.setText(AlloCineData.getUIStringFormat(4, news.getReleaseDateLong()));
            // seulement la première pour un feature article.
            if (!isFeature || posPage == 0)
            	descrNews.setText(news.getHeadline());
            btnDown.setOnTouchListener(changeNews);
            btnUp.setOnTouchListener(changeNews);
        } else {
        	disableAllButtons();
        }
        
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// Images in the body are sized to the display width minus 100 pixels, e.g. 380 on a
		// 480-pixel-wide display; this value goes to parseHtmlString.
		wImage =  wm.getDefaultDisplay().getWidth() - 100;

        // load the full news in background.
        if (!isFeature) {
        	// The task delivers the DAO result as a Message to newsHandler.
        	backgroundTaskProvider = new AlloCineBackgroundAsyncTask(newsHandler, getActivity());
        	backgroundTaskProvider.execute(newsDao);
        }
        displayLoading(true);

        // The share listeners belong to the activity, so every page shares the same handlers.
        facebookLayout.setOnTouchListener(activity.facebookListener);
        twitterLayout.setOnTouchListener(activity.twitterListener);
        mailLayout.setOnTouchListener(activity.mailListener);

        // Draws both arrows as active or inactive from the activity's hasPrevious/hasNext for this
        // page position.
        refactorButtons();
        
        return v;
    }

    /** Facebook layout. */
    protected View facebookLayout;

    /** Twitter layout. */
    protected View twitterLayout;

    /** Mail layout. */
    protected View mailLayout;
    
    /** Loading view. */
    protected View loadingBar;

    /**
     * Callback to stop GIF and webview tunes in HoneyComb.
     */
    public void deleteHtml() {
    	// Acts only on an attached page whose content is loaded and whose handler reports flash
    	// videos on. It loads an empty page to stop playback, clears the flag, then posts
    	// resetHtml; since resetHtml requires the flag cleared, the posted call loads summary
    	// again and sets the flag back to true.
    	if (isAdded() && webViewFilled && webViewHandler.isFlashVideosOn()) {
	       	 // Halt play back.
	        mWebView.loadDataWithBaseURL("nullurl", "", "text/html", "UTF-8", null);
	    	webViewFilled = false;
	        getActivity().runOnUiThread(new Runnable() {

				public void run() {
					resetHtml();
					
				}
			});
    	}
    }
    
    /**
     * Set once a banner has been requested for the current view; reset in onCreateView.
     */
    protected boolean adDisplayed;
    /**
     * Callback to start GIF and webview tunes in HoneyComb.
     */
    public void onPageBecomeVisible() {

    	// Any previous ads are destroyed each time the page becomes visible, while the banner is
    	// set at most once per view.
    	AdServeurHelper.detroyAds(this);
    	
        if (!adDisplayed) {
            AdServeurHelper.setBanner(this, "NEWS_DETAILS");
            adDisplayed = true;
        }
    	
    	resetHtml();
    }
    
    public void resetHtml() {
    	// Requires an attached page, a summary already built by displayDatas, content not already
    	// loaded and flash videos on; otherwise nothing is loaded.
    	if (isAdded() && summary != null && ! webViewFilled && webViewHandler.isFlashVideosOn()) {
    		mWebView.loadDataWithBaseURL("fillurl", summary, "text/html", "UTF-8", null);
			webViewFilled = true;
    	}
    }
    
    /**
     * Set in onCreateView and read by newsHandler to compute the elapsed delay.
     */
    protected long timeOnCreateView;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
    	// clear and stop all the pages.
    	mWebView.loadDataWithBaseURL("nullurl", "", "text/html", "UTF-8", null);
    	// With false, only the in-memory cache is cleared and the disk cache files are kept.
    	mWebView.clearCache(false);
    	
    	
    	// clear image
    	if (imageNews != null && imageNews.getDrawable() != null) {
	    	Drawable d = imageNews.getDrawable();
	    	// The view's default image is left in place; only a bitmap drawable that replaced it
	    	// is detached. imageNews is then nulled, so a later onDetach skips this block until
	    	// onCreateView sets it again.
	    	if ( d != imageNews.getDefaultImage() &&  d instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		    	if (bitmap != null) {
	    			imageNews.setImageBitmap(null);
	    			imageNews.setImageDrawable(imageNews.getDefaultImage());
	        		d.setCallback(null);
	        		imageNews = null;
		    	}
	    	}
    	}
    	
        // Garbage collection and finalization are requested only while the activity is not paused.
        if  ( ! activity.isPaused()) {
            System.gc();
    	    System.runFinalization();
        }
        
    	super.onDetach();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void onDestroy() {

        mWebView.loadDataWithBaseURL("nullurl", "", "text/html", "UTF-8", null);

        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void onSaveInstanceState(final Bundle outState) {
    }

    /** Previous and next button. */
    protected ImageView btnUp, btnDown;

    /** News header title. */
    protected TextView titleText, dateText, descrNews;

    /** News header image. */
    protected WebImageView imageNews;

    /** Touch listener of the previous and next buttons. */
    protected final View.OnTouchListener changeNews = new View.OnTouchListener() {

        // Touch down shows the hover image and returns false; touch up pages and returns true.
        // Other actions return false.
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (v == btnDown) {
                    btnDown.setImageResource(R.drawable.btn_news_right_hover);
                } else {
                    btnUp.setImageResource(R.drawable.btn_news_left_hover);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // On release btnUp pages back and any other view pages forward, while on press
                // btnDown is the tested view.
                if (v == btnUp) {
                    activity.goToPrevious(posPage);
                } else {
                    activity.goToNext(posPage);
                }
                // Redrawing the arrows also replaces the hover image set on touch down.
                refactorButtons();
                result = true;
            }
            return result;
        }

    };

    /** News activity. */
    protected NewsDetailsActivityFragment activity;

    /** Handler of news message. */
    protected Handler newsHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            
            if (isAdded()) {
            // When the pager holds fewer than 3 pages and this page is the current one, it is made
            // visible as soon as the result arrives.
            if (countPage < 3 && posPage == ((NewsDetailsActivityFragment)getActivity()).getCurrentPos()) {
            	onPageBecomeVisible();
            }
            // With a single item in the activity and a plain news, the bar shows the news title.
            if (((NewsDetailsActivityFragment)getActivity()).getTotalCount() == 1 && ! (news instanceof Feature))
        		((NewsDetailsActivityFragment)getActivity()).setTextBar(news.getTitle());
            
            long timeOnHandler = System.currentTimeMillis();
            long delta = timeOnHandler - timeOnCreateView;
            // Example: a result arriving 300 ms after the view was created is posted again with a
            // 600 ms delay; on that second pass the delta is at least 900 ms and the news is
            // shown. The checks above run again on the reposted message.
            if (delta < delayMin) {
            	Message newMsg = new Message();
            	newMsg.obj = msg.obj;
            	newsHandler.sendMessageDelayed(newMsg, delayMin - delta);
            } else {
	            try {
	                // An object that is not a News throws and is only printed; a null result
	                // reaches displayDatas, which shows an error toast.
	                News news = (News) msg.obj;
	                displayDatas(news);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
            }
            }
        }

    };

    
    /**
     * Minimum time in ms between view creation and displaying the loaded news.
     */
    protected static final int delayMin = 900;

    /**
     * Refacto buttons.
     */
    protected void refactorButtons() {
        // Arrow images follow the activity's bounds for this page position; the touch listener
        // calls this after each page change.
        if (activity.hasPrevious(posPage)) {
            btnUp.setImageResource(R.drawable.btn_news_left_active);
        } else {
            btnUp.setImageResource(R.drawable.btn_news_left_disactive);
        }
        if (activity.hasNext(posPage)) {
            btnDown.setImageResource(R.drawable.btn_news_right_active);
        } else {
            btnDown.setImageResource(R.drawable.btn_news_right_disactive);
        }
    }


    protected void disableAllButtons() {
            btnUp.setImageResource(R.drawable.btn_news_left_disactive);
            btnDown.setImageResource(R.drawable.btn_news_right_disactive);
    }
    
    /**
     * Displays the news details.
     * @param news the news
     */
    public void displayDatas(News news) {
    	// The field is replaced even by null, so getTitle returns an empty string after a failed
    	// load.
    	this.news = news;
        if (news == null) {
            // toast available
            IntentHelper.toastError(getActivity());
        } else {
            titleText.setText(news.getTitle());
            dateText.setText(AlloCineData.getUIStringFormat(4, news.getReleaseDateLong()));

            // The fixed head limits images, iframes, objects and tables to 90% of the width; the
            // body comes from parseHtmlString with the width computed in onCreateView. The result
            // is kept in summary so resetHtml can load it again.
            summary = "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"fr\" lang=\"fr\">"
        	+ "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><meta content=\"yes\" name=\"apple-mobile-web-app-capable\" /><meta content=\"minimum-scale=1.0, width=device-width, maximum-scale=0.6667, user-scalable=no\" name=\"viewport\" />"
        	+ "<style type=\"text/css\">"
        	+ "\thtml, body { background:#fff; font:14px/21px \"Helvetica\", \"Arial\", sans-serif; color:#494949; }"
        	+ " img {max-width:90%; height:auto !important;}"
        	+ " iframe {max-width:90%; height:auto !important;}"
        	+ " object {max-width:90%; height:auto !important;}"
        	+ " table {max-width:90%;}"
        	+ " #ct { padding:10px; text-align:justify; }"
        	+ "\ta:link, a:visited { color:#005ea8; text-decoration:none; font-weight:bold; background:#f4f4f4; -webkit-border-radius:4px; padding:0 5px; }"
        	+ "\ta:hover { color:#002f54; }"
        	+ "\ta:active { color:#002f54; background:#d2dfe9; }"
        	+ "</style></head>"
            + "<body onload=\"console.log('body loaded');\">"
                    + webViewHandler.parseHtmlString(news.getBody(), wImage) + "</div></body></html>";

            // tell box model header
            descrNews.setText(news.getHeadline());
            // set news in web view
            mWebView.loadDataWithBaseURL("fillurl", summary, "text/html", "UTF-8", null);
            // Marks the content as loaded, so resetHtml skips it and deleteHtml may clear it.
            webViewFilled = true;
        }
        

        
    }

    
	/**
	 * Optional tag bundle passed at construction; applied to the tag only when non-null.
	 */
	private Bundle bundleCapptain;

    /**
     * Adds at most two genre codes (Genre1, Genre2) and two category codes (Category1, Category2).
     * The chapters depend on which strings are set: both give chapitre1, chapitre2, "features" or
     * "news", title; only chapitre2 gives chapitre2, type, title, ""; otherwise "news", title, "",
     * "". Parameters and logBundle are skipped when news is null.
     */
    protected void getTagParameters(final XitiCommand myTag) {
		if (bundleCapptain != null)
			myTag.setCapptainBundle(bundleCapptain);
		myTag.setAgofCategory(XitiCommand.AGOF_NEWS);
		myTag.setCapptainBundleBean(news);
		myTag.setCapptainName("news");
		if (news != null) {

		    if (news.getGenre() != null) {
	            for (int i = 0; i < news.getGenre().size() && i < 2; i++) {
	            	myTag.addBundle("Genre" + (i + 1), news.getGenre().get(i).getCode());
	            }   
	        }
	
		    if (news.getCategory() != null) {
	            for (int i = 0; i < news.getCategory().size() && i < 2; i++) {
	            	myTag.addBundle("Category" + (i + 1), news.getCategory().get(i).getCode());
	            }
	        }

			myTag.addParameter("#TYPEACTION#", "screen");
			myTag.addParameter("#XTN2#", "news");
			myTag.addParameter("#XTN2ID#", "6");

	        if (chapitre2 != null && chapitre1 != null) {
	        	myTag.addParameter("#CHAPITRE1#", chapitre1);
	        	myTag.addParameter("#CHAPITRE2#", chapitre2);
	        	myTag.addParameter("#CHAPITRE3#", news instanceof Feature ? "features" : "news");
	        	myTag.addParameter("#CHAPITRE4#", news.getTitle());        	
	        } else if (chapitre2 != null) {
	        	myTag.addParameter("#CHAPITRE1#", chapitre2);
	        	myTag.addParameter("#CHAPITRE2#", news instanceof Feature ? "features" : "news");
	        	myTag.addParameter("#CHAPITRE3#", news.getTitle());
	        	myTag.addParameter("#CHAPITRE4#", "");
	        } else {
	        	myTag.addParameter("#CHAPITRE1#", "news");
	        	myTag.addParameter("#CHAPITRE2#", news.getTitle());	
	        	myTag.addParameter("#CHAPITRE3#", "");	        	
	        	myTag.addParameter("#CHAPITRE4#", "");	        	
	        }
		
		myTag.logBundle();
		}
    }

	/**
	 * Fills the share tag only when news is set; chapitre1 is passed as it stands, even when null.
	 */
	protected void getTagParametersShare(final XitiCommand myTag) {
		if (news != null) {
			myTag.setCapptainBundleNews(news);
			myTag.setCapptainName("news");			
        	myTag.addParameter("#CHAPITRE1#", chapitre1);
        	myTag.addParameter("#CHAPITRE2#", news instanceof Feature ? "features" : "news");
        	myTag.addParameter("#CHAPITRE3#", news.getTitle());			
		}
	}
    
	public int getPosPage() {
		return posPage;
	}    

    /**
     * Shows the loading view on true and hides it on false.
     */
    public void displayLoading(boolean b) {
    	if (b)
    		loadingBar.setVisibility(View.VISIBLE);
    	else
    		loadingBar.setVisibility(View.GONE);
    }
}
