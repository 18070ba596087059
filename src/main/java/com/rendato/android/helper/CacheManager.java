package com.rendato.android.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.google.inject.Singleton;
import com.rendato.android.AlloCineData;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.FinalMainBean;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One process-wide cache with three tiers. An access-ordered hard map holds strong references, a
 * weak map holds what the hard map evicts, and an MD5-named file directory sits behind both.
 */
@Singleton
public class CacheManager {
	/**
	 * These flags pick the tier that addBitmapToCache writes to. Any value other than HARD_CACHE
	 * or SOFT_CACHE, NO_CACHE and FILE_CACHE included, stores nothing in memory.
	 */
	public final static int NO_CACHE=-1;
	public final static int HARD_CACHE=1;
	public final static int SOFT_CACHE=2;
	public final static int FILE_CACHE=3;
	
	private File cacheDir;
	private File imagecacheDir;
	private File extDirAbsoluteFile;
	
	private static CacheManager instance;
	/**
	* Default number of elements in cache.
	*/
	private static int HARD_CACHE_CAPACITY = 30;

	/**
	* Hard cache, with a fixed maximum capacity
	*/
	private static HashMap<String, Bitmap> sHardBitmapCache;
	private static final int SOFT_CACHE_INITIAL = 50;

	/**
	* Soft cache for bitmaps kicked out of hard cache
	*/
	private static ConcurrentHashMap<String, WeakReference<Bitmap>> sWeakBitmapCache =
	new ConcurrentHashMap<String, WeakReference<Bitmap>>(SOFT_CACHE_INITIAL);
	
	
	/**
	 * The bean cache and the feed list cache are static, so every instance shares them.
	 * releaseCache empties them for all holders.
	 */
	private static BeanLinkedHashMap<String, FinalMainBean> cacheBean=new BeanLinkedHashMap<String, FinalMainBean>();
	private static BeanLinkedHashMap<String, Feed> cacheList=new BeanLinkedHashMap<String, Feed>();

	/**
	* CacheManager constructor.
	*/
	public CacheManager() {
		initializeCache();
	}
	
	public void releaseCache(){
		cacheBean.clear();
		cacheList.clear();
		sWeakBitmapCache.clear();
		sHardBitmapCache.clear();
	}

	/**
	* Used to set the hard cache capacity used by this CacheManager
	*
	* @param hardCacheCapacity the hard cache capacity in image count
	*/
	public CacheManager(int hardCacheCapacity) {
		super();
		// HARD_CACHE_CAPACITY is static, so this constructor changes the limit for every instance.
		// It must be set before initializeCache, because removeEldestEntry reads it on each put.
		HARD_CACHE_CAPACITY = hardCacheCapacity;
		initializeCache();
	}

	/**
	* Initialization of the CacheManager.
	*/
	private void initializeCache() {
		// With access order set to true, get() moves an entry to the tail, so the eldest entry is
		// the least recently used. When a put makes the size exceed capacity, that entry is
		// demoted to the weak map rather than simply dropped. With capacity 30, the 31st put
		// demotes one bitmap.
		sHardBitmapCache = new LinkedHashMap<String, Bitmap>(HARD_CACHE_CAPACITY, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				if (size() > HARD_CACHE_CAPACITY) {
					// Entries push-out of hard reference cache are transferred to soft reference cache
					sWeakBitmapCache.put(eldest.getKey(), new WeakReference<Bitmap>(eldest.getValue()));
					
					super.removeEldestEntry(eldest);
					
					return true;
				} 
			return false;
			} 
		}; 
		
	    // When storage is not mounted, the directories fall back to the app's internal cache dir,
	    // which has the same subpath appended.
	    String state = Environment.getExternalStorageState();

	    
	    
	    if ( Environment.MEDIA_MOUNTED.equals(state) ) {
	        extDirAbsoluteFile = Environment.getExternalStorageDirectory().getAbsoluteFile();
        } else {
        	extDirAbsoluteFile = AlloCineData.defaultContext.getCacheDir().getAbsoluteFile();
        }
        cacheDir = new File( extDirAbsoluteFile + "/Android/data/com.rendato.android/cache/json/" );
        imagecacheDir = new File( extDirAbsoluteFile + "/Android/data/com.rendato.android/cache/images/" );

        if (!cacheDir.exists()) 
        	cacheDir.mkdirs();
        
        if (!imagecacheDir.exists()) 
        	imagecacheDir.mkdirs();
	}

	/**
	* Adds this bitmap to the cache.
	*
	* @param bitmap
	*           The newly downloaded bitmap.
	*/
	public void addBitmapToCache(String url, Bitmap bitmap, int fromFlag) {
		// Only HARD_CACHE and SOFT_CACHE add to memory. Every other flag is a no-op here.
		if (fromFlag == HARD_CACHE) {
			// Add to memory cache
			synchronized ( sHardBitmapCache) {
				sHardBitmapCache.put(url, bitmap);
			} 
		} else if (fromFlag == SOFT_CACHE) {
			sWeakBitmapCache.put(url, new WeakReference<Bitmap>(bitmap));
		}
	}

	/**
	* @param url
	*            The URL of the image that will be retrieved from the cache.
	* @return The cached bitmap or null if it was not found.
	*/
	public Bitmap getBitmapFromCache(String url, int cacheFlag) {
		// First try the hard reference cache
		if (sHardBitmapCache.containsKey(url) ) {
			// The containsKey check runs outside the lock, so the entry may be gone by the time
			// get() runs under the lock. The null check covers that case, and lookup then falls
			// through to the weak map.
			synchronized ( sHardBitmapCache) {
				final Bitmap bitmap = sHardBitmapCache.get(url);
				if (bitmap != null) {
					// Bitmap found in hard cache
					// Move element to most recent position, so that it is removed last
					sHardBitmapCache.remove(url);
					sHardBitmapCache.put(url, bitmap);
					return bitmap;
				}
			} 
		}

		// Then try the soft reference cache
		WeakReference<Bitmap> bitmapReference = sWeakBitmapCache.get(url);
		// A cleared weak reference is removed so later lookups skip it.
		if (bitmapReference != null) {
			final Bitmap bitmap = bitmapReference.get();
			if (bitmap != null) {
				// Bitmap found in soft cache
				return bitmap;
			} else {
				// Soft reference has been Garbage Collected
				sWeakBitmapCache.remove(url);
			}
		}
		
		// This is the disk tier. The file name is the MD5 of the URL, matching saveBitmapSD. A 16
		// KB temp buffer is reused for decoding.
		final BitmapFactory.Options decOptions = new BitmapFactory.Options();
        decOptions.inTempStorage = new byte[16 * 1024];
        try{
	        // inPurgeable is set by reflection only when the SDK is above 3. Any reflection
	        // failure is logged and decoding goes on without it.
	        if(DeviceManager.sdk>3)
	        	if(decOptions.getClass().getField("inPurgeable")!=null)
	        		decOptions.getClass().getField("inPurgeable").set(decOptions, true);
	    }catch(SecurityException e){
	    	e.printStackTrace();
	    }catch(IllegalArgumentException e){
	    	e.printStackTrace();
	    }catch(NoSuchFieldException e){
	    	e.printStackTrace();
	    }catch(IllegalAccessException e){
	    	e.printStackTrace();
	    }
		// A miss or an unreadable file returns null. A successful decode is promoted into the tier
		// named by cacheFlag.
		Bitmap bitmap = BitmapFactory.decodeFile(imagecacheDir+"/"+StringUtilsAllocine.md5(url),decOptions);
		if (bitmap == null) {
			bitmap=null;
		}else{
			// Bitmap found in file cache
			// Put here in memory cache if we have to
			addBitmapToCache(url, bitmap,cacheFlag);
		}
		return bitmap;
	}

	public void saveBitmapSD(String url, Bitmap bitmap,int cacheFlag){
		if(bitmap!=null)
			try {
				 String sdCardFile	= StringUtilsAllocine.md5(url);
				
				 // The file is written as PNG, so the quality value 90 has no effect. The stream
				 // is not closed if compress throws. Any exception is logged and the bitmap then
				 // goes unused by the memory tiers.
				 FileOutputStream fout = new FileOutputStream(new File(imagecacheDir,sdCardFile));
	                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
	                fout.close();
	                addBitmapToCache(url, bitmap,cacheFlag);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
    
    public FinalMainBean getFromObjectCache(Class classe, String code){
    	// The key is the Class's toString ("class a.b.C") joined to the code. Beans of different
    	// classes with equal codes therefore stay distinct.
    	return cacheBean.get(classe+code);
    }
    public void setToObjectCache(Class classe,FinalMainBean objet){
    	cacheBean.put(classe+objet.getCode(), objet);
    }
    /**
     * This only builds the File path under the JSON cache dir. The caller must check exists()
     * itself.
     */
    public File existsCache(String url){
		String hash=StringUtilsAllocine.md5(url);
		File file=null;
		try{
			file=new File(cacheDir,hash);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
    public void saveStream(File file,byte[] data){
    	new FileRegister(file,data).execute();
    }
    
    
    public BeanLinkedHashMap<String, Feed> getBeanListCache(){
    	return cacheList;
    }
    
    /**
     * This always uses external storage, even if the instance fell back to internal cache. Only
     * files directly in each directory are deleted.
     */
    public static void  clearSdCache(){
    	File extDir = Environment.getExternalStorageDirectory();
    	File imagecacheDir = new File( extDir.getAbsoluteFile() + "/Android/data/com.rendato.android/cache/images/" );
    	if(imagecacheDir.exists()){
    		File[] listFiles = imagecacheDir.listFiles();
    		if(listFiles!=null)
	    		for(int i=0;i<listFiles.length;i++){
	    			listFiles[i].delete();
	    		}
    	}
    	
    	File jsoncacheDir = new File( extDir.getAbsoluteFile() + "/Android/data/com.rendato.android/cache/json/" );
    	if(jsoncacheDir.exists()){
    		File[] listFiles = jsoncacheDir.listFiles();
    		if(listFiles!=null)
	    		for(int i=0;i<listFiles.length;i++){
	    			listFiles[i].delete();
	    		}
    	}
    }

	/**
	 * Lazy creation without synchronization, so concurrent first calls can build more than one
	 * instance. Because the caches are static, each new instance replaces the hard map.
	 */
	public static CacheManager getInstance() {
		if(instance==null){
			instance = new CacheManager();
		}
		return instance;
	}
}
