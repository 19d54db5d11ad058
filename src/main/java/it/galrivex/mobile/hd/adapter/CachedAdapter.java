/*
 * Base for adapters whose rows show remote images. A subclass's getView calls loadImage when
 * mImageCache lacks a URL. A new thread decodes the local file named by generateFilename, or, if
 * that file is missing or unreadable, calls downloadImage. That method writes the response to the
 * same file and requests a redraw, so the next getView calls loadImage again and this time finds
 * the file. Decoded bitmaps and placeholders reach mImageCache only through mHandler posts.
 * recycleBitmaps frees them and empties the map.
 */
package it.galrivex.mobile.hd.adapter;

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

/**
 * Base adapter that loads images from private files named by the MD5 of the URL and downloads them
 * when missing. The in-memory map is filled on the handler's thread.
 */
public abstract class CachedAdapter extends BaseAdapter {

	/**
	 * Keyed by image URL. A placeholder value marks a URL whose load failed or decoded to null.
	 */
	protected HashMap<String, Bitmap> mImageCache = new HashMap<String, Bitmap>();

	/**
	 * Created with no Looper argument, so it belongs to the thread that builds the adapter, and
	 * posted runnables run there.
	 */
	protected final Handler mHandler = new Handler();

	protected Context mContext;
	
	protected LayoutInflater mInflater;
	/**
	 * Records each URL passed to downloadImage. It is never cleared, so each URL is downloaded at
	 * most once per adapter instance.
	 */
	private ArrayList<String> mRequestedUrl = new ArrayList<String>();
	/**
	 * 0 decodes at full size. Any other value becomes inSampleSize, for example 4, which decodes
	 * an 800x600 file to 200x150.
	 */
	private int mSampleSize=0;

	protected CachedAdapter(Context context) {
		super();
		if (context == null) {
			throw new RuntimeException("Context can't be null");
		}
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	protected Context getContext() {
		return mContext;
	}

	public void setSampleSize(int sample) {
		mSampleSize = sample;
	}

	/**
	 * Skips the placeholder because several URLs may share it. The count i includes only bitmaps
	 * actually recycled. After clear, rows call loadImage again on their next bind.
	 */
	public void recycleBitmaps() {
		Collection<Bitmap> values = mImageCache.values();
		Bitmap placeholder = getPlaceholder();
		int i = 0;
		for (Bitmap bitmap : values) {
			if (bitmap != null && bitmap != placeholder && !bitmap.isRecycled()) {
				i++;
				bitmap.recycle();
			}
		}
		DLog.hard(getClass().getSimpleName() + " has recycled " + i + " image(s).");
		mImageCache.clear();
	}

	protected void syncNotifyDataSetChanged() {
		mHandler.post(new Runnable() {
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Sends the file's last-modified date so the server can answer "not modified". In that case
	 * getImageNotModified leaves the cache unchanged.
	 */
	protected final void downloadImage(final String imageUrl, final String filename) {
		if (!mRequestedUrl.contains(imageUrl)) {
			DLog.hard("Downloading from server: " + imageUrl);
			mRequestedUrl.add(imageUrl);
			final File file = mContext.getFileStreamPath(filename);
			Date lastModified=Utils.getLastModified(file);
			DLog.hard("LAST MODIFIED from file :"+lastModified);
			NetworkService.getInstance().getImage(imageUrl, new NetworkServiceListener() {

				@Override
				public void getImageNotModified() {
				}
				
				@Override
				public void getImagePerformed(byte[] rawData,String lastModifiedHeader) {
					try {
						FileOutputStream fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
						fos.write(rawData);
						fos.flush();
						fos.close();
						// Stamps the server's Last-Modified value on the file so the next request
						// for this URL sends it.
						if(lastModifiedHeader!=null){
							Date newDate=new Date(lastModifiedHeader);
							file.setLastModified(newDate.getTime());
						}
						
						
					} catch (IOException e) {}

					// The redraw makes getView miss the cache again and call loadImage, which now
					// decodes the freshly written file.
					syncNotifyDataSetChanged();
				}

				@Override
				public void getImageFailed(Throwable throwable) {
					mHandler.post(new Runnable() {
						public void run() {
							// Caches the placeholder so later getView calls hit the cache and stop
							// calling loadImage for this URL.
							mImageCache.put(imageUrl, getPlaceholder());
							notifyDataSetChanged();
						}
					});
				}
				@Override
				public void onNetworkCallFailed(int errorCode) {
					getImageFailed(null);
				}
			},lastModified);
		}
	}

	/**
	 * Each call starts a new thread, so a row bound several times before the post lands can start
	 * several loads for one URL.
	 */
	protected final void loadImage(String url) {
		DLog.hard("Loading local image: " + url);

		final String filename = generateFilename(url);
		Thread t = new Thread() {
			@Override
			public void run() {
				Bitmap bm = null;

				// Se non ce l'ho, vado a scaricare l'immagine e la metto in
				// cache
				File promoFile = mContext.getFileStreamPath(filename);

				// Ho l'immagine locale
				if (promoFile.exists()) {
					// carico il file delle immagini promo
					try {
						// A file that cannot be opened or read falls through to a download; a
						// decode that returns null caches the placeholder, so getView does not retry.
						FileInputStream fis = mContext.openFileInput(filename);
						try {
							// A sample size of 0 skips the Options object, which decodes at full
							// size.
							if(mSampleSize ==0){
								bm = BitmapFactory.decodeStream(new FlushedInputStream(fis));
							} else {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inSampleSize = mSampleSize;
								bm = BitmapFactory.decodeStream(new FlushedInputStream(fis),
										null, options);
							}
						} finally {
							fis.close();
						}
						final Bitmap loaded = bm;
						mHandler.post(new Runnable() {
							public void run() {
								mImageCache.put(url, loaded != null ? loaded : getPlaceholder());
								notifyDataSetChanged();
							}
						});
					} catch (Exception e) {
						// Reached when the file cannot be opened or read, for example after a
						// partial write, so the image is fetched again.
						downloadImage(url, filename);
					}
				} else {
					downloadImage(url, filename);
				}
			}
		};

		t.start();
	}

	protected abstract Bitmap getPlaceholder();

	/**
	 * The same URL always maps to the same file name, a 32-character MD5 hex string, which keeps
	 * it valid as a private file name whatever characters the URL contains.
	 */
	protected String generateFilename(String url) {
		String urlMd5 = CryptoUtils.md5HexString(url);
		return urlMd5;
	}
}
