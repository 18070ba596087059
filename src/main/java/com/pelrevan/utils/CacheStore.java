/*
 * Keeps one cached image and one cached HTML page as fixed-name files in a directory under the
 * external storage root, through a single shared instance. The constructor, run once from
 * getInstance, creates that directory if it is missing, and each save or read method rebuilds the
 * same path and overwrites or reads the file there. Failures while saving or reading are logged
 * and swallowed, so callers get null instead of an exception. clearCache empties the directory of
 * both files.
 */
package com.pelrevan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.garlelio.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CacheStore 
{
	static final private String CACHE_DIR = "/Android/data/com.garlelio/cache/";
	static final private String CACHE_FILENAME = "cache.png";
	static final private String CACHE_HTML_FILENAME = "cache.html";
	private static CacheStore instance = null;
	
	
	private CacheStore() 
	{		
		File fullCacheDir = new File(Environment.getExternalStorageDirectory().toString(), CACHE_DIR);
		
		if(!fullCacheDir.exists())
		{
			Log.i("NXM", "dossier n'existe pas ");
			fullCacheDir.mkdirs();
			Log.i("NXM", "dir cache created ");
		}else
		{
			Log.i("NXM", "dir cache existe ");
		}
	}
	/**
	 * Checks instance again while holding the class lock, so two threads that both saw null in
	 * getInstance still create only one CacheStore.
	 */
	private static synchronized void createInstance() 
	{
	    if (instance == null) 
	    {
	        instance = new CacheStore();
	    }
	}
	public static CacheStore getInstance() 
	{
	    if (instance == null) 
	    {
	        createInstance();
	    }
	    return instance;
	}
	
	/**
	 * Encodes the bitmap as JPEG at quality 100 into CACHE_FILENAME and replaces any earlier
	 * image. The image must be non-null, because compress is called on it and only file errors are
	 * caught.
	 */
	public void saveCacheFile(Bitmap image)
	{
		File fullCacheDir = new File(Environment.getExternalStorageDirectory().toString(), CACHE_DIR);
		File fileUri;
		String fileLocalName = CACHE_FILENAME;
		
		fileUri = new File(fullCacheDir.toString(),fileLocalName);
		FileOutputStream outStream;
		
		try 
	    {
			outStream = new FileOutputStream(fileUri);
			
			Log.e("NXM", "img splash"+image);
			image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			
			
			outStream.flush();
            outStream.close();
              Log.i("NXM", "Fichier sauvgarde "+fileLocalName+" (qui est maintenant "+ fileUri.toString()+") correctement");
	        
	    }catch (FileNotFoundException e) 
	    {
	    	Log.e("NXM", "Erreur: Fichier "+ fileLocalName +" est introuvable!");
	        e.printStackTrace();
	    }catch (IOException e)
	    {
	        Log.e("NXM", "Erreur: Le fichier ne peut √™tre farcies!");
	        e.printStackTrace();
	    }
		
	}
	/**
	 * Writes the whole string to CACHE_HTML_FILENAME and truncates any earlier page; FileWriter
	 * uses the platform default charset.
	 */
	public void saveCacheFile(String htmlData)
	{
		File fullCacheDir = new File(Environment.getExternalStorageDirectory().toString(), CACHE_DIR);
		File fileUri;
		String fileLocalName = CACHE_HTML_FILENAME;
		
		fileUri = new File(fullCacheDir.toString(),fileLocalName);
		FileWriter 	fw;
		
		try 
	    {
			
			fw = new FileWriter(fileUri);
			
			fw.write(htmlData);
			            		
			            fw.flush();
			            fw.close();
	              Log.i("NXM", "Fichier sauvgarde "+fileLocalName+" (qui est maintenant "+ fileUri.toString()+") correctement");
	        
	    }catch (FileNotFoundException e) 
	    {
	    	Log.e("NXM", "Erreur: Fichier "+ fileLocalName +" est introuvable!");
	        e.printStackTrace();
	    }catch (IOException e)
	    {
	        Log.e("NXM", "Erreur: Le fichier ne peut √™tre farcies!");
	        e.printStackTrace();
	    }
		
	}
	
	/**
	 * Returns null when the file is absent; otherwise it returns the result of decodeFile, which
	 * is also null if the bytes cannot be decoded.
	 */
	public Bitmap getCacheFile()
	{
		Bitmap bitmap = null;
		
		String fileLocalName = CACHE_FILENAME;
		File fullCacheDir = new File(Environment.getExternalStorageDirectory().toString(), CACHE_DIR);
		
		File fileUri = new File(fullCacheDir.toString(),fileLocalName);
		
		if (!fileUri.exists())bitmap=null;
		else
		{
			Log.i("NXM", "Fichier "+fileLocalName+" a ete trouve dans le cache");
			bitmap = BitmapFactory.decodeFile(fileUri.toString());	
		}
		return bitmap;
	}
	
	/**
	 * Reads the page line by line and joins the lines, so line breaks are dropped. A missing file
	 * makes FileReader throw, which is logged, and the existence check below then returns null. An
	 * existing file that reports not ready on the first check gives an empty string.
	 */
	public String getHtmlCacheFile()
	{
		String fileLocalName = CACHE_HTML_FILENAME;
		BufferedReader in = null;
		StringBuffer htmlData = new StringBuffer("");
		
		File fullCacheDir = new File(Environment.getExternalStorageDirectory().toString(), CACHE_DIR);
		
		File fileUri = new File(fullCacheDir.toString(),fileLocalName);
		
		try {
			in = new BufferedReader(new FileReader(fileUri));
			String line = null;
			if(in.ready())
			{
				while ((line = in.readLine()) != null) {
					htmlData.append(line);
				}
			}
			in.close();
			
		} catch (IOException e) 
		{
			e.printStackTrace();
			Log.e("NXM",e.getMessage());
		}
		
		if (!fileUri.exists())htmlData=null;
		else
		{
			Log.i("NXM", "Fichier "+fileLocalName+" a ete trouve dans le cache");
			return htmlData.toString();
		}
		return null;
	}
	/**
	 * Deletes the files listed directly in the cache directory and keeps the directory itself.
	 */
	public void clearCache()
	{
		File fullCacheDir = new File(Environment.getExternalStorageDirectory().toString(), CACHE_DIR);
		File[] files = fullCacheDir.listFiles();
		// listFiles returns null if the directory is absent; there is then nothing to clear.
		if (files == null) return;
		for(File f : files)
			f.delete();
	}
}
