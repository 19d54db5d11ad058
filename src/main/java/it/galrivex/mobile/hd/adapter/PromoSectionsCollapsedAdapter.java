package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.PromoSection;
import it.galrivex.mobile.model.PromoSections;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Collapsed promo sections adapter class
 */
public class PromoSectionsCollapsedAdapter extends CommonAdapter {

	/**
	 * The data source
	 */
	private PromoSections mPromoSections;

	/**
	 * The promo images cache, key is the file name, value is the bitmap
	 */
	private HashMap<String, Bitmap> mImageCache;

	/**
	 * The placeholder bitmap
	 */
	private Bitmap mPlaceholder;

	/**
	 * The selected item position
	 */
	private int mSelectedPosition;

	/**
	 * Icon URLs already handed to the network service. Each URL is requested at most once per
	 * adapter instance, so a later redraw never re-downloads it.
	 */
	private ArrayList<String> requestedUrl = new ArrayList<String>();

	/**
	 *
	 * @param context The context
	 */
	public PromoSectionsCollapsedAdapter(Context context) {
		super(context);
		mImageCache = new HashMap<String, Bitmap>();
		// -1 means no row is selected, because no position matches it.
		mSelectedPosition = -1;
	}

	/**
	 * set promo sections
	 * 
	 * @param promoSections
	 */
	public void setPromoSections(PromoSections promoSections) {
		mPromoSections = promoSections;
		syncNotifyDataSetChanged();
	}

	/**
	 * Get promosections number
	 * 
	 * @return the number of promo sections or 0 if there are no promo sections
	 */
	@Override
	public int getCount() {
		return (mPromoSections != null) ? mPromoSections.getPromoSections()
				.size() : 0;
	}

	/**
	 * Get the promo section at the given position
	 * 
	 * @param position
	 *            the position
	 * @return the promo section at the given position or null if there are
	 *         no promo sections
	 */
	@Override
	public Object getItem(int position) {
		return (mPromoSections != null) ? mPromoSections.getPromoSections()
				.get(position) : null;
	}

	/**
	 * Get the item id at the given position
	 * 
	 * @param position
	 *            the item position
	 * @return the item position
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Set the selected item position
	 * 
	 * @param position
	 *            the item position
	 */
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		syncNotifyDataSetChanged();
	}

	/**
	 * Get the item view at the given position (from inflate or reused)
	 * 
	 * @param position
	 *            the item position
	 * @param convertView
	 *            the view to be reused (may be null)
	 * @param parent
	 *            the parent view
	 * @return the item view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get from inflate or reuse view
		LinearLayout layout = (LinearLayout) convertView;

		if (convertView == null) {
			layout = (LinearLayout) mLayoutInflater.inflate(
					R.layout.promo_sections_collapsed_item, null);
		}

		// The pressed background marks the selected row. Every other row gets the selector back,
		// because recycled views may still carry the pressed background.
		if (position == mSelectedPosition) {
			layout.findViewById(R.id.promo_sections_collapsed_item_layout)
					.setBackgroundDrawable(
							mContext.getResources().getDrawable(R.drawable.bkg_promo_section_item_pressed));
		} else {
			layout.findViewById(R.id.promo_sections_collapsed_item_layout)
					.setBackgroundDrawable(
							mContext.getResources().getDrawable(R.drawable.promo_sections_item_selector));
		}

		// get promo section at position
		final PromoSection promoSection = (PromoSection) mPromoSections
				.getPromoSections().get(position);

		// update the ImageView
		final ImageView sectionImage = (ImageView) (layout
				.findViewById(R.id.section_image));

		setImages(promoSection, sectionImage);

		return layout;
	}

	private void setImages(final PromoSection promoSection,
			final ImageView sectionImage) {
		
		// Local file name comes from the section description with every "/" and "." removed, so it
		// stays one flat name in app storage and cannot hold a path. The ".png" is then appended.
		String fileName = Commons.getInstance()
				.getCommercialSectionDescriptionFromId(
						promoSection.getSectionId()).replace("/", "")
						.replace(".", "")
				+ ".png".trim();

		// Returns null until a background decode has filled the cache. The view stays INVISIBLE
		// until then, and the refresh that follows shows the image.
		Bitmap image = loadLocalImage(fileName);
		if (image != null) {
			sectionImage.setVisibility(View.VISIBLE);
			sectionImage.setImageBitmap(image);
		} else {
			sectionImage.setVisibility(View.INVISIBLE);
		}

		String iconUrl = Commons.getInstance()
				.getCommercialSectionIconUrlFromId(promoSection.getSectionId());

		// The network call is made even when a local copy exists. The file's last-modified date is
		// sent along so the server can answer "not modified".
		if (!requestedUrl.contains(iconUrl)) {
			requestedUrl.add(iconUrl);
			performGetImage(fileName, iconUrl);

		}

	}

	/**
	 * Retrieve an image asynchronously from the url using the network service
	 * 
	 * @param fileName
	 *            the image file name
	 * @param url
	 *            the image url
	 */
	private void performGetImage(final String fileName, String url) {

		// This is the same private file that loadLocalImage decodes. Its timestamp is what is sent
		// as the conditional date.
		final File file = mContext.getFileStreamPath(fileName);

		Date lastModified = Utils.getLastModified(file);

		DLog.hard("LAST MODIFIED from file :" + lastModified);

		NetworkService.getInstance().getImage(url,
				new NetworkServiceListener() {

					@Override
					public void getImagePerformed(byte[] rawData,
							String lastModified) {
						try {
							// write the image to the file
							FileOutputStream fos = mContext.openFileOutput(
									fileName, Context.MODE_PRIVATE);
							fos.write(rawData);
							fos.flush();
							fos.close();

							// The local file gets the server's Last-Modified time, so the next
							// request compares against the server's date and not the download
							// time.
							if (lastModified != null) {
								Date date = new Date(lastModified);
								file.setLastModified(date.getTime());
							}

							// Only the file was written. The next getView still misses the cache
							// and starts a background decode of the new file.
							syncNotifyDataSetChanged();
							
						} catch (IOException e) {
							getImageFailed(e);
						}
					}

					@Override
					public void getImageFailed(Throwable e) {
						
						// When no local file exists, a failure caches mPlaceholder under the file
						// name. mPlaceholder is never assigned here, so the entry is null, and
						// loadLocalImage then returns that null without trying the file again.
						if (!file.exists()) {
							synchronized (mImageCache) {
								mImageCache.put(fileName, mPlaceholder);
							}
						}
						syncNotifyDataSetChanged();
					}

					@Override
					public void onNetworkCallFailed(int responseCode) {
						if (!file.exists()) {
							synchronized (mImageCache) {
								mImageCache.put(fileName, mPlaceholder);
							}
						}
						syncNotifyDataSetChanged();
					}

					@Override
					public void getImageNotModified() {
						// Nothing was downloaded. A refresh still lets any pending local decode be
						// shown.
						syncNotifyDataSetChanged();
					}

				}, lastModified);
	}

	/**
	 * Load image from local file
	 * 
	 * @param filename
	 *            the name of the private app file to load
	 * @return the cached image, or null if it is not cached yet
	 */
	private Bitmap loadLocalImage(final String filename) {
		// init image
		Bitmap bitmap = null;

		// containsKey rather than a null check, so a null entry stored on failure still counts as
		// cached.
		boolean cached;
		synchronized (mImageCache) {
			cached = mImageCache.containsKey(filename);
			// get the image from the cache
			bitmap = mImageCache.get(filename);
		}
		if (!cached) {

			// Decoding happens off the UI thread. Every getView that misses the cache starts a new
			// thread for the same file until one of them fills the cache.
			Thread t = new Thread() {

				@Override
				public void run() {

					File promoFile = mContext.getFileStreamPath(filename);

					if (promoFile.exists()) {
						Bitmap bm;
						try {
							bm = BitmapFactory.decodeStream(mContext
									.openFileInput(filename));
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

		// This is null whenever the image was not already cached.
		return bitmap;
	}
	
	/**
	 * Recycle bitmaps
	 */
	public void recycleBitmaps() {
		// Every cached bitmap is recycled and the cache is cleared. The adapter must not draw
		// these bitmaps afterwards, and the next getView will reload them from the files.
		synchronized (mImageCache) {
			Collection<Bitmap> bitmaps = mImageCache.values();
			DLog.hard(getClass().getSimpleName() + " has " + bitmaps.size()
					+ " image(s).");
			int recycled = 0;
			for (Bitmap b : bitmaps) {
				if (b != null && !b.isRecycled()) {
					recycled += 1;
					b.recycle();
				}
			}
			DLog.hard(getClass().getSimpleName() + " has recycled " + recycled
					+ " image(s).");
			mImageCache.clear();
		}
	}
}
