/*
 * Binds promotions to list rows and lets the user add one to the current card. getView fills each
 * row through a ViewHolder kept in the row's tag: name, availability text, selected or normal
 * styling, discount badge, highlight icon and product image. Each image comes from the inherited
 * mImageCache, or is requested through loadImage on a miss. A tap on the plus area checks the free
 * slots through the callback and calls NetworkService. On success the handler stores the returned
 * promotions, drops the row with refreshPromotions and hides the progress indicator.
 */
package it.galrivex.mobile.hd.one2one;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.one2one.One2OneActivePromotions;
import it.galrivex.mobile.model.one2one.One2OnePromotion;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.Utils;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class PromotionsAdapter extends CommonAdapter {

	/**
	 * -1 matches no position, so no row starts highlighted; setSelectedPosition changes it.
	 */
	private int mSelectedPosition=-1;

	private One2OnePromotion[] mPromotions;
	private One2OneActivityCallback mCallback;
	/**
	 * When set, one highlight icon is used for every row: "flag1" gives the flag1 icon and any
	 * other value the flag2 icon. When null, each promotion's own flags decide.
	 */
	private String mSpecialFlag;

	/**
	 * Views of one row, looked up once when the row is inflated and then reused through the row's
	 * tag.
	 */
	class ViewHolder
	{
		@InjectView(R.id.promo_item_image) ImageView imageView;
		@InjectView(R.id.promo_item_name) TextView promoName;
		@InjectView(R.id.item_count) TextView promoAvailableNumber;
		@InjectView(R.id.add_promo_image) ImageButton addPromoButton;
		@InjectView(R.id.greater_advantage_image) ImageView greaterAdvantageImage;
		@InjectView(R.id.promo_discount_image) ImageView promoDiscountImage;
		@InjectView(R.id.promo_highlighted_image) ImageView isHighlightedImage;
		@InjectView(R.id.txt_promo_discount) TextView txtPromoDiscount;
		@InjectView(R.id.linearPromoPlus) View linearPromoPlus;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	public PromotionsAdapter(One2OneActivityCallback callback, Context context, One2OnePromotion[] promotions, String specialFlag) {
		super(context);
		mPromotions = promotions;
		this.mCallback = callback;
		this.mSpecialFlag = specialFlag;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		// an empty list still shows one row with the "no item" message
		return mPromotions!=null ? (mPromotions.length==0 ? 1 : mPromotions.length) : 0;
	}

	@Override
	public One2OnePromotion getItem(int position) {
		return mPromotions!=null ? mPromotions[position] : null;
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// With an empty array the single "no item" row reports itself as not enabled, so it cannot
		// be clicked.
		return mPromotions!=null && mPromotions.length != 0;
	}

	@Override
	protected Bitmap getPlaceholder() {
		return null;
	}

	public One2OnePromotion[] getPromotions() {
		return mPromotions;
	}

	/**
	 * Stores the row to draw highlighted and redraws the list through the base class's
	 * syncNotifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		mSelectedPosition=position;
		syncNotifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View item, ViewGroup container) {

		// getCount reports one row for an empty array, so position 0 arrives here and gets the
		// empty-list layout.
		if(mPromotions.length == 0) {
			item =  mInflater.inflate(R.layout.empty_list, null);
			((TextView)item.findViewById(R.id.empty)).setText(R.string.no_item);
		} else {
			final One2OnePromotion promo = mPromotions[position];
			ViewHolder viewHolder;

			// A fresh row is inflated and bound once; a recycled row brings its holder back from
			// the tag.
			if (item == null)
			{
				item = mInflater.inflate(R.layout.one2one_promotions_item, null);
				viewHolder = new ViewHolder(item);
				item.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) item.getTag();
			}
			viewHolder.promoName.setText(promo.getShortDescription());
			// Example: availability 1 uses available_item, 2 uses available_items.
			viewHolder.promoAvailableNumber.setText(promo.getMaxAvailability()+" "+mContext.getResources().getString ((promo.getMaxAvailability() > 1 ? R.string.available_items : R.string.available_item)));

			// Both branches set background, both text colours and the button drawable, so a
			// recycled row never keeps the previous row's styling.
			if(position==mSelectedPosition){
				item.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bkg_bianco_prodotti));
				viewHolder.promoName.setTextColor(mContext.getResources().getColor(R.color.blue_label));
				viewHolder.promoAvailableNumber.setTextColor(mContext.getResources().getColor(R.color.blue_label));
				viewHolder.addPromoButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.add_promo_pressed));
			} else {
				item.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bkg_prodotti_selector));
				viewHolder.promoName.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.promoAvailableNumber.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.addPromoButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.add_promo_selector));
			}

			viewHolder.greaterAdvantageImage.setVisibility(promo.isGreaterAdvantageExisting() ? View.VISIBLE : View.GONE);

			// The discount badge image is loaded from the promotion's logo URL.
			String discountValueUrl = promo.getLogoUrl();
			
			// The badge is shown only for a non-empty, non-null discount value and a non-null logo
			// URL; otherwise the badge and its text are both hidden.
			if(!"".equals(promo.getDiscountValue()) && promo.getDiscountValue()!=null && discountValueUrl!=null)
			{
				try {
					// On a cache miss or a recycled bitmap, loadImage is asked for the URL; an
					// exception here is swallowed so the rest of the row still binds.
					Bitmap bitmap = mImageCache.get(discountValueUrl);
					if(bitmap==null || bitmap.isRecycled()){
						loadImage(discountValueUrl);
					} 
					else{
						viewHolder.promoDiscountImage.setImageBitmap(bitmap);
					}
				} catch (Exception e){}
				viewHolder.promoDiscountImage.setVisibility(View.VISIBLE);
				// Example: a discount of "10" is formatted with the promotion's pattern and shown;
				// a negative value such as "-5" keeps the text hidden.
				if (Float.parseFloat(promo.getDiscountValue()) >= 0) {
					viewHolder.txtPromoDiscount.setVisibility(View.INVISIBLE);
					final TextView promoPerc =viewHolder.txtPromoDiscount;
					// Padding needs the laid-out view, so it is posted to the view's queue, and
					// the text stays invisible until the padding is applied.
					promoPerc.post(new Runnable(){
						public void run(){
							Utils.addPaddingTextPromo(promoPerc,promo.getxOrigin(),promo.getyOrigin(), promo.getHeight(), promo.getWidth(), mContext);

							promoPerc.setVisibility(View.VISIBLE);
						}
					});
					DecimalFormat format = new DecimalFormat(promo.getFormatter());
					viewHolder.txtPromoDiscount.setText(format.format(Float.parseFloat(promo.getDiscountValue())));
					// The stored colour is prefixed with '#', so it must be hex digits that
					// Color.parseColor accepts.
					viewHolder.txtPromoDiscount.setTextColor(Color.parseColor("#"+promo.getColor()));
				} else {
					viewHolder.txtPromoDiscount.setVisibility(View.INVISIBLE);
				}

			} else {
				viewHolder.promoDiscountImage.setVisibility(View.INVISIBLE);
				viewHolder.txtPromoDiscount.setVisibility(View.INVISIBLE);
			}

			// Visible by default; only a promotion with neither flag, and no special flag set,
			// hides it.
			viewHolder.isHighlightedImage.setVisibility(View.VISIBLE);
 			String imageUrl = null;
			if(mSpecialFlag!=null){
				if(mSpecialFlag.equals("flag1")) {
					imageUrl=mCallback.getSettings().getFlag1CategoryIconUrl();
				} else {
					imageUrl=mCallback.getSettings().getFlag2CategoryIconUrl();
				}
			} else {
				// A promotion carrying both flags uses the icon of the flag that the settings list
				// as highest priority.
				if(promo.isFlag1() && promo.isFlag2()){
					if(mCallback.getSettings().getHighestPriorityFlag().equals("flag1"))
						imageUrl=mCallback.getSettings().getFlag1CategoryIconUrl();
					else
						imageUrl=mCallback.getSettings().getFlag2CategoryIconUrl();
				} else if(promo.isFlag1()) {
					imageUrl=mCallback.getSettings().getFlag1CategoryIconUrl();
				} else if(promo.isFlag2()) {
					imageUrl=mCallback.getSettings().getFlag2CategoryIconUrl();
				} else {
					viewHolder.isHighlightedImage.setVisibility(View.GONE);
				}
			}
			if(imageUrl != null) {
				try {
					Bitmap bitmap = mImageCache.get(imageUrl);
					if(bitmap==null || bitmap.isRecycled()) {
						loadImage(imageUrl);
					} else {
						viewHolder.isHighlightedImage.setImageBitmap(bitmap);
					}
				} catch (Exception e){}
			}

			// Focusable children would take focus from the list row and stop row clicks, so both
			// are made non-focusable.
			viewHolder.addPromoButton.setFocusable(false);
			viewHolder.linearPromoPlus.setFocusable(false);

			viewHolder.linearPromoPlus.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					RemoteLogger.logSection("SCEGLI_IL_TUO_SCONTO", "AGGIUNTA", "code="+promo.getCodArt()+";tipo="+promo.getTypeNumber());						

					One2OneActivePromotions activePromos = mCallback.getCurrentPromos();
					// With zero free slots, an error is shown and no request is sent.
					if(activePromos.getFreePromotions() == 0) {
						mCallback.showErrorDialog(mContext.getResources().getString(R.string.max_promo_reached_alert));
					} else {
						// The progress indicator is shown and the promotion detail removed before
						// the request starts.
						mCallback.showProgressAsync();						

						mCallback.removePromoDetail();

						// The promotion is added to the card code of the callback's current card.
						NetworkService.getInstance().addOne2OnePromotionToCard(mCallback.getCurrentFidatyCard().getCardCode(), promo, new NetworkServiceListener() {							

							@Override
							public void addOne2OnePromotionToCardPerformed(final One2OneActivePromotions p) {
								// On success, on the handler, the new active promotions are
								// stored, this row's bind-time position is removed and the
								// progress is hidden.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mCallback.updateCurrentPromos(p, false);
										// Removes the position captured when this row was bound.
										refreshPromotions(position);
										mCallback.hideProgressAsync();
									}
								});
								syncNotifyDataSetChanged();
							}

							@Override
							public void onNetworkCallFailed(int statusCode) {
								// Each failure path hides the progress indicator and shows an
								// error through the async variants.
								mCallback.hideProgressAsync();
								mCallback.showErrorDialogAsync(mContext.getResources().getString(R.string.boot_failure));
							}

							@Override
							public void addOne2OnePromotionToCardFailed(Throwable t) {
								mCallback.hideProgressAsync();
								// A thrown failure with no connection gets a network-error
								// message; with a connection it gets boot_failure.
								if(!Utils.isConnected(mContext))
									mCallback.showErrorDialogAsync("Errore di rete");
								else
									mCallback.showErrorDialogAsync(mContext.getResources().getString(R.string.boot_failure));
							}
						});
					}
				}
			});

			try {
				Bitmap bitmap = mImageCache.get(promo.getImagePath());
				if(bitmap==null||bitmap.isRecycled()) {
					// The image is hidden while loading so a recycled row does not show the
					// previous product's bitmap.
					if(viewHolder.imageView.getVisibility() == View.VISIBLE) {
						viewHolder.imageView.setVisibility(View.INVISIBLE);
					}
					loadImage(promo.getImagePath());
				} else {
					if(viewHolder.imageView.getVisibility() == View.INVISIBLE) {
						viewHolder.imageView.setVisibility(View.VISIBLE);
					}
					viewHolder.imageView.setImageBitmap(bitmap);
				}
			} catch (Exception e){}
		}

		return item;
	}

	/**
	 * Copies every element except the given index, in order. Example: four promotions and index 1
	 * leave elements 0, 2 and 3; an index outside the array copies them all.
	 */
	private void refreshPromotions(int selectedPITextImage) {
		LinkedList<One2OnePromotion> newPromos = new LinkedList<One2OnePromotion>();
		for(int i=0; i<mPromotions.length; i++) {
			if(i != selectedPITextImage) {
				newPromos.add(mPromotions[i]);
			}
		}
		One2OnePromotion[] newPromosArray = new One2OnePromotion[newPromos.size()];
		for(int j=0; j<newPromosArray.length; j++) {
			newPromosArray[j] = newPromos.get(j);
		}
		mPromotions = newPromosArray;
	}
}
