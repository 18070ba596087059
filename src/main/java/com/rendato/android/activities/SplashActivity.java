package com.rendato.android.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.inject.Inject;
import com.rendato.android.AlloCineApplication;
import com.rendato.android.AlloCineBackgroundAsyncTask;
import com.rendato.android.AlloCineData;
import com.rendato.android.HelloAndroidActivity;
import com.rendato.android.R;
import com.rendato.android.activitiesfragment.HelloTutoActivity;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.dao.JsonDAO;
import com.rendato.android.dao.VideosShowsDAO;
import com.rendato.android.event.OnListShowsLoadedEvent;
import com.rendato.android.helper.UtilsAllocine;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.io.IOException;
import java.lang.reflect.Method;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;

import roboguice.activity.RoboActivity;
import roboguice.event.Observes;
import roboguice.util.Ln;

/**
 * Splash activity which will be showed when the application is launched. It will display a splash page with the
 * Allociné logo on it. During the display, this activity will collect some data as the video shows list. Once finished,
 * it will launch the next activity
 */
public class SplashActivity extends RoboActivity
{

	/**
	 * Background task provider. Builds up the background task
	 */
	protected AlloCineBackgroundAsyncTask backgroundTaskProvider;

	// Inject the videos shows DAO
	@Inject
	protected VideosShowsDAO videosShowsDAO;

	// Inject the Context
	@Inject
	protected Context context;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set on every splash creation, before the process check, so the flag is true even when
		// this process shows no UI.
		HelloAndroidActivity.firstLaunch = true;
		
		// Inside the dedicated Capptain process no splash UI is built and nothing is loaded. The
		// activity only runs its super setup there.
		if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
			// Set the ContentView and then launch the asynchronous task
			setContentView(R.layout.splashscreen);
			
			// If portuguese or Spanish, don't need the shows list
			if (AlloCineData.hasListShows(this) || AlloCineData.isPortuguese() || AlloCineData.isSpanish())
			{
				Log.d("SplashActivity", "Not Query Video Show list");
				// Created on the main thread, so runnables posted to it run on the UI thread even
				// though they are posted from the worker thread below.
				final Handler handler = new Handler();
				Thread thread = new Thread()
				{
					public void run()
					{
						// Parsing a fixed JSON string with the shared object mapper runs off the
						// main thread. Any failure is only printed, and the fade and next screen
						// still follow.
						try {
							JsonFactory f = AlloCineData.objectMapper.getJsonFactory();
							String json = "{\"movie\":{\"code\":325154}}";
							JsonParser jp = f.createJsonParser(json.getBytes(), 0, json.length());
							GenericAllocineBean type = jp.readValueAs(GenericAllocineBean.class);;
							Log.d("START", "START:"+type);
						} catch (JsonParseException e) {
							e.printStackTrace();
						} catch (JsonProcessingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// After 50 ms the UI-thread step navigates away and finishes this
						// activity.
						handler.postDelayed(new Runnable()
						{
	
							@Override
							public void run()
							{
								runFadeInAnimation();
							}
						}, 50);
					}
				};
				thread.start();
				
			} else
			{
				// Else post it
				Log.d("SplashActivity", "Query Video Show list");
				// The shows list is only requested when it isn't stored yet and the locale is
				// neither Portuguese nor Spanish. The result arrives as OnListShowsLoadedEvent in
				// saveShows.
				videosShowsDAO.setIsListRequest(true);
				backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
				backgroundTaskProvider.execute(videosShowsDAO);
			}
		}

	}

	/**
	 * Notify content loaded.
	 */
	public void notifyContentLoaded()
	{
	}

	/**
	 * Save shows.
	 * @param listShows
	 *            the list shows
	 */
	public void saveShows(@Observes final OnListShowsLoadedEvent listShows)
	{
		// A null list is not saved, but navigation still continues.
		if (listShows.getTermList() != null)
		{
			// Save the received list
			AlloCineData.saveListShows(listShows.getTermList());
		}
		Ln.w(getResources().getConfiguration().orientation);
		// Records the orientation seen at load time for later screens.
		AlloCineData.screenOrientation = getResources().getConfiguration().orientation;
		
		// Run the fade in animation
		runFadeInAnimation();
	}

	/**
	 * Run fade in animation.
	 */
	private void runFadeInAnimation()
	{
		// Portuguese users who are not connected get the tutorial
		if (AlloCineData.isPortuguese() &&  ! AlloCineData.isMyAllocineConnectable() ) {
			// Portuguese users who cannot use MyAllocine go to the tutorial instead of the home
			// screen. The deep link is not checked on this path.
			Intent intentToLaunch = new Intent();
			intentToLaunch.setClass(getBaseContext(), HelloTutoActivity.class);
			startActivity(intentToLaunch);
		} else {
			// Hello Android Activity. If the application is launched from deep linking, just finish
			if (startDeepLinkingIntent()) {
				// The deep link has already been opened (locally or externally), so the home
				// activity is not started.
				finish();
				return;
			} else {
				Intent intentToLaunch = new Intent();
				intentToLaunch.setClass(getBaseContext(), HelloAndroidActivity.class);
				// Start the new Activity in Activity queue in OS
				startActivity(intentToLaunch);
			}
		}

		// Override the transition so that we can disable the default animation.
		// The method is looked up and launched with reflection
		@SuppressWarnings("rawtypes")
		Class[] aArgs = new Class[2];
		aArgs[0] = Integer.TYPE;
		aArgs[1] = Integer.TYPE;
		Method method = null;
		try
		{
			// Looked up by reflection. If the lookup fails, the invoke below throws, the exception
			// is swallowed, and the default transition stays.
			method = Class.forName("android.app.Activity").getDeclaredMethod("overridePendingTransition", aArgs);
		} catch (Exception e)
		{
		}

		// Finish the SplashScreen
		finish();
		try
		{
			method.invoke(this, 0, 0);
		} catch (Exception e)
		{
		}

		// Launch the fade animation
		Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeInAnimation.reset();
		// apply the animation to the root element
		final ViewGroup rootElement = (ViewGroup) findViewById(R.id.splashscreen);
		// Clearing any running animation first makes the fade restart from its beginning.
		rootElement.clearAnimation();
		rootElement.startAnimation(fadeInAnimation);
	}

	/**
	 * Check if an intent is provided in order to launch deep linking
	 * 
	 * @return true, if successful
	 */
	private boolean startDeepLinkingIntent()
	{
		// Get the data from the intent. And the path!
		boolean hasDeepLinks = false;
		Intent intent = getIntent();
		if (intent != null)
		{
			Uri uri = intent.getData();

			// If we find an URI, we should try to launch it
			if (uri != null)
			{
				// Any URI in the intent counts as a deep link, whether it is handled inside the
				// app or handed to an external viewer.
				hasDeepLinks = true;
				// First check if we can launch an internal link
				String path = uri.getPath();
				String code = UtilsAllocine.getCodeFromWebsiteUrl(uri);
				Boolean internalLink = UtilsAllocine.launchLocalLink(path, code, this);
				if (!internalLink)
				{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
					AlloCineApplication.launchExternalIntent(browserIntent, this);
				}
				
			}
		}

		return hasDeepLinks;
	}
}
