/*
 * Lazily created singleton that holds one shared String-to-Bitmap map, built on the first
 * getInstance call.
 */
package it.galrivex.mobile.hd;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ImageCache {
	
	private static ImageCache _instance = null;
	
	private HashMap<String, Bitmap> mImageCache;
	
	private ImageCache(){
		mImageCache = new HashMap<String, Bitmap>();
	}
	
	public static ImageCache getInstance(){
		if(_instance == null){
			_instance = new ImageCache();
		}
		return _instance;
	}

	/**
	 * Returns the live map, so changes made by one caller are seen by every other caller.
	 */
	public HashMap<String, Bitmap> getmImageCache() {
		return mImageCache;
	}

	public void setmImageCache(HashMap<String, Bitmap> mImageCache) {
		this.mImageCache = mImageCache;
	}
}
