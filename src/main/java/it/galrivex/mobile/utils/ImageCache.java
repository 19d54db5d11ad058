package it.galrivex.mobile.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * The Class ImageCache, used for caching bitmap in memory.
 * 
 */
public class ImageCache
{
	/** The singleton istance */
	private static ImageCache _instance = null;

	/** The cache */
	private HashMap<String, Bitmap> mImageCache;

	/**
	 * Instantiates a new image cache.
	 */
	private ImageCache()
	{
		mImageCache = new HashMap<String, Bitmap>();
	}

	/**
	 * Return the entire cache.
	 * 
	 * @return the hashMap
	 */
	public HashMap<String, Bitmap> getmImageCache()
	{
		// Returns the live map, so callers edit the shared cache directly.
		return mImageCache;
	}

	/**
	 * Sets the hashmap cache.
	 * 
	 * @param mImageCache
	 *            the hashMap to set
	 */
	public void setmImageCache(HashMap<String, Bitmap> mImageCache)
	{
		this.mImageCache = mImageCache;
	}

	/**
	 * Returns the singleton instance.
	 * 
	 * @return
	 */
	public static ImageCache getInstance()
	{
		// Lazy singleton without synchronization; create it from one thread.
		if (_instance == null)
		{
			_instance = new ImageCache();
		}
		return _instance;
	}

}
