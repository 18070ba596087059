/*
 * Background service that loads the now-showing list and poster images for the widget and pushes
 * RemoteViews updates. onStart either launches a list fetch or steps the shared index for a
 * next/previous tap. A completed fetch arrives in receiveIntent as an OnListLoadedEvent through
 * the RoboGuice event manager. Both paths render with the provider's static helpers, then
 * loadImage fetches the current poster on a weakly referencing task backed by a small LRU cache.
 * That task sets the bitmap and stops the service.
 */
package com.rendato.android.services;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.google.inject.Inject;
import com.rendato.android.AlloCineBackgroundAsyncTask;
import com.rendato.android.R;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.dao.BitmapDAO;
import com.rendato.android.dao.JsonDAO;
import com.rendato.android.dao.MovieDAO;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.DeviceManager;
import com.rendato.android.helper.WeakAsyncTask;
import com.rendato.android.providers.WidgetAlloCineProvider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import roboguice.event.Observes;
import roboguice.service.RoboService;

public class WidgetService extends RoboService {

	/**
	 * Maximum number of poster bitmaps kept in the static LRU cache.
	 */
	private static int HARD_CACHE_CAPACITY = 10;

	/**
	 * Latest RemoteViews, kept so the poster can be applied to it when the async load finishes.
	 */
	private RemoteViews views; // utiliser pour mettre a jour l'image au besoin
	private List<FinalMainBean> movies;
	/**
	 * Current poster task; it is cancelled when a new one starts or the service is destroyed.
	 */
	private AsyncTaskWidget async;
	private AlloCineBackgroundAsyncTask backgroundTaskProvider;

	@Inject private Context context; // le context
	@Inject private MovieDAO movieDao;

	/**
	 * With a null intent, the error panel and refresh button are pushed first. Data then stays
	 * null, so a fresh list load follows below.
	 */
	public void onStart(Intent intent, int startId) {
		Uri data = null;
		if (intent != null) {
			data = intent.getData();
		}
		else {
			if (views == null) {
				views = WidgetAlloCineProvider.buildViews(this);
			}
			WidgetAlloCineProvider.showError(context, views, true);
			WidgetAlloCineProvider.showLoading(context, views, false);
			WidgetAlloCineProvider.enableClickOnConstantViews(views, context);
			updateUI();
		}

		views = WidgetAlloCineProvider.buildViews(this);
		// Fetches when there is no action URI (update or refresh) or no list yet; otherwise the
		// URI id is a paging action.
		if (data == null || WidgetAlloCineProvider.movies == null) {
			WidgetAlloCineProvider.showLoading(context, views, true);
			updateUI();

			// Requests 10 now-showing items as a list; the result comes back through
			// receiveIntent.
			movieDao.setCurrentPage("nowshowing");
			movieDao.setIsListRequest(true);
			movieDao.setCount(10);
			backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
			backgroundTaskProvider.execute(new JsonDAO[]{movieDao});

		} else {
			// parseId reads the trailing numeric segment. Any id other than NEXT steps back by
			// one; from index 3, PREVIOUS gives 2.
			int action = (int) ContentUris.parseId(intent.getData());

			views = WidgetAlloCineProvider.buildViews(this);
			if (action == Constants.NEXT) {
				WidgetAlloCineProvider.setCurrentMovieIndex(WidgetAlloCineProvider
						.getCurrentMovieIndex() + 1);
			} else
				WidgetAlloCineProvider.setCurrentMovieIndex(WidgetAlloCineProvider
						.getCurrentMovieIndex() - 1);
			// Renders the movie, then starts its poster load, then re-adds the constant click
			// handlers on the new views.
			WidgetAlloCineProvider.updateMovie(context, views);
			loadImage();
			WidgetAlloCineProvider.enableClickOnConstantViews(views, context);
			updateUI();
		}
	}

	/**
	 * Null beans mean the load failed, so the error panel with its refresh button is shown.
	 * Otherwise the list is stored in the provider and the entry at the current index is rendered.
	 */
	public void receiveIntent(@Observes OnListLoadedEvent event) {
		if (views == null) {
			views = WidgetAlloCineProvider.buildViews(this);
		}
		if (event.getBeans() == null) // si aucune liste n'est reçue
		{
			WidgetAlloCineProvider.showError(context, views, true);
			WidgetAlloCineProvider.showLoading(context, views, false);
		} else {
			movies = (List<FinalMainBean>) event.getBeans();
			WidgetAlloCineProvider.saveMovies(movies);
			WidgetAlloCineProvider.updateMovie(context, views);
			loadImage();
		}
		WidgetAlloCineProvider.enableClickOnConstantViews(views, context);
		updateUI();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Cancels the poster task so its result is not applied after the service ends.
		if (async != null) {
			async.cancel(true);
			async = null;
		}
		super.onDestroy();
	}

	/**
	 * Called from onPostExecute on the main thread. It pushes the poster and ends the service,
	 * which closes a successful cycle.
	 */
	private void updateImageBitmap(Bitmap bmp) {
		views.setImageViewBitmap(R.id.poster, bmp);
		updateUI();
		stopSelf();
	}

	/**
	 * Ends the service early when no movie exists at the current index.
	 */
	private void loadImage() {
		if (WidgetAlloCineProvider.movies == null || WidgetAlloCineProvider.getCurrentMovieIndex() < 0
				|| WidgetAlloCineProvider.getCurrentMovieIndex() >= WidgetAlloCineProvider.movies.size()) {
			stopSelf();
			return;
		}
		Movie movie = (Movie)WidgetAlloCineProvider.movies.get(WidgetAlloCineProvider.getCurrentMovieIndex());

		// Cancels the previous task so only the newest poster reaches the widget.
		if (async != null) {
			async.cancel(true);
		}

		async = new AsyncTaskWidget(this);
		try {

			if (movie.getPoster() != null) {
				String url = movie.getPoster().getUrl();
				// Requests a resized poster by density class; medium density gives url +
				// "/r_71_96", and 0 is used when no class matches.
				async.execute(url + "/r_" + (int) (getWidth()) + "_"
						+ (int) (getHeight()));
			}
		} catch (RejectedExecutionException e) {
			// If the executor rejects the task, the service ends instead.
			stopSelf();
		}
	}

	/**
	 * Pushes to every widget instance of the provider component at once.
	 */
	private void updateUI() {
		if (views == null) {
			views = WidgetAlloCineProvider.buildViews(this);
		}
		ComponentName componentWidget = new ComponentName(this, WidgetAlloCineProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		manager.updateAppWidget(componentWidget, views);
	}

	/**
	 * Poster width in pixels per density class, checked low, then medium, then high.
	 */
	private static int getWidth() {
		int width = 0;
		if (DeviceManager.isLow()) {
			width = 53;
		} else if (DeviceManager.isMedium()) {
			width = 71;
		} else if (DeviceManager.isHigh()) {
			width = 107;
		}
		return width;
	}

	private static int getHeight() {
		int height = 0;
		if (DeviceManager.isLow()) {
			height = 72;
		} else if (DeviceManager.isMedium()) {
			height = 96;
		} else if (DeviceManager.isHigh()) {
			height = 144;
		}
		return height;
	}

	/**
	 * Loads one poster off the main thread. It holds the service only through a weak reference, so
	 * a destroyed service is not kept alive.
	 */
	private static class AsyncTaskWidget extends WeakAsyncTask<Bitmap, WidgetService> {

		private String url;

		public AsyncTaskWidget(WidgetService reference) {
			super(reference);
		}

		private Bitmap getCacheImage(String url) {
			return getBitmapFromCache(url);
		}

		@Override
		public Bitmap doInBackground(String... params) {

			Bitmap bitmap = null;
			// Kept in a field so onPostExecute can use it as the cache key.
			url = params[0];

			try {
				WidgetService widget = getReference().get();

				if (widget != null) {
					// Checks the cache first and the network second. Any exception leaves the
					// bitmap null, and onPostExecute then does nothing.
					bitmap = getCacheImage(url);
					if (bitmap == null) {
						BitmapDAO bitmapDao = new BitmapDAO();
						bitmap = bitmapDao.loadBitmapFromUrl(url);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		public void onPostExecute(Bitmap result) {
			WidgetService widget = getReference().get();
			// Results of cancelled tasks are dropped, so a superseded poster never replaces the
			// current one.
			if (widget != null && result != null && !isCancelled()) {
				WidgetService.addBitmapToCache(url, result, 1);
				widget.updateImageBitmap(result);
			}
		}
	}

	/**
	 * Access-ordered LinkedHashMap (third argument true) acting as an LRU cache. Once the size
	 * passes 10, removeEldestEntry drops the least recently used entry; putting an 11th distinct
	 * url evicts the oldest.
	 */
	private static HashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {

				super.removeEldestEntry(eldest); // On ne reprend pas l'objet
				// superéliminer mais on
				// l'enleve du cache
				// mémoire
				return true;
			}
			return false;
		}
	};

	public static void addBitmapToCache(String url, Bitmap bitmap, int imgLocation) {
		synchronized (sHardBitmapCache) {
			// Inserts under the map's lock; an existing url is overwritten.
			sHardBitmapCache.put(url, bitmap);
		}
	}

	public static Bitmap getBitmapFromCache(String url) {
		if (sHardBitmapCache.containsKey(url)) {
			synchronized (sHardBitmapCache) {
				final Bitmap bitmap = sHardBitmapCache.get(url);
				// Removing and re-putting places the entry at the most-recent end.
				if (bitmap != null) {
					// Move element to the end, so that it is removed last
					sHardBitmapCache.remove(url);
					sHardBitmapCache.put(url, bitmap);
					return bitmap;
				}
			}
		}
		return null;
	}
}
