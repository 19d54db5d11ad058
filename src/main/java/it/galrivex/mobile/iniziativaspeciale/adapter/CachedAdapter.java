/*
 * Base list adapter that loads item images in the background and keeps them in a URL-keyed bitmap
 * map. Subclasses call loadImage from getView when a URL is missing from mImageCache. loadImage
 * decodes the file named by the MD5 of the URL on a new thread, or calls downloadImage, which
 * writes the bytes to that same file and refreshes the list so the next getView loads it again.
 * Cache writes and notifyDataSetChanged go through mHandler, and mRequestedUrl keeps a URL from
 * being downloaded twice by one adapter.
 */
package it.galrivex.mobile.iniziativaspeciale.adapter;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public abstract class CachedAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Written only on the handler thread through postToCache; a value may be the placeholder
     * rather than a real image.
     */
    protected HashMap<String, Bitmap> mImageCache = new HashMap<String, Bitmap>();
    /**
     * Bound to the looper of the thread that builds the adapter, so construction must happen on a
     * thread with a looper.
     */
    protected final Handler mHandler = new Handler();
    /**
     * Never cleared, so a URL is requested from the server at most once per adapter, even after a
     * failure.
     */
    private ArrayList<String> mRequestedUrl = new ArrayList<String>();
    /**
     * 0 decodes at full size; 4 decodes at a quarter of the width and height.
     */
    private int mSampleSize = 0;

    protected CachedAdapter(Context context) {
        if (context == null) {
            throw new RuntimeException("Context can't be null");
        }
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected Context getContext() {
        return mContext;
    }

    public void setSampleSize(int sampleSize) {
        this.mSampleSize = sampleSize;
    }

    /**
     * Recycle all the bitmaps in the cache collection.
     */
    public void recycleBitmaps() {
        // The cache is cleared afterwards, so getView loads every image again. This base version
        // also recycles the placeholder if it was cached.
        Collection<Bitmap> bitmaps = mImageCache.values();
        int recycled = 0;
        for (Bitmap b : bitmaps) {
            if (b != null && !b.isRecycled()) {
                ++recycled;
                b.recycle();
            }
        }

        DLog.hard(getClass().getSimpleName() + " has recycled " + recycled + " image(s).");
        mImageCache.clear();
    }

    /**
     * Trigger a notifyDataSetChanged from a different thread (the handler's one)
     */
    protected void syncNotifyDataSetChanged() {
        // Worker threads and network callbacks call this, so the refresh is moved onto the
        // handler's thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                notifyDataSetChanged();
            }

        });
    }

    /**
     * Stores the bitmap in the cache on the handler's thread, then redraws.
     */
    private void postToCache(final String url, final Bitmap bm) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mImageCache.put(url, bm);
                notifyDataSetChanged();
            }

        });
    }

    protected final void downloadImage(final String imageUrl, final String filename) {

        if (!mRequestedUrl.contains(imageUrl)) {
            DLog.hard("Downloading from server: " + imageUrl);
            mRequestedUrl.add(imageUrl);
            final File file = mContext.getFileStreamPath(filename);

            // The time of any existing file is passed to getImage so the server can answer
            // not-modified; in that case getImageNotModified does nothing and nothing is cached.
            Date lastModified = Utils.getLastModified(file);
            DLog.hard("LAST MODIFIED from file :" + lastModified);

            NetworkService.getInstance().getImage(imageUrl, new NetworkServiceListener() {

                @Override
                public void getImagePerformed(byte[] rawData, String lastModified) {
                    try {
                        // Writes to the same private file that loadImage reads. IO errors are
                        // ignored, and the refresh then makes getView call loadImage again, which
                        // decodes the new file.
                        FileOutputStream fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
                        fos.write(rawData);
                        fos.flush();
                        fos.close();

                        if (lastModified != null) {
                            // The header value is parsed by the Date(String) constructor and
                            // stored as the file time, which the next request sends.
                            Date date = new Date(lastModified);
                            file.setLastModified(date.getTime());
                        }
                    } catch (IOException err) {
                    }

                    syncNotifyDataSetChanged();
                }

                @Override
                public void getImageFailed(Throwable error) {
                    // Caching the placeholder under the URL stops getView from requesting that
                    // image again.
                    postToCache(imageUrl, getPlaceholder());
                }

                @Override
                public void getImageNotModified() {
                }

                @Override
                public void onNetworkCallFailed(int code) {
                    // Treated the same as a failed download, with no error object.
                    getImageFailed(null);
                }

            }, lastModified);

        }
    }

    /**
     * Decodes on a new thread per call. A file that decodes to null is deleted and downloaded
     * again.
     */
    protected final void loadImage(final String url) {
        DLog.hard("Loading local image: " + url);
        final String filename = generateFilename(url);
        // One thread is started per call; getView may call again for the same URL until the image
        // is cached.
        Thread t = new Thread() {

            @Override
            public void run() {
                File promoFile = mContext.getFileStreamPath(filename);
                if (promoFile.exists()) {
                    Bitmap bm;
                    try {
                        InputStream in = mContext.openFileInput(filename);
                        try {
                            if (mSampleSize == 0) {
                                bm = BitmapFactory.decodeStream(new FlushedInputStream(in));
                            } else {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = mSampleSize;
                                bm = BitmapFactory.decodeStream(new FlushedInputStream(in), null, options);
                            }
                        } finally {
                            in.close();
                        }
                        // A file that decodes to null is deleted before downloading again; if the
                        // URL is already in mRequestedUrl, downloadImage does nothing and the
                        // image stays missing.
                        if (bm == null) {
                            promoFile.delete();
                            downloadImage(url, filename);
                        } else {
                            postToCache(url, bm);
                        }
                    } catch (Exception e) {
                        // reading the local file failed, download again!
                        downloadImage(url, filename);
                    }
                } else {
                    downloadImage(url, filename);
                }
            }

        };
        t.start();
    }

    /**
     * Used in loadImage. Generates the output fileName from the input
     * imageUrl. The fileName can't contain '/' char.
     * @param imageUrl the image url
     * @return the MD5 hex string of the url
     */
    protected String generateFilename(String imageUrl) {
    	// A 32-character hex digest, so different URLs map to fixed-length file names with no path
    	// separators.
    	String filename = CryptoUtils.md5HexString(imageUrl);
        return filename;
    }

    /**
     * Returns the bitmap used when the image relative to an item is not
     * available.
     * @return the placeholder bitmap
     */
    protected abstract Bitmap getPlaceholder();

}
