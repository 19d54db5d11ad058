/*
 * List adapter base that fills an in-memory map of URL to Bitmap from private files, and fetches
 * over the network any file it does not have. loadImage decodes the file on a new thread; if the
 * file is absent or cannot be read, it calls downloadImage. The download listener writes the bytes
 * to the file named by generateFilename and asks for a refresh. Every put into mImageCache and
 * every notifyDataSetChanged goes through mHandler posts, so the map changes on the handler's
 * thread. recycleBitmaps frees all cached bitmaps and empties the map.
 */
package it.galrivex.mobile.hd.one2one;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.FlushedInputStream;
import it.galrivex.mobile.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public abstract class CachedAdapter extends BaseAdapter {

	protected Context mContext;
	protected HashMap<String, Bitmap> mImageCache = new HashMap<String, Bitmap>();
	protected LayoutInflater mInflater;
	/**
	 * Built with the adapter, so posts run on the looper of the thread that constructed it.
	 */
	protected final Handler mHandler = new Handler(); // IMPORTANT For handle UI change from thread
	/**
	 * Only ever added to, so each URL is sent to the network at most once per adapter instance.
	 */
	private ArrayList<String> mRequestedUrl = new ArrayList<String>();
	
	/**
	 * Bitmap stored for a URL whose download failed.
	 */
	protected abstract Bitmap getPlaceholder();
	
	protected CachedAdapter(Context context) {
		if (context==null) throw new RuntimeException("Context can't be null");
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	protected Context getContext() {
		return mContext;
	}

	/**
	 * Recycles each non-null bitmap not yet recycled and counts it; e.g. entries {bitmap, null,
	 * already-recycled bitmap} log 1 image. The map is then emptied, so later loads decode again.
	 */
	public void recycleBitmaps() {
		Collection<Bitmap> list = mImageCache.values();
		Iterator<Bitmap> iterator = list.iterator();
		int c = 0;
	    while(iterator.hasNext()) {
	        Bitmap b = iterator.next();
	        if (b != null) {
	        	if (!b.isRecycled()) {
		        	c++;
		        	b.recycle();
	        	}
	        }
	    }
	    DLog.hard(getClass().getSimpleName() + " has recycled " + c + " image(s).");
	    mImageCache.clear();
	}
	
	/**
	 * Defers the refresh to mHandler so worker threads and network callbacks can trigger it.
	 */
	protected void syncNotifyDataSetChanged() {
		mHandler.post(new Runnable() {
			public void run() {
				notifyDataSetChanged();
			}
		});		
	}

	protected final void downloadImage(final String imageUrl, final String filename) {		
		if (!mRequestedUrl.contains(imageUrl)) {
			DLog.hard("Downloading from server: " + imageUrl);
			mRequestedUrl.add(imageUrl);
			final File file = mContext.getFileStreamPath(filename);		
			// The file's current modification time goes with the request, which lets the service
			// answer with getImageNotModified.
			Date lastModified = Utils.getLastModified(file);

			DLog.hard("LAST MODIFIED from file :" +  lastModified);

			NetworkServiceListener networkListener = new NetworkServiceListener() {
				@Override
				public void getImagePerformed(byte[] data, String lastModified) {
					try {
						// MODE_PRIVATE replaces any earlier file with this name.
						FileOutputStream fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
						fos.write(data);
						fos.flush();
						fos.close();
						// Stamps the file with the server's time so the next request for this URL
						// sends that time back.
						if (lastModified != null) {
							Date date = new Date(lastModified);
							file.setLastModified(date.getTime());
						}
					}
					catch (IOException e) { }
					// Notifies even if the write failed; the bitmap reaches the map only through a
					// later loadImage that finds the file.
					syncNotifyDataSetChanged();
				}
				@Override
				public void getImageFailed(Throwable e) {
					// Associate url with placeholder, on the UI thread as the other writes
					mHandler.post(new Runnable() {
						public void run() {
							mImageCache.put(imageUrl, getPlaceholder());
						}
					});
					syncNotifyDataSetChanged();
				}
				@Override
				public void onNetworkCallFailed(int statusCode) {
					// Any failed status code takes the same path as a failed image.
					getImageFailed(null);
				}
				@Override
				public void getImageNotModified() {
				}
			};

			NetworkService.getInstance().getImage(imageUrl, networkListener, lastModified);
		}
	}

	protected final void loadImage(final String url) {
		DLog.hard("Loading local image: " + url);
		final String filename = generateFilename(url);
		// File I/O and decoding run off the calling thread.
		Thread t = new Thread() {
			public void run() {
				File promoFile = mContext.getFileStreamPath(filename);
				if (promoFile.exists()) {
					Bitmap bm;
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inSampleSize 2 halves both sides, so a 400x300 file decodes to 200x150,
						// a quarter of the memory.
						options.inSampleSize = 2;
						FileInputStream fis = mContext.openFileInput(filename);
						try {
							bm = BitmapFactory.decodeStream(new FlushedInputStream(fis), null, options);
						} finally {
							fis.close();
						}
						final Bitmap decoded = bm;
						mHandler.post(new Runnable() {
							public void run() {
								mImageCache.put(url, decoded);
							}
						});
						// Posted after the put, and the handler runs posts in order, so the
						// refresh sees the new entry.
						syncNotifyDataSetChanged();
					}
					catch (Exception e) {
						// Something goes wrong with image cache, download again
						downloadImage(url, filename);
					}	
				}
				else {
					// No local file yet, so it is fetched from the server.
					downloadImage(url, filename);
				}
			}
		};
		
		t.start();
	}
	
	/**
	 * Each URL maps to one private file name, so a later request for the same URL reuses that
	 * file.
	 */
	protected String generateFilename(String url) {
		return CryptoUtils.md5HexString(url);
	}
}
