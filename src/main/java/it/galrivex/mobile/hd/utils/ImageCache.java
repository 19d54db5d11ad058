/*
 * Keeps one shared map from string keys to bitmaps, reached through getInstance, which creates it
 * on first use.
 */
package it.galrivex.mobile.hd.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ImageCache {
	
	private static ImageCache _instance = null;
	
	private HashMap<String, Bitmap> mImageCache;
	
	private ImageCache(){
		mImageCache = new HashMap<String, Bitmap>();
	}
	
	public static ImageCache getInstance(){
		if(_instance==null){
			_instance = new ImageCache();
		}
		
		return _instance;
	}

	/**
	 * Returns the map itself, so entries added by one caller are seen by all.
	 */
	public HashMap<String, Bitmap> getmImageCache() {
		return mImageCache;
	}

	public void setmImageCache(HashMap<String, Bitmap> mImageCache) {
		this.mImageCache = mImageCache;
	}

}
