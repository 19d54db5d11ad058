/*
 * Shows the banner images of a HomepageBanners in a swipeable strip. Each banner string is both
 * the download URL and, once flattened, the name of an app-private file whose decoded bitmap sits
 * in a locked map. getView reads the map through loadLocalImage, whose thread decodes the file on
 * a miss, and starts one download per URL through performGetImage. After a download the handler
 * recycles and drops the old cached bitmap so the next bind decodes the new file; after a failure
 * the placeholder stays cached only until a posted removal. setHomepageBanners and every async
 * result refresh the view through the handler.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.HomepageBanners;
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

public class HomepageBannerAdapter extends SwipeIndicatorAdapter {
    /**
     * Bound to the looper of the thread that builds the adapter; all refreshes and cache evictions
     * run there.
     */
    private final Handler handler = new Handler();
    private HomepageBanners mHomepageBanners;
    /**
     * URLs already requested; each one is downloaded at most once per adapter.
     */
    private ArrayList<String> mRequestedUrl = new ArrayList<String>();
    /**
     * Maps a file name to its decoded bitmap; loader threads and network callbacks write it, so
     * every access locks it.
     */
    private HashMap<String, Bitmap> mImageCache = new HashMap<String,Bitmap>();
    private LayoutInflater mLayoutInflater;
    private Bitmap mFlyerPalceholder;

    public HomepageBannerAdapter(Context context) {
        super(context, new LinearLayout(context));
        init();
    }

    public HomepageBannerAdapter(Context context, LinearLayout swipeIndicatorContainer) {
        super(context, swipeIndicatorContainer);
        init();
    }

    public HomepageBannerAdapter(Context context, LinearLayout swipeIndicatorContainer, int selectorResId) {
        super(context, swipeIndicatorContainer, selectorResId);
        init();
    }

    /**
     * Shared by the three constructors; it reads mContext, so it runs after the super call.
     */
    private void init() {
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFlyerPalceholder = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flyer_placeholder);
    }

    /**
     * Posts the refresh, so the new count reaches the list on the handler's thread even if this is
     * called from elsewhere.
     */
    public void setHomepageBanners(HomepageBanners flyers) {
        this.mHomepageBanners = flyers;
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        // Each banner is a String that also serves as its image URL.
        return mHomepageBanners != null ? mHomepageBanners.getBanners().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mHomepageBanners != null ? mHomepageBanners.getBanners().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String banner =  mHomepageBanners.getBanners().get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.homepage_banner_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Bitmap bm = null;
        try {
            // Drops every slash and dot and appends .png, e.g. img/b.png becomes imgbpng.png.
            String fileName = banner.replace("/", "").replace(".", "") + ".png".trim();
            bm = loadLocalImage(fileName);
            // A missing or recycled bitmap hides the image and keeps its layout space until a
            // refresh brings one.
            if (bm != null && !bm.isRecycled()) {
                holder.flyerImage.setVisibility(ImageView.VISIBLE);
                holder.flyerImage.setImageBitmap(bm);
            } else {
                holder.flyerImage.setVisibility(ImageView.INVISIBLE);
            }
            // The download is requested whether or not a cached or local image exists, but only
            // for the first bind of each URL.
            if (!mRequestedUrl.contains(banner)) {
                mRequestedUrl.add(banner);
                performGetImage(fileName, banner);
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Passes the current file's date from Utils.getLastModified to getImage along with the
     * listener; the file may not exist yet.
     */
    private void performGetImage(final String fileName, String imageUrl){
        final File file = mContext.getFileStreamPath(fileName);
        Date lastModified = Utils.getLastModified(file);
        DLog.hard("LAST MODIFIED from file :" + lastModified);
        NetworkService.getInstance().getImage(imageUrl, new NetworkServiceListener() {

            @Override
            public void getImagePerformed(byte[] rawData, String lastModified) {
                try {
                    FileOutputStream fos =  mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                    fos.write(rawData);
                    fos.flush();
                    fos.close();

                    // Sets the file time from the server's string, parsed with Date(String).
                    if(lastModified != null){
                        Date date = new Date(lastModified);
                        file.setLastModified(date.getTime());
                    }

                } catch (IOException e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Recycles the bitmap decoded from the old file and drops its entry, so
                        // the next bind misses and decodes the file just written: cached old
                        // bitmap, file overwritten, entry removed, getView hides the image, thread
                        // caches the new bitmap, second refresh shows it.
                        synchronized (mImageCache) {
                            Bitmap toBeRecycled = mImageCache.get(fileName);
                            if (toBeRecycled != null) {
                                toBeRecycled.recycle();
                            }
                            mImageCache.remove(fileName);
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void getImageNotModified() {
            }

            @Override
            public void getImageFailed(Throwable error) {
                // Cached at once, so a bind that runs before the posted removal shows the
                // placeholder.
                synchronized (mImageCache) {
                    mImageCache.put(fileName, mFlyerPalceholder);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mImageCache) {
                            // After this removal, later binds go back to the disk: an existing
                            // file is decoded, otherwise the image stays hidden.
                            mImageCache.remove(fileName);
                        }
                        notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                // Status failures follow the same path as errors, with no Throwable.
                getImageFailed(null);
            }
        }, lastModified);
    }

    /**
     * Returns the cached bitmap, or null on a miss after starting a thread that decodes the file,
     * caches it under the lock and posts a refresh.
     */
    private Bitmap loadLocalImage(final String filename) {
        Bitmap bm = null;
        boolean cached;
        synchronized (mImageCache) {
            cached = mImageCache.containsKey(filename);
            if (cached) {
                bm = mImageCache.get(filename);
            }
        }
        if (!cached) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    File promoFile = mContext.getFileStreamPath(filename);
                    // With no file nothing is cached, so each later bind starts a new thread until
                    // a download writes the file.
                    if (promoFile.exists()) {
                        try {
                            Bitmap bm = BitmapFactory.decodeStream(new FlushedInputStream(mContext.openFileInput(filename)));
                            synchronized (mImageCache) {
                                mImageCache.put(filename, bm);
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        } catch (FileNotFoundException e) {
                        }
                    }
                }
            };
            t.start();
        }
        return bm;
    }

    /**
     * Holds the banner image view, which Butter Knife fills when the holder is built.
     */
    class ViewHolder {

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        @InjectView(R.id.homepage_banner_image) ImageView flyerImage;
    }

    /**
     * Recycles each live bitmap and empties the map under its lock; later binds decode from disk
     * again, while requested URLs are not fetched again.
     */
    public void recycleBitmaps() {
        synchronized (mImageCache) {
            Collection<Bitmap> list = mImageCache.values();
            DLog.hard(getClass().getSimpleName() + " has " + list.size() + " image(s).");
            for (Bitmap bitmap : list) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    DLog.hard(getClass().getSimpleName() + " is recycling video memory...");
                    bitmap.recycle();
                }
            }
            mImageCache.clear();
        }
    }
}
