/*
 * Binds a list of Flyer objects to promo_flyer_item rows, each showing a thumbnail, a description
 * and a formatted start-to-end period. Thumbnails are fetched in two stages. getView asks
 * loadLocalImage for a bitmap already decoded into mImageCache; on a miss, loadLocalImage decodes
 * the app-private file on a background thread. getView also asks performGetImage to download that
 * file through NetworkService, once per thumbnail URL. The decode thread and the download
 * callbacks both call syncNotifyDataSetChanged, so a later getView pass picks up the new bitmap.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.Flyer;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.FlushedInputStream;
import it.galrivex.mobile.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class PromoFlyerAdapter extends CommonAdapter {

    private ArrayList<Flyer>        mFlyers;
    /**
     * URLs already handed to performGetImage. An entry is added before the request starts and is
     * never removed, so each URL is requested at most once per adapter, even after recycleBitmaps
     * empties the cache.
     */
    private ArrayList<String>       mRequestedUrl   = new ArrayList<String>();
    /**
     * File name to bitmap; a failed download with no local file stores the placeholder here, so
     * that key is never decoded from disk again.
     */
    private HashMap<String, Bitmap> mImageCache     = new HashMap<String, Bitmap>();
    /**
     * Decoded once in the constructor and stored under every file name whose download failed with
     * no local copy, so several cache keys can point at this one bitmap.
     */
    private Bitmap                  mFlyerPalceholder;

    public PromoFlyerAdapter(Context context) {
        super(context);
        mFlyerPalceholder = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flyer_placeholder);
    }

    public void setFlyers(ArrayList<Flyer> flyers) {
        mFlyers = flyers;
        syncNotifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFlyers != null ? mFlyers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFlyers != null ? mFlyers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view = (LinearLayout) convertView;
        if (convertView == null) {
            view = (LinearLayout) mLayoutInflater.inflate(R.layout.promo_flyer_item, null);
        }
        Flyer flyerItem = mFlyers.get(position);
        try {
            // The file and cache key is the thumbnail URL with every slash and dot removed, plus
            // ".png"; for example "img/f1.jpg" becomes "imgf1jpg.png".
            String fileName = flyerItem.getUrlThumbnail().replace("/", "").replace(".", "") + ".png".trim();
            ImageView flyerImage = (ImageView) view.findViewById(R.id.flyer_image);
            // A null result means the decode has not finished or no file exists yet, and a
            // recycled bitmap follows recycleBitmaps. Both leave the slot INVISIBLE, which keeps
            // its space in the row.
            Bitmap image = loadLocalImage(fileName);
            // set image
            if (image != null && !image.isRecycled()) {
                flyerImage.setVisibility(View.VISIBLE);
                flyerImage.setImageBitmap(image);
            } else {
                flyerImage.setVisibility(View.INVISIBLE);
            }

            // The download is requested even when a cached bitmap was found. The URL is recorded
            // first, so redraws triggered while the request is in flight do not start another one.
            if (!mRequestedUrl.contains(flyerItem.getUrlThumbnail())) {
                mRequestedUrl.add(flyerItem.getUrlThumbnail());
                performGetImage(fileName, flyerItem.getUrlThumbnail());
            }

            // set image description
            TextView descriptionText = (TextView) view.findViewById(R.id.flyer_description);
            descriptionText.setText(flyerItem.getDescription());

            // set date period
            TextView periodText = (TextView) view.findViewById(R.id.flyer_period_text);
            periodText.setText(Utils.formatPromoPeriod(flyerItem.getStartDate(), flyerItem.getEndDate(), 0));
        } catch (Exception e) {
        }
        return view;
    }

    private void performGetImage(final String fileName, final String imageUrl) {
        final File file = mContext.getFileStreamPath(fileName);
        // The date read from the local file, which may not exist yet on the first request, goes to
        // getImage as its last argument.
        final Date lastModified = Utils.getLastModified(file);

        DLog.hard("LAST MODIFIED from file :" + lastModified);

        NetworkService.getInstance().getImage(imageUrl, new NetworkServiceListener() {

            @Override
            public void getImagePerformed(byte[] rawData, String lastModified) {
                FileOutputStream fos;
                try {
                    fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                    fos.write(rawData);
                    fos.flush();
                    fos.close();

                    if (lastModified != null) {
                        // The server's last-modified string is parsed with the Date(String)
                        // constructor and written as the file's modification time, so the next
                        // performGetImage for this name reads that date back from the file.
                        Date date = new Date(lastModified);
                        file.setLastModified(date.getTime());
                    }
                } catch (IOException e) {
                }
                syncNotifyDataSetChanged();
            }

            @Override
            public void getImageNotModified() {
            }

            @Override
            public void getImageFailed(Throwable reason) {
                // When a local file exists, the cache is left as it is. Only a missing file gets
                // the placeholder, and caching it under fileName also stops loadLocalImage from
                // starting decode threads for that name.
                if (!file.exists()) {
                    synchronized (mImageCache) {
                        mImageCache.put(fileName, mFlyerPalceholder);
                    }
                }
                syncNotifyDataSetChanged();
            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                getImageFailed(null);
            }
        }, lastModified);
    }

    /**
     * Returns the cached bitmap, which may be the placeholder or already recycled, or null. On a
     * miss it returns null at once and starts a thread that decodes the file if it exists, caches
     * the bitmap and requests a redraw.
     */
    private Bitmap loadLocalImage(final String filename) {
        Bitmap bitmap = null;
        boolean cached;
        synchronized (mImageCache) {
            cached = mImageCache.containsKey(filename);
            if (cached) {
                bitmap = mImageCache.get(filename);
            }
        }
        if (!cached) {
            Thread t = new Thread() {

                @SuppressWarnings("deprecation")
                public void run() {
                    File promoFile = mContext.getFileStreamPath(filename);
                    if (promoFile.exists()) {
                        try {
                            Bitmap bm = BitmapFactory.decodeStream(new FlushedInputStream(
                                    mContext.openFileInput(filename)));
                            synchronized (mImageCache) {
                                mImageCache.put(filename, bm);
                            }
                            syncNotifyDataSetChanged();
                        } catch (FileNotFoundException e) {
                        }
                    }
                }
            };
            t.start();
        }
        return bitmap;
    }

    /**
     * Recycles each bitmap not yet recycled, so a placeholder held under several keys is recycled
     * once, then empties the map. Rows drawn afterwards decode their files again.
     */
    public void recycleBitmaps() {
        synchronized (mImageCache) {
            Collection<Bitmap> bitmaps = mImageCache.values();
            DLog.hard(getClass().getSimpleName() + " has " + bitmaps.size() + " image(s).");
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    DLog.hard(getClass().getSimpleName() + " is recycling video memory...");
                    bitmap.recycle();
                }
            }
            mImageCache.clear();
        }
    }
}
