/*
 * Binds a store's promotions list: a header at position 0, one row per flyer, a separator label at
 * the second-to-last position and a fixed promo row at the last. Flyer thumbnails come from
 * app-private files named by the MD5 hex of the thumbnail URL. loadLocalImage returns a bitmap
 * from mImageCache or decodes the file on a background thread. performGetImage downloads each URL
 * at most once per adapter through NetworkService and writes the file. Both paths refresh the list
 * only from runnables posted to mHandler, and each refresh makes getView look the image up again.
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
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.FlushedInputStream;
import it.galrivex.mobile.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class PromoAdapter extends CachedAdapter {

	/**
	 * Indexed by list position, so it needs entries at the header, separator and promo positions
	 * too; getView reads only the flyer positions.
	 */
	private ArrayList<Flyer> mFlyerList = new ArrayList<Flyer>();
	/**
	 * Set by the caller. When it is 0, the header and flyer branches are skipped and only the
	 * separator and promo branches can apply.
	 */
	private int mNumFlyers;
	/**
	 * Thumbnail URLs already passed to performGetImage, so each is requested at most once for this
	 * adapter, even after a failure.
	 */
	private ArrayList<String> mRequestedUrl = new ArrayList<String>();
	private Bitmap mFlyerPalceholder;

	public PromoAdapter(Context context) {
		super(context);
		mFlyerPalceholder = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flyer_placeholder);
	}

	public int getNumFlyers() {
		return mNumFlyers;
	}

	public void setNumFlyers(int mNumFlyers) {
		this.mNumFlyers = mNumFlyers;
	}

	public ArrayList<Flyer> getFlyerList() {
		return mFlyerList;
	}

	public void setFlyerList(ArrayList<Flyer> mFlyerList) {
		this.mFlyerList = mFlyerList;
	}

	public int getCount() {
		return this.mFlyerList != null ? this.mFlyerList.size() : 0;
	}

	public Object getItem(int position) {
		return this.mFlyerList != null ? this.mFlyerList.get(position) : Integer.valueOf(0);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View retrieve, ViewGroup paret) {

		LinearLayout layout = (LinearLayout) retrieve;

		// Position 0 is tested first because isFlyers is also true for it. With 3 flyers the list
		// has 6 rows: header 0, flyers 1–3, separator 4 and promo 5.
		if (isHeaderList(position) && (mNumFlyers != 0)) { // promo header label

			if (retrieve == null) {
				layout = (LinearLayout) mInflater.inflate(R.layout.store_locator_detail_items_label, null);
			}

			TextView txtLabel = (TextView) layout.findViewById(R.id.store_detail_items_label);

			txtLabel.setText(R.string.locator_detail_promo_label);
			txtLabel.setTextSize(18);

		} else if (isFlyers(position) && (mNumFlyers != 0)) {

			String fileName = null;

			if (retrieve == null) {
				layout = (LinearLayout) mInflater.inflate(R.layout.store_locator_detail_items, null);
			}

			Flyer flyerItem = mFlyerList.get(position);
			try {

				fileName = CryptoUtils.md5HexString(flyerItem.getUrlThumbnail());

				final ImageView img = (ImageView) layout.findViewById(R.id.store_detail_img);

				// May be null on a first bind while the file is decoded in the background; the
				// image then stays hidden until the posted refresh binds the row again.
				final Bitmap image = loadLocalImage(fileName);

				// A recycled bitmap can no longer be drawn, so it is treated like a missing one.
				if (image != null && !image.isRecycled()) {
					img.setVisibility(View.VISIBLE);
					img.setImageBitmap(image);
				} else {
					img.setVisibility(View.INVISIBLE);
				}

				if (!mRequestedUrl.contains(flyerItem.getUrlThumbnail())) {
					mRequestedUrl.add(flyerItem.getUrlThumbnail());
					performGetImage(fileName, flyerItem.getUrlThumbnail());
				}

				TextView descriptionText = (TextView) layout.findViewById(R.id.store_detail_label);

				if (flyerItem != null && flyerItem.getDescription() != null) {
					descriptionText.setText(flyerItem.getDescription());
				} else {
					descriptionText.setText(mContext.getString(R.string.no_flyers));
				}

			} catch (Exception e) {
			}
		} else if (isSeparator(position)) {// store promo separator

			if (retrieve == null) {
				layout = (LinearLayout) mInflater.inflate(R.layout.store_locator_detail_items_label, null);
			}
			TextView txtLabel = (TextView) layout.findViewById(R.id.store_detail_items_label);
			txtLabel.setText(R.string.locator_detail_promo_store_label);
			txtLabel.setTextSize(18);
		} else if (isPromo(position)) { // static promo item

			if (retrieve == null) {
				layout = (LinearLayout) mInflater.inflate(R.layout.store_locator_detail_items, null);
			}

			TextView descriptionText = (TextView) layout.findViewById(R.id.store_detail_label);
			descriptionText.setText(mContext.getString(R.string.locator_detail_promo_simple_label));

			ImageView imgService = (ImageView) layout.findViewById(R.id.store_detail_img);
			imgService.setImageResource(R.drawable.promo_fragola_icon);
		}
		return layout;
	}

	@Override
	public int getViewTypeCount() {
		// Three pools: 0 for the header and separator labels, 1 for flyer rows and 2 for the promo
		// row. Flyer and promo rows share a layout but are recycled separately.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		if (!isHeaderList(position) && !isSeparator(position)) {
			if (isFlyers(position)) {
				return 1;
			} else {
				return 2;
			}
		} else {
			return 0;
		}
	}

	private boolean isPromo(int position) {
		// The separator and promo rows are counted from the end because the number of flyers
		// varies; with 2 rows, position 0 is the separator and 1 is the promo.
		if (position == getCount() - 1) {
			return true;
		}
		return false;
	}

	private boolean isSeparator(int position) {
		if (position == getCount() - 2) {
			return true;
		}
		return false;
	}

	private boolean isFlyers(int position) {
		// True for position 0 as well, so getView and getItemViewType test the header first.
		if ((position == getCount() - 1) || (position == getCount() - 2)) {
			return false;
		}
		return true;
	}

	// return true if it is the promo header
	private boolean isHeaderList(int position) {
		if (position == 0) {
			return true;
		}
		return false;
	}

	private void performGetImage(final String fileName, final String imageUrl) {

		final File file = mContext.getFileStreamPath(fileName);
		// The stored file's date is sent with the request. If the server answers not-modified,
		// getImageNotModified does nothing and the existing file stays in use.
		Date lastModified = Utils.getLastModified(file);
		DLog.hard("LAST MODIFIED from file :" + lastModified);
		NetworkService.getInstance().getImage(imageUrl,

		new NetworkServiceListener() {

			@Override
			public void getImagePerformed(byte[] rawData, String lastModifiedFromServer) {
				try {
					// MODE_PRIVATE replaces any earlier file of the same name with the new bytes.
					FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
					fos.write((byte[]) rawData);

					fos.flush();
					fos.close();

					if (lastModifiedFromServer != null) {
						// The server's date string is parsed with Date(String) and copied onto the
						// file, so the next request sends the server's date rather than the local
						// write time.
						Date date = new Date(lastModifiedFromServer);
						file.setLastModified(date.getTime());
					}

				} catch (IOException e) {
				}

				// Posted whether or not the write succeeded; the next bind looks the image up
				// again.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}

			@Override
			public void getImageFailed(Throwable ex) {
				// With no local file, caching the placeholder under the file name stops
				// loadLocalImage from retrying decoding and shows the fallback image. The map is
				// written on the handler's thread, as in CachedAdapter.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!file.exists()) {
							mImageCache.put(fileName, mFlyerPalceholder);
						}
						notifyDataSetChanged();
					}
				});
			}

			@Override
			public void getImageNotModified() {
			}

			@Override
			public void onNetworkCallFailed(int value) {
				// A network-level failure is handled the same way as a failed image download.
				getImageFailed(null);
			}

		}, lastModified);
	}

	/**
	 * On a hit, returns the cached value, which may be null. On a miss, returns null and starts a
	 * thread that decodes the file, if it exists, and posts the bitmap into mImageCache with a
	 * refresh. Until the file exists or an entry is cached, each miss starts another thread.
	 */
	private Bitmap loadLocalImage(final String filename) {
		Bitmap bitmap = null;
		if (mImageCache.containsKey(filename)) {
			bitmap = mImageCache.get(filename);
		} else {
			// decode the cached file in the background and refresh the list when done
			Thread thread = new Thread() {
				@Override
				public void run() {
					File promoFile = mContext.getFileStreamPath(filename);

					if (promoFile.exists()) {
						BitmapFactory.Options o = new BitmapFactory.Options();
						// Decodes at a quarter of the width and height, so an 800x600 thumbnail
						// becomes 200x150 and uses a sixteenth of the memory.
						o.inSampleSize = 4;

						try {
							final Bitmap bm = BitmapFactory.decodeStream(new FlushedInputStream(mContext.openFileInput(filename)), null, o);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// The bitmap reaches the row only on the refresh posted here,
									// when getView finds the key in the cache.
									mImageCache.put(filename, bm);
									notifyDataSetChanged();
								}
							});

						} catch (FileNotFoundException e) {
						}

					}
				}
			};
			thread.start();
		}

		return bitmap;
	}

	@Override
	protected Bitmap getPlaceholder() {
		return mFlyerPalceholder;
	}
}
