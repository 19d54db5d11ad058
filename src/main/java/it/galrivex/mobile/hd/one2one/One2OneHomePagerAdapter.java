/*
 * Lays out promotions on a paged Android view, six regular cells per page, with an optional
 * shuffle cell after the last item. The constructor counts promotions plus free slots and derives
 * the page count from that total. The pager calls instantiateItem for each page; it inflates the
 * page, stores it in the view cache under its page number, then fillPage reads it back and fills
 * each cell. Cells with a promotion get badges, discount artwork, stock state, title and image.
 * Free slots become disabled cells. Deletes, detail views, errors and the slot machine are all
 * passed to the callback or listener given to the constructor.
 */
package it.galrivex.mobile.hd.one2one;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.one2one.One2OneActivePromotions;
import it.galrivex.mobile.model.one2one.One2OnePromotion;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class One2OneHomePagerAdapter extends CachedPagerAdapter {

	public interface OnItemAddedListener {
		public void onItemAdded(One2OnePromotion promo);
	}

	public interface OnItemDeletedListener {
		/**
		 * Receives the tapped promotion together with its global index in the promotions array,
		 * which is the index stored on the delete button's tag.
		 */
		public void onItemDeleted(One2OnePromotion promo, int itemIndex);
	}

    private int CUSTOM_ITEMS_PER_PAGE = 0;
	private final int		ITEMS_PER_PAGE	= 6;

	private boolean isSlotMachineActive;
	
	private One2OneActivityCallback mCallback;
	private One2OneActivePromotions	mPromos;
	private int						mTotalPages			= 0;
	private int						mTotalItems			= 0;
	/**
	 * Holds copies of badge and discount bitmaps taken out of the shared image cache, so later
	 * pages reuse them without reloading. Entries are never removed here, and a recycled entry is
	 * skipped, which leaves the view with whatever image it had.
	 */
	private Map<String, Bitmap> mSpecialImagesCache = new HashMap<String, Bitmap>();

	private OnItemDeletedListener	mOnItemDeletedListener;

	public One2OneHomePagerAdapter(One2OneActivityCallback callback, Context context,
			OnItemDeletedListener onItemDeletedListener, One2OneActivePromotions obj, boolean isSlotActive) {
		super(context);

		mCallback = callback;

		DLog.hard("One2OneHomePagerAdapter, free size = " + obj.getFreePromotions());
		DLog.hard("One2OneHomePagerAdapter, max size = " + obj.getMaxPromotions());
		DLog.hard("One2OneHomePagerAdapter, size = " + obj.getPromotions().length);

		mCallback = callback;

		mPromos = obj;

		mOnItemDeletedListener = onItemDeletedListener;

		// Free slots count as items, so they get disabled cells and pages. For example, 4
		// promotions and 3 free slots give 7 items, which is 2 pages, with the shuffle cell in the
		// second slot of page 1.
		mTotalItems = mPromos.getPromotions().length + mPromos.getFreePromotions();
		
		isSlotMachineActive = isSlotActive;
		
		// This records the extra shuffle cell that the last page shows when the slot machine is
		// active. Pages are counted by the regular item cells only.
		if (isSlotActive) CUSTOM_ITEMS_PER_PAGE = 1; 
		else CUSTOM_ITEMS_PER_PAGE = 0;

		mTotalPages = calculatePagesByValue(mTotalItems);

	}

    @Override
	public Object instantiateItem(final ViewGroup container, int position) {
		// The page is stored in mViewCache before fillPage runs, because fillPage looks the page
		// up there by its number.
		ViewGroup v = (ViewGroup) this.mInflater.inflate(R.layout.one2one_page, null);

		v.setTag(position);
		this.mViewCache.put(position, v);

		container.addView(v);

		fillPage(position);

		// The page number itself is returned as the key object for this page, not the inflated
		// view.
		return position;
	}

    @Override
	public int getCount() {
		return this.mTotalPages;
	}

	/**
	 * Rounds up to whole pages, with a page holding 6 items plus 1 extra cell when the slot
	 * machine is active. The extra cell holds the shuffle item, so it is not counted. For example,
	 * 13 items at 6 per page gives 2 full pages with 1 left over, so 3 pages. Zero items gives
	 * zero pages.
	 */
	private int calculatePagesByValue(int value) {
		int res = value / ITEMS_PER_PAGE;
		int mod = value % ITEMS_PER_PAGE;

		int pages;

		if (mod == 0) {
			pages = res;
		} else {
			pages = res + 1;
		}

		return pages;
	}

	private void fillPage(int pageNum) {

		LinearLayout view = (LinearLayout) mViewCache.get(pageNum);

		// Here i is a global item index. Page n starts at n times 6, so page 1 covers indices
		// 6 to 11. The loop fills only the 6 regular cells, and the seventh cell is reached only
		// through the shuffle step below.
		int i = pageNum * ITEMS_PER_PAGE;
		for (; i < pageNum * ITEMS_PER_PAGE + ITEMS_PER_PAGE; i++) {
			// The offset within the page, from 0 to 5, selects one of the fixed cell views from
			// the layout.
			LinearLayout pageItem = getPageItemAtPosition(view, i - pageNum * ITEMS_PER_PAGE);
					
			int currentProduct = i;
			//Verifica se devo nascondere l'elemento o meno
			if (i < mPromos.getPromotions().length){
				setItemEnabled(pageItem, true);
				
				TextView itemTitle = (TextView) pageItem.findViewById(R.id.home_item_title);

				ImageButton deleteButton = (ImageButton) pageItem.findViewById(R.id.home_item_delete_button);
				// The tag holds the global index. The click handler reads the promotion from
				// mPromos at that index when the tap happens, not when the page is filled.
				deleteButton.setTag(i);
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (mOnItemDeletedListener != null) {
							RemoteLogger.logSection(
									"SCEGLI_IL_TUO_SCONTO",
									"RIMOZIONE",
									"code=" + mPromos.getPromotions()[(Integer) v.getTag()].getCodArt() + ";tipo=" + 
									mPromos.getPromotions()[(Integer) v.getTag()].getTypeNumber());
							mOnItemDeletedListener.onItemDeleted(mPromos.getPromotions()[(Integer) v.getTag()], (Integer) v.getTag());
						}
					}
				});

				ImageView advanceImage = (ImageView) pageItem.findViewById(R.id.home_item_advance);
				if (mPromos.getPromotions()[i].isGreaterAdvantageExisting()) {
					// ANTICIPO VISIBILE
					advanceImage.setVisibility(View.VISIBLE);
				} else {
					advanceImage.setVisibility(View.GONE);
				}

				// BADGE CATEGORIA
				final One2OnePromotion promo = mPromos.getPromotions()[i];

				ImageView evidenceImage = (ImageView) pageItem.findViewById(R.id.home_item_evidence);
				evidenceImage.setVisibility(View.VISIBLE);
				String imageUrl = null;
				// When both flags are set, the settings decide which badge wins. Only the exact
				// string "flag1" picks the first icon; any other value picks the second. With
				// neither flag set, imageUrl stays null and no image work is done.
				if (promo.isFlag1() && promo.isFlag2()) {
					// VISUALIZZO LA PIU' PRIORITARIA

					String priorityFlag = mCallback.getSettings().getHighestPriorityFlag();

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
					// NON VISUALIZZO BADGE
					evidenceImage.setVisibility(View.GONE);
				}

				if (imageUrl != null) {
					try {
						if (mSpecialImagesCache.containsKey(imageUrl)) {
							Bitmap specialBitmap = mSpecialImagesCache.get(imageUrl);
							if (specialBitmap != null && !specialBitmap.isRecycled()) {
								evidenceImage.setImageBitmap(specialBitmap);
							}
						} else {
							// On a hit in the shared cache, the bitmap is copied into the special
							// cache and its entry is removed from the shared one. After that, this
							// URL is always served from mSpecialImagesCache.
							Bitmap bitmap = mImageCache.get(imageUrl);
							if (bitmap != null && !bitmap.isRecycled()) {
								evidenceImage.setImageBitmap(bitmap);

								mSpecialImagesCache.put(imageUrl, Bitmap.createBitmap(bitmap));
								mImageCache.mBitmapCache.remove(imageUrl);
							} else {
								loadImage(evidenceImage, imageUrl, pageNum, true);
							}
						}
					} catch (Exception e) {

					}
				}
				
				// Any exception in this block is caught and ignored, so the stock overlay, title
				// and image below are still set. A discount value that does not parse as a float
				// throws before the percentage image is made visible.
				try {

					final TextView txtPromoDiscount = (TextView) pageItem.findViewById(R.id.txt_promo_discount);
					ImageView percentageImage   = (ImageView) pageItem.findViewById(R.id.home_item_percentage);

					// controllo se visualizzare percentuale
					String discountValueUrl = mPromos.getPromotions()[i].getLogoUrl();

					// VISUALIZZO LA PERCENTUALE
					if (!"".equals(mPromos.getPromotions()[i].getDiscountValue())
                            && mPromos.getPromotions()[i].getDiscountValue() != null
                            && discountValueUrl != null) {
						if (mSpecialImagesCache.containsKey(discountValueUrl)) {
							Bitmap percentageBitmap = mSpecialImagesCache.get(discountValueUrl);
							if (percentageBitmap != null && !percentageBitmap.isRecycled()) {
								percentageImage.setImageBitmap(percentageBitmap);
							}
						} else {
							Bitmap bitmap = mImageCache.get(discountValueUrl);
							if (bitmap != null && !bitmap.isRecycled()) {
								percentageImage.setImageBitmap(bitmap);

								mSpecialImagesCache.put(discountValueUrl, Bitmap.createBitmap(bitmap));
								mImageCache.mBitmapCache.remove(discountValueUrl);
							} else {
								loadImage(percentageImage, mPromos.getPromotions()[i].getLogoUrl(), pageNum, true);
							}
						}

						// Text is shown only for values of zero or more. The value is formatted
						// with the promotion's own DecimalFormat pattern and coloured with its
						// colour string, which gets a "#" prefix before parsing.
						if (Float.parseFloat(mPromos.getPromotions()[i].getDiscountValue()) >= 0.0f) {
							txtPromoDiscount.setVisibility(View.VISIBLE);

							final TextView promoPerc = txtPromoDiscount;

							// Padding is set from the promotion's origin and size in a posted
							// runnable, so it runs later on the UI thread and not while the page
							// is being filled.
							promoPerc.post(new Runnable() {
								@Override
								public void run() {
									Utils.addPaddingTextPromo(promoPerc, promo.getxOrigin(), promo.getyOrigin(), promo.getHeight(),
											promo.getWidth(), mContext);
								}
							});

							DecimalFormat format = new DecimalFormat(promo.getFormatter());
							txtPromoDiscount.setText(format.format(Float.parseFloat(promo.getDiscountValue())));
							txtPromoDiscount.setTextColor(Color.parseColor("#" + promo.getColor()));
						} else {
							txtPromoDiscount.setVisibility(View.GONE);
						}

						percentageImage.setVisibility(View.VISIBLE);
					} else {
						// NON VISUALIZZO LA PERCENTUALE
						txtPromoDiscount.setVisibility(View.GONE);
						percentageImage.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}

				// Verifico se il prodotto è disponibile
				LinearLayout unavailableImage = (LinearLayout) pageItem.findViewById(R.id.home_item_unavailable_layer);
				if (mPromos.getPromotions()[i].isInStock()) {
					unavailableImage.setVisibility(View.GONE);
				} else {
					unavailableImage.setVisibility(View.VISIBLE);
				}

				ImageView itemImage = (ImageView) pageItem.findViewById(R.id.home_item_image);
				String titleText;
				// The short description is preferred and the long one is the fallback. Either gets
				// the availability count and the localized pieces word appended, giving for
				// example "Pasta (3 pieces)".
				if (mPromos.getPromotions()[i].getShortDescription() != null && !mPromos.getPromotions()[i].getShortDescription().equals("")) {
					titleText = mPromos.getPromotions()[i].getShortDescription() + " (" + mPromos.getPromotions()[i].getMaxAvailability() + " " +  mContext.getResources().getString(R.string.pieces) + ")";
				} else {
					titleText = mPromos.getPromotions()[i].getLongDescription() + " (" + mPromos.getPromotions()[i].getMaxAvailability() + " " +  mContext.getResources().getString(R.string.pieces) + ")";
				}
				itemTitle.setText(titleText);

				String url = mPromos.getPromotions()[i].getImagePath();
				// A URL containing this name is shown as the bundled placeholder drawable and
				// never goes through the cache or loader.
				if (url != null && url.contains("bianca.jpg")) {
					itemImage.setImageResource(R.drawable.placeholder_img);
				} else {
					Bitmap bitmap = mImageCache.get(url);
					if (bitmap != null && !bitmap.isRecycled()) {
						itemImage.setImageBitmap(bitmap);
					} else {
						loadImage(itemImage, mPromos.getPromotions()[i].getImagePath(), pageNum);
					}

				}
			} else {
				// Indices past the real promotions, that is the free slots, render as disabled
				// cells.
				setItemEnabled(pageItem, false);
			}
			
			pageItem.setVisibility(View.VISIBLE);
			
			//Recupero passandolo il prodotto cliccato
			pageItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// currentProduct is captured per cell. Taps on cells without a real promotion
					// do nothing here, and their disabled button shows the error dialog instead.
					if (mPromos.getPromotions().length > currentProduct) {
				    	mCallback.switchToActivePromoDetailFragment(mPromos.getPromotions(), currentProduct, mTotalItems, null, isSlotMachineActive);		
					}
				}
			});
		
			// Dopo l'ultimo elemento mostro lo slot della slot machine
			if (i == mTotalItems - 1) {
				LinearLayout pageShuffleItem = getPageItemAtPosition(view, i + 1 - pageNum * ITEMS_PER_PAGE);
				setShuffleItemEnabled(pageShuffleItem);
				if (isSlotMachineActive) {
					pageShuffleItem.setVisibility(View.VISIBLE);
				} else {
					pageShuffleItem.setVisibility(View.GONE);
				}
				return;
			}
		}
	}
	
	/**
	 * Turns a cell into the slot machine entry. Both the enabled and disabled views are hidden and
	 * the shuffle container is shown. The inner button is made non-clickable so taps reach the
	 * container's click listener.
	 */
	private void setShuffleItemEnabled(LinearLayout pageShuffleItem) {
		final TextView shuffleButtonTxt = (TextView) pageShuffleItem.findViewById(R.id.home_item_shuffle_txt);
		shuffleButtonTxt.setText(Dictionary.getString("one2one_slot_machine_text_button"));
		final ImageButton shuffleItemsButton = (ImageButton) pageShuffleItem.findViewById(R.id.home_item_shuffle_view);
		shuffleItemsButton.setFocusable(false);
		shuffleItemsButton.setClickable(false);
		final RelativeLayout shuffleItemsView = (RelativeLayout) pageShuffleItem.findViewById(R.id.home_item_shuffle_container);
		shuffleItemsView.setClickable(true);
		shuffleItemsView.setFocusable(true);
		FrameLayout enabledView = (FrameLayout) pageShuffleItem.findViewById(R.id.home_item_enabled_view);
		ImageButton disabledView = (ImageButton) pageShuffleItem.findViewById(R.id.home_item_disabled_view);
		enabledView.setVisibility(View.GONE);
		disabledView.setVisibility(View.GONE);
		shuffleItemsView.setVisibility(View.VISIBLE);
		
		shuffleItemsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.getSlotMachine();
			}
		});		
		
		// Shows a pressed look on touch down and restores it on up or cancel. Moving more than 30
		// pixels on either axis from the touch-down point also restores it. Returning false lets
		// the click listener still run.
		shuffleItemsView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					firstX = event.getX();
					firstY = event.getY();
					
					shuffleButtonTxt.setTextColor(mContext.getResources().getColor(R.color.one2one_pressed_gray));
					shuffleItemsButton.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.shuffle_items_pressed));
				} if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float xDif = event.getX() - firstX;
					float yDif = event.getY() - firstY;
					if (Math.abs(xDif) > 30 || Math.abs(yDif) > 30) {
						shuffleButtonTxt.setTextColor(mContext.getResources().getColor(R.color.one2one_text_button_gray));
						shuffleItemsButton.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.shuffle_items));
					}
				} if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					shuffleButtonTxt.setTextColor(mContext.getResources().getColor(R.color.one2one_text_button_gray));
					shuffleItemsButton.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.shuffle_items));
				}
				
				return false;
			}
		});

	}

	/**
	 * The touch-down point is shared by every shuffle cell's touch listener and is written on each
	 * ACTION_DOWN.
	 */
	private float firstX;
	private float firstY;
	
	/**
	 * Switches a cell between its content view and a disabled button. Tapping the disabled button
	 * asks the callback to show an error built from the choose_item_from_list_below string.
	 */
	private void setItemEnabled(LinearLayout pageItem, boolean isEnabled) {
		FrameLayout enabledView = (FrameLayout) pageItem.findViewById(R.id.home_item_enabled_view);
		ImageButton disabledView = (ImageButton) pageItem.findViewById(R.id.home_item_disabled_view);
		if (isEnabled) {
			enabledView.setVisibility(View.VISIBLE);
			disabledView.setVisibility(View.GONE);
		} else {
			enabledView.setVisibility(View.GONE);
			disabledView.setVisibility(View.VISIBLE);
			disabledView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.showErrorDialog(mContext.getResources().getString(R.string.choose_item_from_list_below));
				}
			});
		}
	}

	/**
	 * Maps cell offsets 0 to 6 onto the seven cell ids of the page layout. Any other offset
	 * returns null.
	 */
	private LinearLayout getPageItemAtPosition(View container, int itemPosition) {
		LinearLayout layout = null;
		switch (itemPosition) {
			case 0:
				layout = (LinearLayout) container.findViewById(R.id.one2one_page_item_1);
				break;
			case 1:
				layout = (LinearLayout) container.findViewById(R.id.one2one_page_item_2);
				break;
			case 2:
				layout = (LinearLayout) container.findViewById(R.id.one2one_page_item_3);
				break;
			case 3:
				layout = (LinearLayout) container.findViewById(R.id.one2one_page_item_4);
				break;
			case 4:
				layout = (LinearLayout) container.findViewById(R.id.one2one_page_item_5);
				break;
			case 5:
				layout = (LinearLayout) container.findViewById(R.id.one2one_page_item_6);
				break;
			case 6:
				layout = (LinearLayout) container.findViewById(R.id.one2one_page_item_7);
				break;
		}
		return layout;
	}

	@Override
	protected Bitmap getPlaceholder() {
		// Decodes the placeholder resource again on every call, so each call returns a new bitmap.
		return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder_img);
	}
}
