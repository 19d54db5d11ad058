/*
 * Keeps text responses on disk, one file per relative URL path, at cacheDir/path/content.
 * buildCacheFile gives that location to each read, write, timestamp and invalidate call, and
 * pathFromURL turns a full URL into the relative path first. An entry is written once and kept
 * until invalidate removes its directory.
 */
package it.galrivex.mobile.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

public class CacheUtils
{
	private static String TAG = "CacheUtils";
	
	public static Date getLastUpdate(String cacheDir, String relativeUrl)
	{
		Log.d(TAG, "getLastUpdate");
		String cacheFileName = buildCacheFile(cacheDir, relativeUrl);
		File cFile = new File(cacheFileName);
		Log.d(TAG, "cache file [" + cFile.getAbsoluteFile() + "]");
		
		// The file's modification time serves as the entry's last update; null means nothing is
		// cached for this path.
		return cFile.exists() ? new Date(cFile.lastModified()) : null;
	}

	public static String loadFromCache(String cacheDir, String relativeUrl)
	{
		String s = null;

		StringBuilder cache = new StringBuilder();
		Log.d(TAG, "loadFromCache");
		String cacheFileName = buildCacheFile(cacheDir, relativeUrl);
		File cFile = new File(cacheFileName);
		Log.d(TAG, "cache file [" + cFile.getAbsoluteFile() + "]");
		if (cFile.exists())
		{

			try
			{
				FileReader freader = new FileReader(cFile);
				BufferedReader reader = new BufferedReader(freader, 1024);
				String str;
				// readLine strips line terminators, so a multi-line entry comes back joined into
				// one line.
				while ((str = reader.readLine()) != null)
				{
					cache.append(str);
				}
				Log.d(TAG, "cache file read [" + cFile.length() + "] byte");
				reader.close();
				freader.close();
				
			}
			catch (Exception e)
			{
				Log.e(TAG, "cache file reading error ["+e.getMessage()+"] so return");
				// A read failure gives null, the same as a missing file, so callers cannot tell
				// the two apart.
				return s;
			}
			
			s= cache.toString();
		}
		
		return s;		
	}

	/**
	 * For example cacheDir "/data/cache" and relativeUrl "promo/list" give
	 * "/data/cache/promo/list/content".
	 */
	private static String buildCacheFile(String cacheDir, String relativeUrl)
	{
		// Prepara la stringa del file
		String cacheFileName = cacheDir + File.separator + relativeUrl + File.separator + "content";
		return cacheFileName;
	}

	public static void storeToCache(String cacheDir, String relativeUrl, String content)
	{
		Log.d(TAG, "storeToCache");
		String cacheFileName = buildCacheFile(cacheDir, relativeUrl);
		File cFile = new File(cacheFileName);
		Log.d(TAG, "cache file [" + cFile.getAbsoluteFile() + "]");
		// Only a missing entry is written; an existing file is left unchanged, so new content is
		// stored only after invalidate.
		if (!cFile.exists())
		{
			try
			{
				Log.d(TAG, "cache dir creation");
				File dirs = cFile.getParentFile();
				dirs.mkdirs();
				cFile.createNewFile();
				BufferedWriter out = new BufferedWriter(new FileWriter(cFile), 1024);
				out.write(content);
				out.close();
			}
			catch (Exception e)
			{
				Log.e(TAG, "cache dir error ["+e.getMessage()+"]");
				// A failed write removes the file so later reads do not pick up a partial entry.
				cFile.delete();
			}
		}
		
	
		
	}
	
	public static String pathFromURL(String fullUrl)
	{
		// Usiamo le URI per ottenere il path dall'url
		String path = fullUrl.replace("http://mobile.grocer.example/", "");
		// The prefix-stripped string is used only when the URL cannot be parsed; otherwise the URI
		// path, with its leading slash, replaces it.
		try
		{
			URI uri = new URI(fullUrl);
			path = uri.getPath();
		}
		catch (URISyntaxException e)
		{
			System.err.println("impossibile ottenere un uri da " + fullUrl);
		}
		return path;

	}
	
	public static void invalidate(String cacheDir, String relativeUrl)
	{
		Log.d(TAG, "invalidate");
		String cacheFileName = buildCacheFile(cacheDir, relativeUrl);
		File cFile = new File(cacheFileName);
		Log.d(TAG, "cache file [" + cFile.getAbsoluteFile() + "]");
		if (cFile.exists())
		{
			try
			{
				Log.d(TAG, "cache dir delete");
				File dirs = cFile.getParentFile();
				// The whole directory of this path is removed, including entries of longer paths
				// below it: invalidating "promo" also removes "promo/list/content".
				deleteDirectory(dirs);
			}
			catch (Exception e)
			{
				Log.e(TAG, "cache dir error ["+e.getMessage()+"]");
			}
		}
	}
	
	
	/**
	 * Deletes children depth-first, since File.delete cannot remove a non-empty directory; the
	 * result reports only whether path itself was deleted.
	 */
	public static boolean deleteDirectory(File path) {
	    if( path.exists() ) {
	      File[] files = path.listFiles();
	      for(int i=0; i<files.length; i++) {
	         if(files[i].isDirectory()) {
	           deleteDirectory(files[i]);	           
	         }
	         else {
	           files[i].delete();
	         }
	      }
	      
	    }
	    return(path.delete());
	  }
	
	
	public static String fetchFromCache(String url, String cacheDir){
		String content = null;
		try
		{
			String relativeUrl = CacheUtils.pathFromURL(url);
			content = CacheUtils.loadFromCache(cacheDir, relativeUrl);
		}
		catch (Exception e)
		{
			System.err.println("Error in fetching cache " + e.getMessage());
		}
		return content;	
	}
}
