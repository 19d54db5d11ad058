/*
 * Fills the pages of a pager that shows one promotion per page, and lets the user add the
 * promotion to the current card or remove it from the card through NetworkService. instantiateItem
 * inflates a page, stores it in mViewCache under its position and then calls fillPage, which reads
 * the page back from that cache to bind text, icons, the discount badge and the product image.
 * Category and discount icons found in the shared mImageCache are moved into mSpecialImagesCache,
 * and later pages read them from there. Network results are posted through mHandler before the
 * callback's promotion state and screens are updated.
 */
package it.galrivex.mobile.hd.one2one;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.one2one.One2OneActivePromotions;
import it.galrivex.mobile.model.one2one.One2OnePromotion;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class One2OneDetailPagerAdapter extends CachedPagerAdapter {

	private One2OnePromotion[] mPromos;
	private One2OneActivityCallback mCallback;
	private int layout;
	private String mSpecialFlag;
	private boolean isSearch;
	private Handler mHandler;
	/**
	 * Keyed by icon URL. Once a key is present, this map is consulted before mImageCache, so a
	 * null or recycled value under that key leaves the ImageView unchanged.
	 */
	private Map<String, Bitmap> mSpecialImagesCache = new HashMap<String, Bitmap>();

	/**
	 * The Handler binds to the Looper of the thread that runs the constructor, so every Runnable
	 * posted through mHandler later runs on that thread.
	 */
	public One2OneDetailPagerAdapter(Context context, One2OneActivityCallback callback, One2OnePromotion[] promos, int maxItems, int layout, String specialFlag, boolean isSearch) {
		super(context);
		mHandler = new Handler();
		DLog.hard(" One2OneDetailPagerAdapter constructor");
		mCallback = callback;
		mPromos = promos;
		mSpecialFlag = specialFlag;
		this.isSearch = isSearch;
		this.layout = layout;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		DLog.hard(" One2OneDetailPagerAdapter instantiate item");
		// The page is inflated without a parent and attached to the container two lines below.
		final ViewGroup view = (ViewGroup) mInflater.inflate(layout, null);
		view.setTag(position);
		// This must come before fillPage, because fillPage looks the page up in mViewCache by
		// position rather than taking the view as an argument.
		mViewCache.put(position, view);

		container.addView(view);
		RemoteLogger.logSection("SCEGLI_IL_TUO_SCONTO", "DETTAGLIO_ARTICOLO");
		fillPage(position);

		// The position serves as the page key and is also stored as the view's tag.
		return position;
	}

	@Override
	public int getCount() {
		DLog.hard(" One2OneDetailPagerAdapter promos lenght" + mPromos.length);
		return mPromos.length;
	}

	/**
	 * When setToAddFunction is true, the button adds the promotion. When it is false, the button
	 * removes it, but removal is refused while availability is below maxAvailability. For example,
	 * with availability 2 and max 5, the dialog text gets "2" and "5" in place of its two
	 * placeholders and no delete call is made.
	 */
	private void setDetailButtonFunctionToAdd(final One2OnePromotion promotion, Button button, boolean setToAddFunction) {
		if (setToAddFunction) {
			button.setBackgroundResource(R.drawable.detail_add_promo_selector);
			button.setText(R.string.add);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addItem(promotion);
				}
			});
		} else {
			button.setBackgroundResource(R.drawable.detail_remove_promo_selector);
			button.setText(R.string.remove);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DLog.hard("onItemDeleted, deleting item " + promotion.getShortDescription());
					if(promotion.getAvailability() < promotion.getMaxAvailability()) {
						String errorMessage = mContext.getResources().getString(R.string.error_message_delete_product).replace("{availability}", "" + promotion.getAvailability());
						errorMessage = errorMessage.replace("{maxavailability}", "" + promotion.getMaxAvailability());
						mCallback.showErrorDialog(errorMessage);
					} else {
						deleteItem(promotion);
					}
				}
			});
		}
	}

	/**
	 * Binds every widget of the cached page at pageNum. Positions at or past the array length show
	 * only the disabled view.
	 */
	private void fillPage(int pageNum) {

		final FrameLayout view = (FrameLayout) mViewCache.get(pageNum);
		FrameLayout enabledView = (FrameLayout) view.findViewById(R.id.detail_item_enabled_view);
		ImageButton disabledView = (ImageButton) view.findViewById(R.id.detail_item_disabled_view);
		if (pageNum < mPromos.length) {
			enabledView.setVisibility(View.VISIBLE);
			disabledView.setVisibility(View.GONE);
			TextView itemAvailability = (TextView) view.findViewById(R.id.detail_pieces);
			TextView itemDate = (TextView) view.findViewById(R.id.detail_date);
			TextView itemDescription = (TextView) view.findViewById(R.id.detail_item_description);

			Button detailButton = (Button) view.findViewById(R.id.detail_button);
			// A promotion that already matches one on the card gets the remove button, and any
			// other gets the add button.
			if (isElementActive(mPromos[pageNum])) {
				setDetailButtonFunctionToAdd(mPromos[pageNum], detailButton, false);
			} else {
				setDetailButtonFunctionToAdd(mPromos[pageNum], detailButton, true);
			}

			itemDescription.setText(mPromos[pageNum].getLongDescription());
			itemDate.setText(mContext.getResources().getString(R.string.in_promo_until) + " " + mPromos[pageNum].getArticleInPromoLastDate());

			ImageView advanceImage = (ImageView) view.findViewById(R.id.detail_advance);

			if (mPromos[pageNum].isGreaterAdvantageExisting()) {
				advanceImage.setVisibility(View.VISIBLE);
			} else {
				advanceImage.setVisibility(View.GONE);
			}

			final One2OnePromotion promo = mPromos[pageNum];
			ImageView evidenceImage = (ImageView) view.findViewById(R.id.detail_evidence);
			evidenceImage.setVisibility(View.VISIBLE);
			String imageUrl = null;

			// A non-null mSpecialFlag overrides the promotion's own flags. Any value other than
			// "flag1" selects the flag2 icon.
			if (mSpecialFlag != null) {
				if (mSpecialFlag.equals("flag1")) {
					imageUrl = mCallback.getSettings().getFlag1CategoryIconUrl();
				} else {
					imageUrl = mCallback.getSettings().getFlag2CategoryIconUrl();
				}
			} else {
				// When both flags are set, the settings' priority flag decides. When neither is
				// set, the icon is hidden and imageUrl stays null, so no lookup follows.
				if (promo.isFlag1() && promo.isFlag2()) {
					final String priorityFlag = mCallback.getSettings().getHighestPriorityFlag();
					if (priorityFlag.equals("flag1")) {
						imageUrl = mCallback.getSettings().getFlag1CategoryIconUrl();
					} else {
						imageUrl = mCallback.getSettings().getFlag2CategoryIconUrl();
					}
				} else if (promo.isFlag1()) {
					imageUrl = mCallback.getSettings().getFlag1CategoryIconUrl();
				} else if (promo.isFlag2()) {
					imageUrl = mCallback.getSettings().getFlag2CategoryIconUrl();
				} else {
					evidenceImage.setVisibility(View.GONE);
				}
			}

			if (imageUrl != null) {
				try {
					if (mSpecialImagesCache.containsKey(imageUrl)) {
						final Bitmap specialBitmap = mSpecialImagesCache.get(imageUrl);
						if(specialBitmap != null && !specialBitmap.isRecycled()) {
							evidenceImage.setImageBitmap(specialBitmap);
						}
					} else {
						final Bitmap bitmap = mImageCache.get(imageUrl);
						if (bitmap != null && !bitmap.isRecycled()) {
							evidenceImage.setImageBitmap(bitmap);
							// The result of Bitmap.createBitmap is kept under the URL and the
							// entry is dropped from mImageCache's map, so later pages take the
							// first branch.
							mSpecialImagesCache.put(imageUrl, Bitmap.createBitmap(bitmap));
							mImageCache.mBitmapCache.remove(imageUrl);
						} else {
							loadImage(evidenceImage, imageUrl, pageNum, true);
						}
					}
				} catch (final Exception e) {}
			}

			// gestire la percentuale dello sconto
			try {
				final ImageView percentageImage = (ImageView) view.findViewById(R.id.detail_percentage);
				final TextView txtPromoDiscount = (TextView) view.findViewById(R.id.txt_promo_discount);
				final String discountValueUrl = mPromos[pageNum].getLogoUrl();

				// The discount badge is shown only when the discount value is non-null and
				// non-empty and a logo URL exists. Otherwise both badge views are hidden.
				if (!"".equals(mPromos[pageNum].getDiscountValue()) && mPromos[pageNum].getDiscountValue() != null && discountValueUrl != null) {

					if (mSpecialImagesCache.containsKey(discountValueUrl)) {
						final Bitmap percentageBitmap = mSpecialImagesCache.get(discountValueUrl);
						if(percentageBitmap != null && !percentageBitmap.isRecycled()) {
							percentageImage.setImageBitmap(percentageBitmap);
						}
					} else {

						final Bitmap bitmap = mImageCache.get(discountValueUrl);
						if (bitmap != null && !bitmap.isRecycled()) {
							percentageImage.setImageBitmap(bitmap);
							mSpecialImagesCache.put(discountValueUrl, Bitmap.createBitmap(bitmap));
							mImageCache.mBitmapCache.remove(discountValueUrl);
						} else {
							loadImage(percentageImage, mPromos[pageNum].getLogoUrl(), pageNum);
						}
					}

					percentageImage.setVisibility(View.VISIBLE);

					// A discount value that is not a number throws here, and the catch below ends
					// the rest of the badge setup. A negative value hides the text but keeps the
					// logo.
					if (Float.parseFloat(mPromos[pageNum].getDiscountValue()) >= 0) {
						txtPromoDiscount.setVisibility(View.VISIBLE);
						final TextView promoPerc = txtPromoDiscount;

						// Posting defers the padding call to the view's message queue, so it runs
						// after the current binding pass. It uses the promotion's origin and size
						// values.
						promoPerc.post(new Runnable() {
							@Override
							public void run() {

								Utils.addPaddingTextPromo(promoPerc, promo.getxOrigin(), promo.getyOrigin(), (promo.getHeight()), promo.getWidth(), mContext);
							}
						});

						// The pattern comes from the promotion. For example, pattern "0" turns
						// 20.0 into "20", and a color "FF0000" becomes "#FF0000" before parsing.
						DecimalFormat format = new DecimalFormat(promo.getFormatter());
						txtPromoDiscount.setText(format.format(Float.parseFloat(promo.getDiscountValue())));
						txtPromoDiscount.setTextColor(Color.parseColor("#" + promo.getColor()));

					} else {
						txtPromoDiscount.setVisibility(View.GONE);
					}

				} else {
					percentageImage.setVisibility(View.GONE);
					txtPromoDiscount.setVisibility(View.GONE);
				}
			} catch (final Exception e) {}

			LinearLayout unavailableImage = (LinearLayout) view.findViewById(R.id.detail_not_available);

			if (mPromos[pageNum].isInStock()) {
				unavailableImage.setVisibility(View.GONE);
			} else {
				unavailableImage.setVisibility(View.VISIBLE);
			}

			ImageView itemImage = (ImageView) view.findViewById(R.id.detail_image);

			// Load image
			DLog.hard("imageurl: " + mPromos[pageNum].getImagePath());

			// Search results show the maximum availability, and other lists show the current
			// availability.
			if (isSearch) {
				itemAvailability.setText(mPromos[pageNum].getMaxAvailability() + " " + mContext.getResources().getString(R.string.pieces));
			} else {
				itemAvailability.setText(mPromos[pageNum].getAvailability() + " " + mContext.getResources().getString(R.string.pieces));
			}

			String url = mPromos[pageNum].getImagePath();

			// An image path containing that file name gets the bundled placeholder and is not
			// loaded.
			if (url != null && url.contains("bianca.jpg")) {
				itemImage.setImageResource(R.drawable.placeholder_img);
			} else {

				final Bitmap bitmap = mImageCache.get(url);

				if (bitmap != null && !bitmap.isRecycled()) {
					itemImage.setImageBitmap(bitmap);
				} else {
					loadImage(itemImage, url, pageNum);
				}
			}

			final int index = pageNum;
			// A tap opens the full image only after its bitmap is present and not recycled in
			// mImageCache.
			itemImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Bitmap bitmap = mImageCache.get(mPromos[index].getImagePath());

					if (bitmap != null && !bitmap.isRecycled()) {
						mCallback.switchToDetailImage(mPromos[index].getImagePath());
					}
				}
			});
		} else {
			// On the disabled page a tap goes back and opens the sliding drawer if it is closed.
			enabledView.setVisibility(View.GONE);
			disabledView.setVisibility(View.VISIBLE);
			disabledView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.performBack();
					if (!mCallback.getSlidingDrawer().isOpened()) {
						mCallback.getSlidingDrawer().animateOpen();
					}
				}
			});
		}
	}

	/**
	 * A promotion counts as active when the card's current list holds one with the same article
	 * code and type number. A null list or null promotions gives false.
	 */
	private boolean isElementActive(One2OnePromotion promotion) {
		boolean ret = false;
		if (mCallback.getCurrentPromos() != null && mCallback.getCurrentPromos().getPromotions() != null) {
			for (One2OnePromotion promo : mCallback.getCurrentPromos().getPromotions()) {
				if (promo.getCodArt().equals(promotion.getCodArt()) && promo.getTypeNumber() == promotion.getTypeNumber()) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * When the card has zero free promotions left, the limit dialog is shown and no request is
	 * sent. A null activePromos still lets the request go out.
	 */
	private void addItem(final One2OnePromotion promo) {

		One2OneActivePromotions activePromos = mCallback.getCurrentPromos();

		RemoteLogger.logSection("SCEGLI_IL_TUO_SCONTO", "AGGIUNTA", "code=" + promo.getCodArt() + ";tipo=" + promo.getTypeNumber());

		if (activePromos != null && activePromos.getFreePromotions() == 0) {
			mCallback.showErrorDialog(mContext.getResources().getString(R.string.max_promo_reached_alert));
		} else {

			mCallback.showProgressAsync();

			DLog.hard("Fidaty card code " + mCallback.getCurrentFidatyCard().getCardCode());

			NetworkService.getInstance().addOne2OnePromotionToCard(mCallback.getCurrentFidatyCard().getCardCode(), promo, new NetworkServiceListener() {

				@Override
				public void addOne2OnePromotionToCardPerformed(final One2OneActivePromotions promos) {

					DLog.hard("addOne2OnePromotionToCard performed");

					// Updating the promos, closing the detail and hiding the progress run together
					// on the Handler's thread, in that order.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mCallback.updateCurrentPromos(promos, true);
							mCallback.removePromoDetail();
							mCallback.hideProgressAsync();
						}
					});
				}

				@Override
				public void onNetworkCallFailed(int statusCode) {
					mCallback.hideProgressAsync();
					DLog.hard("addOne2OnePromotionToCard " + statusCode);
					mCallback.showErrorDialogAsync(mContext.getResources().getString(R.string.boot_failure));
				}

				@Override
				public void addOne2OnePromotionToCardFailed(Throwable reason) {
					mCallback.hideProgressAsync();
					if (!Utils.isConnected(mContext)) {
						mCallback.showErrorDialogAsync("Errore di rete");
					} else {
						mCallback.showErrorDialogAsync(mContext.getResources().getString(R.string.boot_failure));
					}

				}
			});
		}
	}

	/**
	 * Progress is shown before the request. Both failure paths hide it again and show an error
	 * dialog.
	 */
	private void deleteItem(final One2OnePromotion promotion) {

		mCallback.showProgressAsync();

		RemoteLogger.logSection("SCEGLI_IL_TUO_SCONTO", "RIMOZIONE", "code=" + promotion.getCodArt() + ";tipo=" + promotion.getTypeNumber());

		NetworkService.getInstance().deleteOne2OnePromotionFromCard(mCallback.getCurrentFidatyCard().getCardCode(), promotion, new NetworkServiceListener() {

			@Override
			public void deleteOne2OnePromotionFromCardPerformed(One2OneActivePromotions promos) {

				DLog.hard("deleteOne2OnePromotionFromCardPerformed, free size = " + promos.getFreePromotions());
				DLog.hard("deleteOne2OnePromotionFromCardPerformed, max size = " + promos.getMaxPromotions());

				// The new promotions are stored directly in the listener, before the screen
				// changes are posted to the Handler.
				mCallback.setCurrentPromos(promos);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallback.activePromoDatailBack();
						mCallback.updateOne2OneHomeFragment(true);
						mCallback.removePromoDetail();
					}
				});

				mCallback.hideProgressAsync();
			}

			@Override
			public void onNetworkCallFailed(int statusCode) {
				mCallback.hideProgressAsync();
				mCallback.showErrorDialogAsync(mContext.getResources().getString(R.string.boot_failure));
			}

			@Override
			public void deleteOne2OnePromotionFromCardFailed(Throwable reason) {
				mCallback.hideProgressAsync();
				if (!Utils.isConnected(mContext)) {
					mCallback.showErrorDialogAsync("Errore di rete");
				} else {
					mCallback.showErrorDialogAsync(mContext.getResources().getString(R.string.boot_failure));
				}
			}
		});
	}

	@Override
	protected Bitmap getPlaceholder() {
		return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder_img);
	}
}
