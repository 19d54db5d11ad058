/*
 * Feeds a swipeable strip of flyer thumbnails, one row per Flyer, and keeps decoded bitmaps in an
 * in-memory map keyed by a file name built from each thumbnail URL. On each bind, getView asks
 * loadLocalImage for the bitmap, and a cache miss starts a thread that decodes the app-private
 * file into the map. The first bind of each URL also calls performGetImage, whose listener writes
 * the downloaded bytes to that file. Every async result posts notifyDataSetChanged through the
 * handler, so a later bind picks up the new state; recycleBitmaps frees the cached bitmaps and
 * empties the map.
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

public class FlyerAdapter extends SwipeIndicatorAdapter {
	/**
	 * Created along with the adapter, so it posts to the looper of the constructing thread; loader
	 * threads and network callbacks use it to run refreshes there.
	 */
	private final Handler handler = new Handler();
	private ArrayList<Flyer> mFlyers;
	/**
	 * URLs already passed to performGetImage; nothing shown here removes entries, so each URL is
	 * downloaded at most once per adapter.
	 */
	private ArrayList<String> mRequestedUrl = new ArrayList<String>();
    /**
     * Maps a file name to its decoded bitmap, or to the placeholder after a failed download with
     * no local file; every access locks it because loader threads write it.
     */
    private HashMap<String, Bitmap> mImageCache = new HashMap<String,Bitmap>();
    private LayoutInflater mLayoutInflater;
    /**
     * Decoded once per adapter and reused for every failed download.
     */
    private Bitmap mFlyerPalceholder;

    public FlyerAdapter(Context context) {
        super(context, new LinearLayout(context));
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFlyerPalceholder = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flyer_placeholder);
    }

    public FlyerAdapter(Context context, LinearLayout swipeIndicatorContainer) {
        super(context, swipeIndicatorContainer);
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFlyerPalceholder = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flyer_placeholder);
    }

    public FlyerAdapter(Context context, LinearLayout swipeIndicatorContainer, int selectorResId) {
        super(context, swipeIndicatorContainer, selectorResId);
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFlyerPalceholder = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flyer_placeholder);
    }

    /**
     * Replaces the list without a refresh; rows change only on a later notifyDataSetChanged.
     */
    public void setFlyers(ArrayList<Flyer> flyers) {
		this.mFlyers = flyers;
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
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Needs a list from setFlyers first, as mFlyers is read here without a null check.
		Flyer flyerItem =  mFlyers.get(position);
		ViewHolder holder;
		
		// A new row is inflated and its holder stored as the tag; a reused row returns its holder
		// from the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.promo_flyer_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
        Bitmap bm = null;
        try {
            // Flattens the URL into a file name by dropping every slash and dot and appending
            // .png, e.g. img/a.jpg becomes imgajpg.png.
            String fileName = flyerItem.getUrlThumbnail().replace("/", "").replace(".", "") + ".png".trim();
            // Null on a cache miss while a thread decodes the file, so the first bind of an item
            // hides its image until the posted refresh.
            bm = loadLocalImage(fileName);
            // A bitmap that is already recycled is handled like a missing one.
            if (bm != null && !bm.isRecycled()) {
                holder.flyerImage.setVisibility(ImageView.VISIBLE);
                holder.flyerImage.setImageBitmap(bm);
            } else {
                holder.flyerImage.setVisibility(ImageView.INVISIBLE);
            }
            // The download is requested whether or not a cached or local image already exists, but
            // only once per URL.
            if (!mRequestedUrl.contains(flyerItem.getUrlThumbnail())) {
                mRequestedUrl.add(flyerItem.getUrlThumbnail());
                performGetImage(fileName, flyerItem.getUrlThumbnail());
            }
        } catch (Exception e) {
        }
		return convertView;
	}
	
	 /**
	  * Reads the file's current date through Utils.getLastModified and hands it to getImage
	  * together with the listener; the file may not exist yet.
	  */
	 private void performGetImage(final String fileName, String imageUrl){
		final File file = mContext.getFileStreamPath(fileName);
		Date lastModified = Utils.getLastModified(file);
		DLog.hard("LAST MODIFIED from file :" + lastModified);
	    NetworkService.getInstance().getImage(imageUrl, new NetworkServiceListener() {
	    	
			@Override
			public void getImagePerformed(byte[] rawData, String lastModified) {
				try {
					// Overwrites the private file. An entry already cached under this name stays,
					// so new bytes appear only after recycleBitmaps empties the map; with no
					// entry, the refresh below makes getView decode the new file.
					FileOutputStream fos =  mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
					fos.write(rawData);
					fos.flush();
					fos.close();
					
					// Sets the file time from the server's string, parsed with Date(String);
					// without a date the file keeps its write time.
					if(lastModified != null){
						Date date = new Date(lastModified);
						file.setLastModified(date.getTime());
					}
					
				} catch (IOException e) {
				}
				// Goes through the handler so the refresh runs on the adapter's thread whatever
				// thread this callback uses.
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
			
			@Override
			public void getImageNotModified() {
			}
			
			@Override
			public void getImageFailed(Throwable error) {
				// With no local file, caching the placeholder under the file name makes getView
				// show it instead of trying the disk again.
				if (!file.exists()) {
					synchronized (mImageCache) {
						mImageCache.put(fileName, mFlyerPalceholder);
					}
				}
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });

			}
			
			@Override
			public void onNetworkCallFailed(int statusCode) {
				// Status failures take the same path as errors, with no Throwable.
				getImageFailed(null);
			}
		}, lastModified);
	 }

    /**
     * Returns the cached bitmap, or null while a new thread decodes the file into the cache. The
     * cache is written by that thread while the UI thread reads it, so every access locks it.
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
                    // With no file, nothing is cached and the key stays absent, so each later bind
                    // starts another thread until a download writes the file.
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
     * Holds the row's image view, which Butter Knife fills from flyer_image when the holder is
     * built.
     */
    class ViewHolder {

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        @InjectView(R.id.flyer_image) ImageView flyerImage;
    }

    /**
     * Recycles each live bitmap under the map's lock and clears the map, so later binds decode
     * from disk again; URLs stay in mRequestedUrl, so no new downloads start.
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
