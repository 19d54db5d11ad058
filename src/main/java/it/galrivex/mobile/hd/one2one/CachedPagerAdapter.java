/*
 * Pager adapter base that sets page ImageViews from a SimpleImageCache, backed by private files
 * and network downloads. loadImage uses a cached bitmap at once. Otherwise downloadImage decodes
 * the saved file if the URL was already requested, or fetches it, writes the file, decodes it and
 * posts the bitmap to the ImageView. Each decoded bitmap is put in mImageCache and reserved for
 * its page position. CommonPagerAdapter.destroyItem later releases the reservations for that
 * position. recycleBitmaps frees and clears the whole bitmap map.
 */
package it.galrivex.mobile.hd.one2one;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.FlushedInputStream;
import it.galrivex.mobile.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public abstract class CachedPagerAdapter extends CommonPagerAdapter {

	/**
	 * URLs already fetched; a later call without force decodes the saved file instead of fetching
	 * again.
	 */
	private HashSet<String> mRequestedUrl = new HashSet<String>();
	
	protected abstract Bitmap getPlaceholder();

	protected CachedPagerAdapter(Context context) {
		super(context);
		if (context==null) throw new RuntimeException("Context can't be null");
	}

	protected Context getContext() {
		return mContext;
	}

	/**
	 * Recycles each non-null, not yet recycled bitmap in the cache's map, logs the count and
	 * empties the map.
	 */
	public void recycleBitmaps() {
		Collection<Bitmap> list = mImageCache.mBitmapCache.values();
		Iterator<Bitmap> iterator = list.iterator();
		int c = 0;
		while (iterator.hasNext()) {
			Bitmap b = iterator.next();
			if (b != null) {
				if (!b.isRecycled()) {
					c++;
					b.recycle();
				}
			}
		}
		DLog.hard(getClass().getSimpleName() + " has recycled " + c + " image(s).");
		mImageCache.mBitmapCache.clear();
	}

	/**
	 * Lets network callbacks and other threads refresh the pager through mHandler.
	 */
	protected void syncNotifyDataSetChanged() {
		mHandler.post(new Runnable() {
			public void run() {
				notifyDataSetChanged();
			}
		});		
	}
	
	/**
	 * Overload that never forces a new fetch.
	 */
	protected final void downloadImage(final ImageView itemImage, final String url, final String filename, final int position) {
		downloadImage(itemImage, url, filename, position, false);
	}

	protected final void downloadImage(final ImageView itemImage, final String url, final String filename, final int position, boolean force) {
		// Reuses the file from an earlier fetch unless force asks for a new request; if the file
		// is missing, the ImageView is left unchanged.
		if (mRequestedUrl.contains(url) && !force) {
			Bitmap bm;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				bm = decodeFile(filename, options);
				mImageCache.put(url, bm);
				// Links url to this page position; destroyItem calls unreserveAllForPosition for
				// the position when the page is removed.
				mImageCache.reserve(url, position);
				final Bitmap imageBitmap = bm;
				// Posted so the view is changed on the handler's thread, not on the caller's or
				// the network thread.
				mHandler.post(new Runnable() {
					public void run() {
						itemImage.setImageBitmap(imageBitmap);
					}
				});
			} 
			catch (FileNotFoundException e1) { }
		}
		else {
			DLog.hard("Downloading from server: " + url);
			mRequestedUrl.add(url);
			final File file = mContext.getFileStreamPath(filename);		
			// Sent with the request so the server can reply not-modified, which the
			// getImageNotModified path handles.
			Date lastModified = Utils.getLastModified(file);

			DLog.hard("LAST MODIFIED from file :" +  lastModified);

			NetworkServiceListener networkListener = new NetworkServiceListener() {
				@Override
				public void getImagePerformed(byte[] data, String lastModified) {
					try {
						FileOutputStream fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
						fos.write(data);
						fos.flush();
						fos.close();
						// Gives the file the server's time so the next request for this URL sends
						// it back.
						if (lastModified != null) {
							Date date = new Date(lastModified);
							file.setLastModified(date.getTime());
						}
						Bitmap bm;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 2;
						// Decodes the file just written rather than the raw bytes, at the same
						// half size as the other paths.
						bm = decodeFile(filename, options);
						mImageCache.put(url, bm);
						mImageCache.reserve(url, position);
						final Bitmap imageBitmap = bm;
						mHandler.post(new Runnable() {
							public void run() {
								itemImage.setImageBitmap(imageBitmap);
							}
						});
					}
					catch (IOException e) { }				
				}
				@Override
				public void getImageFailed(Throwable e) {
					// Associate url with placeholder
					mImageCache.put(url, getPlaceholder());
					mHandler.post(new Runnable() {
						public void run() {
							itemImage.setImageBitmap(getPlaceholder());
						}
					});
					syncNotifyDataSetChanged();
				}
				@Override
				public void onNetworkCallFailed(int statusCode) {
					// A failed status code is handled as a failed image.
					getImageFailed(null);
				}
				@Override
				public void getImageNotModified() {
					// in case serverimage is the same of local we must associate
					// image with item
					try {
						Bitmap bm;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 2;
						bm = decodeFile(filename, options);
						mImageCache.put(url, bm);
						mImageCache.reserve(url, position);
						final Bitmap imageBitmap = bm;
						mHandler.post(new Runnable() {
							public void run() {
								itemImage.setImageBitmap(imageBitmap);
							}
						});						
					} 
					catch (Exception e) { }
				}
			};

			NetworkService.getInstance().getImage(url, networkListener, lastModified);
		}
	}

	/**
	 * force makes downloadImage fetch again even for a URL fetched before, but a cached bitmap
	 * still wins over force.
	 */
	protected final void loadImage(final ImageView itemImage, final String url, final int position, boolean force) {
		if (mImageCache.get(url) != null) {
			itemImage.setImageBitmap(mImageCache.get(url));
		} 
		else {
			String filename = generateFilename(url);
			downloadImage(itemImage, url, filename, position, force);
		}
	}

	/**
	 * Same as the overload above with force false.
	 */
	protected final void loadImage(final ImageView itemImage, final String url, final int position) {
		if (mImageCache.get(url) != null) {
			itemImage.setImageBitmap(mImageCache.get(url));
		} 
		else {
			String filename = generateFilename(url);
			downloadImage(itemImage, url, filename, position);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	/**
	 * One URL gives one file name, so repeated requests share a file.
	 */
	protected String generateFilename(String url) {
		return CryptoUtils.md5HexString(url);
	}

	/**
	 * A FileNotFoundException from openFileInput goes to the caller; decodeStream returns null for
	 * data it cannot decode, and errors on close are ignored.
	 */
	private Bitmap decodeFile(String filename, BitmapFactory.Options options) throws FileNotFoundException {
		FileInputStream in = mContext.openFileInput(filename);
		try {
			return BitmapFactory.decodeStream(new FlushedInputStream(in), null, options);
		} finally {
			try { in.close(); } catch (IOException e) { }
		}
	}
}
