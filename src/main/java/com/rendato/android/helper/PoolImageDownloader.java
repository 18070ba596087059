/*
 * Queues image download requests and starts them as AsyncTaskBitmap tasks, keeping no more than a
 * computed number running at once. Callers add a request and get back a random non-zero id, which
 * they later use to cancel it or to report that its task has returned. A report for a running id
 * frees a slot and starts the next queued request. A self-rescheduling Handler ticks every ten
 * seconds to start queued work, double the limit on Wi-Fi and trim the cancelled-id set. All state
 * lives in one lazily created instance.
 */
package com.rendato.android.helper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rendato.android.AlloCineData;

import java.util.Date;
import java.util.HashSet;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

public class PoolImageDownloader {

	/**
	 * Each tick starts at most one queued download and re-reads the connection type only if a
	 * download started since the previous tick. It then reposts itself, so the loop runs for the
	 * life of the instance.
	 */
	protected Handler sanityChecker = new Handler() {
		private long tempTimeLastDlStart;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			launchNext();
			
			if (tempTimeLastDlStart != timeLastDlStart) {
				if (UtilsAllocine.isConnectedWifi(AlloCineData.defaultContext)) {
					MAX_THREAD_RUNNING = MAX_THREAD_RUNNING_BASE * 2;
				} else {
					MAX_THREAD_RUNNING = MAX_THREAD_RUNNING_BASE;
				}
				tempTimeLastDlStart = timeLastDlStart;
			}
			
			if (cancelledTask.size() > MAX_THREAD_WAITING) {
				cancelledTask.clear();
			}
			sendEmptyMessageDelayed(0, LOOP_SANITY_CHECKER);
		}
		
	};
	private Queue<ElementDl> elements = new ArrayBlockingQueue<PoolImageDownloader.ElementDl>(MAX_THREAD_WAITING);
	private Set<Integer> runningTask = new HashSet<Integer>(4); 
	private Set<Integer> cancelledTask = new HashSet<Integer>(MAX_THREAD_WAITING); 
	
	private Random rand = new Random(new Date().getTime());
	private int countRunning = 0;
	private long timeLastDlStart = 0;
	
	private PoolImageDownloader() {
		sanityChecker.sendEmptyMessageDelayed(0, LOOP_SANITY_CHECKER);
        // Heap size in whole 25 MiB units, times the starting limit of 3, clamped to 3..6; e.g. a
        // 64 MiB heap gives 2 * 3 = 6 and a 48 MiB heap gives 1 * 3 = 3.
        MAX_THREAD_RUNNING_BASE = Math.min(6, Math.max(3, (int) (float)(Runtime.getRuntime().maxMemory() / (1024*1024*25)) * MAX_THREAD_RUNNING));
		MAX_THREAD_RUNNING = MAX_THREAD_RUNNING_BASE;
	}
	
	private static PoolImageDownloader instance;
	public static PoolImageDownloader get() {
		if (instance == null) {
			instance = new PoolImageDownloader();
		}
		return instance;
	}
	
	public void launchNext(){
		if (elements.size() == 0) {
			if (AlloParam.LOGGING){
				Log.d("PoolImageDownloader", "launchNext- Nothing to dequeue");
			}
			return;
		}
		
		// At the limit, a slot is reclaimed only if no download has started for over 30 seconds,
		// treating one running task as stalled; otherwise the request stays queued.
		if (countRunning >= MAX_THREAD_RUNNING) {
			if (System.currentTimeMillis() - timeLastDlStart > MAX_TIME_NO_THREAD) {
				if (AlloParam.LOGGING){
					Log.d("PoolImageDownloader", "launchNext- Last Thread took too much time: start dequeuing");
				}
				countRunning--;
			} else {
				if (AlloParam.LOGGING){
					Log.d("PoolImageDownloader", "launchNext- Reach Max Thread allowed: queue query");
				}
				return;
			}
		} 
		countRunning++;
		timeLastDlStart = System.currentTimeMillis();
		ElementDl el = elements.poll();
		runningTask.add(el.id);
		if (AlloParam.LOGGING){
			Log.d("PoolImageDownloader", "launchNext- Starting a new Download: " + el.id + " " + el.url);
		}
    	AsyncTaskBitmap asyncTaskBitmap = el.buildAsyncTask(); 
		asyncTaskBitmap.execute();
		
	}
	
	public int addDlRequest(Object reference, String url, boolean enableTransition, int cacheType) {
		return addDlRequest(reference, url, enableTransition, cacheType, 0, 0, 0);
	}
	
	public int addDlRequest(Object reference, String url, boolean enableTransition, int cacheType, int color, int width, int height) {
		// The queue holds at most 50 requests, so the oldest is dropped to make room; add would
		// otherwise throw on a full queue.
		if (elements.size() >= MAX_THREAD_WAITING) {
			elements.poll();
		}
		// Ids are random rather than sequential and are never 0.
		int val = rand.nextInt();
		while (val == 0) {
			val = rand.nextInt();
		}
		ElementDl el = new ElementDl(reference, url, enableTransition, cacheType, color, width, height, val);
		elements.add(el);
		return el.id;
	}
	
	/**
	 * Flags the request with this id as cancelled.
	 * @param id
	 */
	public void cancelDlRequest(int id) {
		if (AlloParam.LOGGING){
			Log.d("PoolImageDownloader", "cancelDlRequest: " + id);
		}
		cancelledTask.add(id);
	}

	/**
	 * A task returned: 
	 * 		remove it from running
	 * 		launch the next queued request
	 * @param id
	 */
	public void asyncTaskReturned(int id) {
		if (AlloParam.LOGGING){
			Log.d("PoolImageDownloader", "asyncTaskReturned: " + id);
		}
		cancelledTask.remove(id);
		
		//check if was waiting for
		if (runningTask.remove(id)) {
			countRunning--;
			launchNext();
		}
		
	}

	private static class ElementDl {
		protected Object ref;
		protected String url;
		protected boolean enableTransition = true;
		protected int cacheType, color, width, height;
		private int id;

		public ElementDl(Object reference, String url, boolean enableTransition, int cacheType, int color, int width, int height, int id) {
			this.ref = reference;
			this.cacheType = cacheType;
			this.url = url;
			this.color = color;
			this.width = width;
			this.height = height;
			this.enableTransition = enableTransition;
			this.id = id;
		}

		public AsyncTaskBitmap buildAsyncTask() {	
			AsyncTaskBitmap task = new AsyncTaskBitmap(ref, url, enableTransition, cacheType, color, width, height);
			task.setPoolManaged(id);
			return task;
		}
	}
	


	private final static int MAX_THREAD_WAITING = 50;
	/**
	 * Times are in milliseconds: 30 s before a stalled slot is reclaimed and 10 s between handler
	 * ticks.
	 */
	private final static int MAX_TIME_NO_THREAD = 30000;
	private final static int LOOP_SANITY_CHECKER = 10000;
	private static int MAX_THREAD_RUNNING = 3;
	private static int MAX_THREAD_RUNNING_BASE = 3;
	
	/**
	 * @return true if cancelled
	 */
	public boolean isCancelled(int id) {
		return cancelledTask.contains(id);
	}
	
}
