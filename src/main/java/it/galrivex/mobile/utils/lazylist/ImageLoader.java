package it.galrivex.mobile.utils.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.FlushedInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their url into ImageViews off the main thread, keeping them in memory and in
 * files under the app's cache folder. A view recycled for another url before its image arrives
 * does not get the old one.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	/** At most an eighth of the heap; the least recently used images leave first. */
	private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	private final Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File mCacheDir;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(5);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		mCacheDir = new File(context.getCacheDir(), "lazylist");
		mCacheDir.mkdirs();
	}

	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView, true);
	}

	/**
	 * @param clearWhileLoading empties the view until the image is there, so a recycled view does
	 *            not show its previous image meanwhile
	 */
	public void DisplayImage(final String url, final ImageView imageView, boolean clearWhileLoading) {
		mImageViews.put(imageView, url);
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (clearWhileLoading) {
			imageView.setImageDrawable(null);
		}
		mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded != null) {
					mMemoryCache.put(url, loaded);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null && url.equals(mImageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		mMemoryCache.evictAll();
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * From the file cache, else downloaded into it; null when the url gives no image.
	 */
	private Bitmap getBitmap(String url) {
		File f = new File(mCacheDir, CryptoUtils.md5HexString(url));
		try {
			if (!f.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(f);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = is.read(buffer)) != -1) {
						os.write(buffer, 0, read);
					}
				} finally {
					os.close();
					is.close();
					conn.disconnect();
				}
			}
			InputStream in = new FlushedInputStream(new FileInputStream(f));
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			DLog.e(TAG, "Image not loaded: " + url + " " + e);
			f.delete();
			return null;
		}
	}
}
