/*
 * Builds one detail page per promo item, showing name, prices, period, measure and feature icons,
 * with buttons to add the item to a shopping list, share it or set up a promo alert. Images follow
 * one path: loadLocalImage answers from a shared in-memory cache or starts a thread that decodes
 * the stored file, and performGetImage downloads into the same private file name. Successful
 * decodes and download completions or failures post notifyDataSetChanged through the handler, so
 * getView runs again and picks up the newly cached bitmap. mRequestedUrl stops a URL from being
 * requested twice while the adapter lives. The adapter is also the event receiver for the alert
 * channels dialog it opens, forwarding progress, messages and list refreshes to the hosting
 * activity.
 */
package it.galrivex.mobile.hd.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.utils.AlertConfigChannelsDialog;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.hd.utils.PromoAlertConfigChannelsDialog;
import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.model.AlertConfigs;
import it.galrivex.mobile.model.Flyer;
import it.galrivex.mobile.model.PromoItem;
import it.galrivex.mobile.model.PromoItemFeature;
import it.galrivex.mobile.model.PromoItems;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.adapters.SCSLListAddDialogAdapter;
import it.galrivex.mobile.shoppinglist.dialogs.SCSLItemPrefixDialog;
import it.galrivex.mobile.shoppinglist.model.SCSLItem;
import it.galrivex.mobile.shoppinglist.model.SCSLItemMovement;
import it.galrivex.mobile.utils.AlertConfigEventsReceiver;
import it.galrivex.mobile.utils.DisplayUtils;
import it.galrivex.mobile.utils.ImageCache;
import it.galrivex.mobile.utils.IntegrationUtils;
import it.galrivex.mobile.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class PromoDetailGalleryAdapter extends BaseAdapter implements  AlertConfigEventsReceiver {
	private Activity mActivity;
	private PromoItems mPromoItems;
	private Handler mHandler = new Handler();
	/**
	 * URLs already handed to performGetImage. Entries are never removed, so each URL is fetched at
	 * most once per adapter, whether or not the fetch succeeded.
	 */
	private ArrayList<String> mRequestedUrl = new ArrayList<String>();
	private LayoutInflater mLayoutInflater;
	private float mDensity = 1f;
	/**
	 * Item of the most recent getView call, which changes as other pages are bound. alert() reads
	 * it, so the alert button's listener first sets it to the item at its own position.
	 */
	private PromoItem mPromoItem;
	/**
	 * These three fields hold only the buttons of the last bound page. The listeners use the
	 * captured position, not these fields.
	 */
	private Button mAddListButton;
	private Button mAlertButton;
	private Button mShareButton;
	/**
	 * True when the current external store's code matches any preferred store, or the default
	 * store for guests. It is combined with mIsExternalStore to hide the alert button.
	 */
	private boolean mIsFavouriteStore = false;
	private boolean mIsExternalStore = false;
	private boolean mFromAlert;
	private AlertConfig mRegisteredAlert;
	private int mPositionTap;
	/**
	 * Stored in the image cache under a file name whose download failed and has no local file, so
	 * that name shows this image.
	 */
	private Bitmap mPlaceholder;
	private String mShareText;
	private AlertConfigChannelsDialog mChannelsDialog;

	/**
	 * Reads the display density and placeholder, then works out mIsFavouriteStore. For example, a
	 * guest whose default store code equals the external store's code gets mIsFavouriteStore true.
	 */
	public PromoDetailGalleryAdapter(Activity activity, boolean fromAlert, boolean isExternalStore) {
		mActivity = activity;
		mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		mDensity = metrics.density;
		mPlaceholder = ((BitmapDrawable) mActivity.getResources().getDrawable(
				R.drawable.placeholder_img)).getBitmap();
		mIsExternalStore = isExternalStore;

		mFromAlert = fromAlert;

		mIsExternalStore = isExternalStore;

		Store currentStore = Commons.getInstance().getExternalStore();
		Stores preferredStores = null;
		// Guests have no preferred list, so a one-element list holding the default store stands in
		// for the comparison.
		if (Commons.getInstance().isGuest()){
			preferredStores = new Stores();
			preferredStores.getStores().add(Commons.getInstance().getDefaultStore());
		}else{
			preferredStores = Commons.getInstance().getPreferredStores();
		}

		// With no external store set, mIsFavouriteStore stays false.
		if (currentStore != null && preferredStores != null ){
			for (Store store : preferredStores.getStores()) {
				if (store.getCode().equals(currentStore.getCode()))
					mIsFavouriteStore = true;
			}
		}

	}

	/**
	 * Passing null empties the gallery, since getCount then returns 0. The refresh is posted, not
	 * run directly, so this may be called from any thread.
	 */
	public void setPromoItems(PromoItems items) {
		mPromoItems = items;
		syncNotifyDataSetChanged();
	}



	/**
	 * Pages are never enabled as list items, so only the buttons made clickable in getView respond
	 * to taps.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return mPromoItems != null ? mPromoItems.getPromoItems().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPromoItems != null ? mPromoItems.getPromoItems().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout view = (LinearLayout) convertView;
		// Inflates a page only when no recycled view is supplied.
		if (view == null) {
			view = (LinearLayout) mLayoutInflater.inflate(
					R.layout.promo_item_detail_item, null);
		}
		

		view.setClickable(false);
		mPromoItem = mPromoItems.getPromoItems().get(position);

		mAddListButton = (Button) view.findViewById(R.id.promo_item_button_add_list);
		mShareButton = (Button)view.findViewById(R.id.promo_item_share_button);
		mAlertButton = (Button)view.findViewById(R.id.promo_item_alert_button);

		mAddListButton.setClickable(true);
		mShareButton.setClickable(true);
		mAlertButton.setClickable(true);

		// The listener looks up the item by the captured position at click time, because
		// mPromoItem may by then hold another page's item.
		mAddListButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final PromoItem promoItem = mPromoItems.getPromoItems().get(position);
				final SCSLListAddDialogAdapter adapter = new SCSLListAddDialogAdapter(mActivity);
				// Lists the shopping lists as single choice with none preselected (-1). The
				// positive button does nothing unless a list was chosen.
				AlertDialog.Builder builder = new AlertDialog.Builder(DisplayUtils.getThemedContext(mActivity));
				builder.setTitle(Dictionary.getString("lista_spesa_promotion_title"))
						.setPositiveButton(Dictionary.getString("lista_spesa_promotion_button"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(adapter.getSelectedItem() != null){
											// add the actual item to selected list
											final SCSLItem item = SCSLItem.newItem(promoItem.getItemDescription(), promoItem.getCode(), adapter.getSelectedItem().getUUID(), Long.MIN_VALUE);
											item.save();
											SCSLItemMovement itemMovement = SCSLItemMovement.newItemMovement(item.getUUID(),adapter.getSelectedItem().getUUID(), "IH", 0);
											itemMovement.save();

											// this method show dialog to insert item prefix
											SCSLItemPrefixDialog dialog2 = new SCSLItemPrefixDialog(DisplayUtils.getThemedContext(mActivity), item.getTitle(), item.getPrefix(), new SCSLItemPrefixDialog.ItemPrefixDialogListener () {
												@Override
												public void onPrefixSet(String prefix) {
													item.updatePrefix(prefix);
													item.save();
													Toast toast = Toast.makeText(mActivity, Dictionary.getString("lista_spesa_promotion_result_message") + " " + adapter.getSelectedItem().getTitle(), Toast.LENGTH_SHORT);
													toast.show();
												}

											});
											// Dismissing also shows the confirmation, so the user
											// sees it even without entering a prefix.
											dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(DialogInterface dialog) {
													Toast toast = Toast.makeText(mActivity, Dictionary.getString("lista_spesa_promotion_result_message") + " " + adapter.getSelectedItem().getTitle(), Toast.LENGTH_SHORT);
													toast.show();

												}
											});
											dialog2.show();
										}


									}
								}

						).setSingleChoiceItems(adapter , -1, null);

				AlertDialog dialog = builder.create();

				dialog.show();
			}
		});
		mShareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				share(mPromoItems.getPromoItems().get(position));
			}
		});

		// Guests get a registration prompt, and registered users with alerts paused get a warning.
		// Only registered users with alerts enabled reach alert().
		mAlertButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPromoItem = mPromoItems.getPromoItems().get(position);
				if (!Commons.getInstance().isGuest()){
					boolean alertsEnabled = Commons.getInstance().readAlertStatus(mActivity);//ne controllo l'abilitazione
					if(alertsEnabled)
						alert();
					else
						showUserDialog(mActivity.getString(R.string.warning), mActivity.getString(R.string.alerts_paused_dialog));
				}else{
					showUserDialog(mActivity.getString(R.string.warning), mActivity.getString(R.string.guest_user_register_alert_alert));
				}
			}
		});


		// Hidden when the detail was opened from an alert, or when the page belongs to an external
		// store that is not among the favourites.
		if (mFromAlert || (mIsExternalStore && !mIsFavouriteStore))
			mAlertButton.setVisibility(View.GONE);

		if (Commons.getInstance().isGuest())
			mAddListButton.setVisibility(View.GONE);

		TextView text = (TextView)view.findViewById(R.id.promo_item_detail_product_name_text);
		text.setText(mPromoItem.getLongDescription());
		text = (TextView)view.findViewById(R.id.promo_item_detail_product_price_text);
		text.setText(mPromoItem.getNewPrice());

		TextView oldPrice = (TextView)view.findViewById(R.id.promo_item_detail_product_oldprice_text);
		oldPrice.setText(mPromoItem.getOldPrice());

		// ORs in the strike-through flag so the old price keeps its other paint flags.
		oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		ImageView image = (ImageView)view.findViewById(R.id.promo_item_image);
		ImageView txtImage = (ImageView)view.findViewById(R.id.promo_type_image);
		setImages(mPromoItem, image, txtImage);

		text = (TextView)view.findViewById(R.id.promo_item_detail_product_detail_text);
		text.setText(mPromoItem.getMeasure());

		// Only items with promo type 2 show the extra thumbnail image.
		if (mPromoItem.getPromoType() ==  2){
			ImageView fra = (ImageView)view.findViewById(R.id.fragola_ico_image);
			setPromoThumb(mPromoItem, fra);
			fra.setVisibility(View.VISIBLE);
		}

		// The period is shown only when both dates exist. If formatting throws, dateTime stays
		// null and the text view shows empty text.
		if(mPromoItem.getStartDate() != null && mPromoItem.getEndDate() != null){
			text = (TextView) view.findViewById(R.id.promo_item_detail_pretty_date_period_text);
			String dateTime = null;
			try {
				dateTime = Utils.formatPromoPeriod(mPromoItem.getStartDate(),mPromoItem.getEndDate(),0);
			} catch(Exception e) {
			}
			text.setText(dateTime);
		}
		text = (TextView) view.findViewById(R.id.promo_item_detail_message_text);
		text.setText(Commons.getInstance().getMessaggioPromoScadenza());

		// Any exception while adding feature icons is swallowed, so the rest of the page still
		// displays.
		try{
			if (mPromoItem.hasFeatures()){
				LinearLayout feautures_container = (LinearLayout) view.findViewById(R.id.item_features_container);
				for (PromoItemFeature feature : mPromoItem.getPromoItemFeatures()){
					feautures_container.addView(getPromoItemFeatureImage(feature));
				}
			}
		}catch (Exception e) {
		}

		return view;
	}

	/**
	 * Builds one feature icon. The converted values for 55 and 35 are each scaled by 2/3 with
	 * integer division, so 110 becomes 73 and 70 becomes 46.
	 */
	private ImageView getPromoItemFeatureImage(PromoItemFeature feature){
		ImageView iv = new ImageView(mActivity);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.convertDensityPixel(55, mActivity)* 2/3, Utils.convertDensityPixel(35, mActivity)* 2/3);
		params.rightMargin = Utils.convertDensityPixel(10, mActivity);
		iv.setLayoutParams(params);

		// Uses the text after the last slash as the cache and file name. With no slash,
		// lastIndexOf gives -1 and the whole URL is used.
		String fileName = feature.getImgUrl().substring(feature.getImgUrl().lastIndexOf('/') + 1);
		Bitmap localBitmap = loadLocalImage(fileName);
		// On a cache miss loadLocalImage returns null while its thread decodes, so the icon stays
		// empty until the posted refresh rebinds the page.
		if( localBitmap != null && !localBitmap.isRecycled()) {
			iv.setImageBitmap(localBitmap);
		} else if(!mRequestedUrl.contains(feature.getImgUrl())) {
			mRequestedUrl.add(feature.getImgUrl());
			performGetImage(fileName, feature.getImgUrl());			
		}

		return iv;
	}

	private void setPromoThumb (final PromoItem promoItem, final ImageView promothumb){
		// The cache key removes every slash and dot and then adds ".png", so "img/promo.gif"
		// becomes "imgpromogif.png".
		final String promoTypeImageFileName = (promoItem.getUrlThumbPromo().replace("/", "").replace(".", "")+".png").trim();

		Bitmap localBitmap = loadLocalImage(promoTypeImageFileName);
		if( localBitmap != null && !localBitmap.isRecycled()) {
			promothumb.setVisibility(View.VISIBLE);
			promothumb.setImageBitmap(localBitmap);

		} else {
			promothumb.setVisibility(View.INVISIBLE);
		}
		// The download is requested the first time even when a local image exists, so the stored
		// file is checked against the server by its last-modified date.
		if(!mRequestedUrl.contains(promoItem.getUrlThumbPromo())) {
			mRequestedUrl.add(promoItem.getUrlThumbPromo());

			performGetImage(promoTypeImageFileName, promoItem.getUrlThumbPromo());

		}
	}
	private void setImages(final PromoItem promoItem, final ImageView promoImage, final ImageView promoTypeImage){			
		// The product image is stored under the item code plus ".png".
		final String promoImageFileName = (promoItem.getCode()+".png").trim();

		final String promoTypeImageFileName = (promoItem.getPromoItemUrl().replace("/", "").replace(".", "")+".png").trim();


		Bitmap localBitmap = loadLocalImage(promoImageFileName);
		if( localBitmap != null && !localBitmap.isRecycled()) {
			promoImage.setVisibility(View.VISIBLE);
			promoImage.setImageBitmap(localBitmap);

		} else {
			promoImage.setVisibility(View.INVISIBLE);
		}
		if(!mRequestedUrl.contains(promoItem.getItemImgUrl())) {
			mRequestedUrl.add(promoItem.getItemImgUrl());

			performGetImage(promoImageFileName, promoItem.getItemImgUrl());
		}


		localBitmap = loadLocalImage(promoTypeImageFileName);
		// Unlike the product image, this one is checked only for null, not for being recycled.
		if( localBitmap != null) {
			promoTypeImage.setVisibility(View.VISIBLE);
			promoTypeImage.setImageBitmap(localBitmap);
		} else {
			promoTypeImage.setVisibility(View.INVISIBLE);
		}
		if(!mRequestedUrl.contains(promoItem.getPromoItemUrl())) {
			mRequestedUrl.add(promoItem.getPromoItemUrl());
			performGetImage(promoTypeImageFileName, promoItem.getPromoItemUrl());
		}	

	}

	/**
	 * Sends the stored file's last-modified date with the request, so the server can answer "not
	 * modified" instead of sending the image again.
	 */
	private void performGetImage(final String fileName, final String url) {
		final File f = mActivity.getFileStreamPath(fileName);
		final Date currentLastModified = Utils.getLastModified(f);
		NetworkService.getInstance().getImage(url, new NetworkServiceListener() {

			@Override
			public void getImagePerformed(byte[] rawData, String lastModified) {
				FileOutputStream outputStream;
				try {
					// Overwrites the private file under the same name that loadLocalImage reads.
					// The file's modification time is then set from the server's Last-Modified
					// value, which the next request sends back.
					outputStream = mActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
					outputStream.write(rawData);
					outputStream.flush();
					outputStream.close();

					if (lastModified != null ) {
						Date date = new Date(lastModified);
						f.setLastModified(date.getTime());
					}

					

				} catch (IOException e) {
				}
				// The refresh is posted even when writing failed, so the page rebinds either way.
				syncNotifyDataSetChanged();
			}

			@Override
			public void getImageFailed(Throwable output) {
				// On failure with no local file, the placeholder is stored under the file name.
				// loadLocalImage then returns it and never reads the disk for this name.
				// mRequestedUrl still holds the URL, so no retry happens while this adapter lives.
				if (!f.exists())
					ImageCache.getInstance().getmImageCache().put(fileName, mPlaceholder);
				syncNotifyDataSetChanged();
			}

			// Nothing is written and no refresh is posted, so the existing file and cached bitmap
			// stay in use.
			@Override
			public void getImageNotModified() {
				
			}

			@Override
			public void onNetworkCallFailed(int statusCode) {
				// Treated like getImageFailed: the placeholder is cached only when no earlier
				// download exists on disk.
				if (!f.exists())
					ImageCache.getInstance().getmImageCache().put(fileName, mPlaceholder);
				syncNotifyDataSetChanged();
			}
		}, currentLastModified);
	}

	/**
	 * Returns the cached bitmap at once. On a miss it returns null and starts a new thread that
	 * decodes the file, caches it and posts a refresh. If the file does not exist, nothing is
	 * cached, and each later call starts another lookup.
	 */
	private Bitmap loadLocalImage(final String filename) {
		Bitmap out = null;
		if(ImageCache.getInstance().getmImageCache().containsKey(filename)) {
			out = ImageCache.getInstance().getmImageCache().get(filename);
		} else {

			Thread t = new Thread() {

				@Override
				public void run() {
					File f = mActivity.getFileStreamPath(filename);
					if(f.exists()) {
						try {
							Bitmap value = BitmapFactory.decodeStream(mActivity
									.openFileInput(filename));
							ImageCache.getInstance().getmImageCache().put(filename, value);
							syncNotifyDataSetChanged();
						} catch (FileNotFoundException e) {
							// Should not happen because of the check
							// above
						}
					}
				}

			};
			t.start();

		}

		return out;
	}

	/**
	 * Clears the items, and with them the gallery. The extra posted refresh follows the one
	 * setPromoItems already posts.
	 */
	public void reset() {
		setPromoItems(null);
		syncNotifyDataSetChanged();
	}

	/**
	 * The Handler belongs to the looper of the thread that built the adapter, so decode threads
	 * and network callbacks can request a refresh on that thread.
	 */
	private void syncNotifyDataSetChanged() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Shares only when the default store has at least one flyer. The link is the first flyer's
	 * direct PDF URL, or empty when it has none, and the text always names the default store, even
	 * on an external store page.
	 */
	private void share(PromoItem news) {

		if (Commons.getInstance().getDefaultStore().getFlyers().size()!=0){
			Flyer f = Commons.getInstance().getDefaultStore().getFlyers().get(0);
			String link="";
			if (f.getFlyerPdfUrlDiretto()!=null)
				link=f.getFlyerPdfUrlDiretto();

			mShareText = news.getItemDescription() 
					+ " " 
					+ mActivity.getString(R.string.offers_galrivex)
					+ " "
					+ Commons.getInstance().getDefaultStore().getDescription()
					+ "  "
					+ link;
			String subject = mActivity.getString(R.string.share_store_detail_news);
			mActivity.startActivity(IntegrationUtils.
					getShareIntent(mActivity, link, subject, mShareText));
		}
	}

	/**
	 * Looks up an existing "Promo" alert for the page's store and opens the channels dialog with a
	 * single push label and no images. The dialog is kept so dismissCallerDialog can close it.
	 */
	private void alert(){
		String[] labels = { mActivity.getString(R.string.push_label) };
		Integer[] anImageId = {};

		mRegisteredAlert = searchForRegisteredAlert(Commons.getInstance().getAlertConfigs());


		Store externalStore = getCheckExternalStore();
		mChannelsDialog = new PromoAlertConfigChannelsDialog(this, mActivity, mRegisteredAlert, "Promo", externalStore.getCode(), labels, anImageId, mHandler, mPromoItem);
		mChannelsDialog.show();
	}

	/**
	 * Chooses the external store when the adapter was built for one, otherwise the default store.
	 * Both alert lookup and dialog creation use this choice.
	 */
	private Store getCheckExternalStore(){
		Store store;    	
		if (mIsExternalStore)
			store = Commons.getInstance().getExternalStore();
		else
			store = Commons.getInstance().getDefaultStore();

		return store;
	}


	/**
	 * Returns the first alert config of type "Promo" for the chosen store's code, or null when
	 * none matches.
	 */
	private AlertConfig searchForRegisteredAlert(AlertConfigs alertConfigs){
		Store externalStore = getCheckExternalStore();
		String code = externalStore.getCode();

		AlertConfigs filteredAlerts = HDUtils.filterAlertConfigsByType(alertConfigs, "Promo");
		filteredAlerts = HDUtils.filterAlertConfigsByStore(filteredAlerts, code);
		if (filteredAlerts.getAlertConfigs().size() == 0)
			return null;
		return filteredAlerts.getAlertConfigs().get(0);
	}



	/**
	 * Unlike the other forwarding methods, this cast is not wrapped in a try, so it relies on the
	 * host being GalrivexHD.
	 */
	@Override
	public void showProgressAsync() {
		((GalrivexHD)mActivity).showProgressAsync();
	}

	@Override
	public void hideProgressAsync() {
		try{
			((GalrivexHD)mActivity).hideProgressAsync();
		}catch(Exception e){
			// Does nothing
		}
	}

	@Override
	public void showUserDialog(String title, String message) {
		try{
			((GalrivexHD)mActivity).showUserDialog(title, message);
		}catch(Exception e){
			// Does nothing
		}
	}

	@Override
	public void alertConfigsServerErrorOccurred(int responseCode) {
		// Not used

	}

	@Override
	public void alertConfigsErrorOccurred(Throwable error) {
		// Not used

	}

	@Override
	public void updateData() {
		// Update the alert list
		try{
			((GalrivexHD)mActivity).updateAlertList();
		}catch(Exception e){
			// Does nothing
		}
	}

	/**
	 * Closes the dialog opened by alert(). It does nothing if alert() has not run yet.
	 */
	@Override
	public void dismissCallerDialog() {
		if (mChannelsDialog!=null)
			mChannelsDialog.dismiss();
	}
}
