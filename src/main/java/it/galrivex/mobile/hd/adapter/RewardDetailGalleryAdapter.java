/*
 * Builds the pages of a reward detail gallery from a list of Reward objects, one page per reward,
 * and forwards the alert configuration callbacks to the hosting GalrivexHD activity. getView fills
 * each page in a fixed order: name, big image from the base class cache, reservation type icon,
 * price boxes, reservation button, reward path and share button. The fields mReservationButton and
 * mShareButton are overwritten on every getView call, and manageRewardPath relies on
 * mReservationButton having just been set to the current page's button. mFromTabOnlyPoints, fixed
 * at construction, makes both the path target and the reservation request use points-only prices.
 */
package it.galrivex.mobile.hd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.hd.ActivityCallback;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.utils.AlertConfigChannelsDialog;
import it.galrivex.mobile.hd.utils.PreReservationDialog;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.prenotazione.ReservationActivity;
import it.galrivex.mobile.utils.AlertConfigEventsReceiver;
import it.galrivex.mobile.utils.IntegrationUtils;
import it.galrivex.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class RewardDetailGalleryAdapter extends CachedAdapter  implements AlertConfigEventsReceiver{
	
	private Handler mHandler;
	
	private Activity mActivity;
	private ActivityCallback mActivityCallback;
	private String mShareText;
	private Button mReservationButton;
	private Button mShareButton;
	private Bitmap mPlaceholder;
	
	private int mPositionTap;
	
	/**
	 * Held by reference exactly as passed to setRewardItems; null means the gallery has no pages.
	 */
	private ArrayList<Reward> mRewardItems;
	
	private PreReservationDialog mPreReservationDialog;
	
	private AlertConfigChannelsDialog mChannelsDialog;
	
	private boolean mFromTabOnlyPoints;
	
	/**
	 * fromAlert is not stored; selectTabOnlyPoints seeds mFromTabOnlyPoints, which the reservation
	 * click reads without changing it.
	 */
	public RewardDetailGalleryAdapter(Activity activity, boolean fromAlert, ActivityCallback activityCallback, boolean selectTabOnlyPoints) {
		super(activity);
		mHandler = new Handler();
		mActivity = activity;
		mActivityCallback = activityCallback;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Decoded once here and handed to the base class through getPlaceholder for images that
		// are not in the cache yet.
		mPlaceholder = ((BitmapDrawable)mActivity.getResources().getDrawable(R.drawable.placeholder_img)).getBitmap();
		
		mFromTabOnlyPoints = selectTabOnlyPoints;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, then asks the base class to refresh; passing
	 * null empties the gallery, as reset does.
	 */
	public void setRewardItems(ArrayList<Reward> rewardItems) {
		mRewardItems = rewardItems;
		syncNotifyDataSetChanged();
	}

	/**
	 * With isEnabled false for every position, no page reacts as a whole to list selection or
	 * clicks; only the buttons inside a page respond.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public int getCount() {
		return mRewardItems != null ? mRewardItems.size() : 0;
	}

	
	/**
	 * @return Reward se esiste la lista altrimenti null
	 */
	public Object getItem(int position) {
		return mRewardItems != null ? mRewardItems.get(position) : null;
	}


	public long getItemId(int position) {
		return position;
	}
	
	@Override
	protected Bitmap getPlaceholder() {
		return mPlaceholder;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout view = (LinearLayout) convertView;
		if (view == null) {
			view = (LinearLayout) mInflater.inflate(R.layout.reward_item_detail_item, null);
		}
		
		// Assumes a list is set: the gallery only asks for positions below getCount, which is 0
		// while the list is null.
		final Reward reward = mRewardItems.get(position);
		
		TextView itemNameText = (TextView) view.findViewById(R.id.reward_item_detail_name_text);
		itemNameText.setText(reward.getDescription());
		
		ImageView rewardImage = (ImageView) view.findViewById(R.id.reward_item_image);
		// A cache hit shows the bitmap at once; a miss hands the URL to loadImage in the base
		// class and leaves the image view as it is. Any exception is swallowed, so a broken image
		// cannot stop the rest of the page from being filled.
		try {
			Bitmap bitmap = mImageCache.get(reward.getBigImg());
			if (bitmap != null) {
				rewardImage.setImageBitmap(bitmap);
			} else {
				loadImage(reward.getBigImg());
			}
		} catch (Exception e) {
		}
		
		ImageView reservationTypeImage = (ImageView) view.findViewById(R.id.reservation_type_image);
		setImageFromReservationType(reservationTypeImage, position);
		
		//punti da carta con contributo oppure punti "modificati"
		if(reward.getPointsWithContribution() != 0) {
			//Visualizzazione punti sotto la foto, punti selezionati con contributo
			setPointsWithContributionLayout(view, reward);
			//Visualizzazione punti sotto il brand con i punti selezionati
			setOnlyPointsLayout(view, reward);
		} else { //selezionati solo punti
			setOnlyPointsModifiedLayout(view, reward);
		}
		
		// Assigned before manageRewardPath runs, which then shows or hides this same button
		// according to the card points.
		mReservationButton = (Button) view.findViewById(R.id.reward_item_button_reservation);
		
		if(!Commons.getInstance().isGuest()) {
			
			mReservationButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {				
					Intent i = new Intent(mActivity, ReservationActivity.class);
					// The Reward travels to ReservationActivity as an Intent extra, so it has to
					// be Parcelable or Serializable.
					i.putExtra("PARAM_REWARD_ITEM", reward);
					
					// A points-only reward is reserved in points-only mode for this tap only.
					boolean selectPointsOnly = mFromTabOnlyPoints;
					if(reward.getPointsWithContribution() == 0) {
						selectPointsOnly = true;
					}
					i.putExtra("PARAM_SELECT_POINTS_ONLY", selectPointsOnly);
					
					mActivity.startActivity(i);
				}
			});
		} else {
			// Guests get no reservation button; GONE also removes the space it would take.
			mReservationButton.setVisibility(View.GONE);
		}
		
		
		mShareButton = (Button) view.findViewById(R.id.reward_item_share_button);
		
		
		//Percorso premio
		if(!Commons.getInstance().isGuest()) {
			// manageRewardPath also sets the reservation button visibility, so for non-guests the
			// button stays visible only when the card holds enough points.
			manageRewardPath(view, reward);
		} else {
			// INVISIBLE rather than GONE keeps the path's space, so the guest page layout does not
			// shift.
			view.findViewById(R.id.reward_path_layout).setVisibility(View.INVISIBLE);
		}
		
		mShareButton = (Button) view.findViewById(R.id.reward_item_share_button);
		mShareButton.setClickable(true);
		// Each page's listener shares its own reward, captured as the final local of this getView
		// call.
		mShareButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				share(reward);
			}
		});
		
		return view;
	}

	/**
	 * Fills the box under the photo with the points-with-contribution price and the euro
	 * contribution. The amount uses Italian grouping and decimals: a contribution of 1234.5 shows
	 * as "+ 1.234,50".
	 */
	private void setPointsWithContributionLayout(View view, final Reward reward) {
		TextView pointsWithContributionText = (TextView) view.findViewById(R.id.points_with_contribution_text);
		pointsWithContributionText.setText(String.valueOf(reward.getPointsWithContribution()));
		
		TextView contributionText = (TextView) view.findViewById(R.id.contribution_text);
		contributionText.setText("+ " + String.format(Locale.ITALY, "%1$,.2f", Double.valueOf(reward.getContribution())));
	}

	/**
	 * Shows the points-only price in its own box; getView calls this only when the reward also has
	 * a contribution price.
	 */
	private void setOnlyPointsLayout(View view, final Reward reward) {
		TextView pointsOnlyText = (TextView) view.findViewById(R.id.points_only_text);
		pointsOnlyText.setText(String.valueOf(reward.getPointsOnly()));
	}
	
	/**
	 * Used when the reward has no contribution price. The main box is rewritten to show the
	 * points_only label over the bold points-only value. The separate points-only box and both
	 * contribution texts are hidden, and the strawberry icon is swapped for its variant with a top
	 * margin.
	 */
	private void setOnlyPointsModifiedLayout(View view, final Reward reward) {
		
		view.findViewById(R.id.only_points_layout).setVisibility(View.INVISIBLE);
		
		TextView pointsWithContributionText = (TextView) view.findViewById(R.id.points_with_contribution_text);
		pointsWithContributionText.setTypeface(null, Typeface.NORMAL);
		CharSequence pointsOnly = Html.fromHtml(mContext.getResources().getString(R.string.points_only) + "<br /><b>" + String.valueOf(reward.getPointsOnly()) + "</b>"); 
		pointsWithContributionText.setText(pointsOnly);
		pointsWithContributionText.setTextSize(26);
		
		TextView contributionText = (TextView) view.findViewById(R.id.contribution_text);
		contributionText.setVisibility(View.GONE);
		
		TextView contributionTextEuro = (TextView) view.findViewById(R.id.contribution_text_euro);
		contributionTextEuro.setVisibility(View.GONE);
		//riduco la dimensione del rettangolo e posiziono la fragola centrando verticalmente rispetto
		//al nuovo testo
		view.findViewById(R.id.reward_item_detail_item_fragola_with_margin_top).setVisibility(View.VISIBLE);
		view.findViewById(R.id.reward_item_detail_item_fragola).setVisibility(View.GONE);
	}

	/**
	 * Maps the reward's one-letter reservation type to an icon: B, C and E each get their own
	 * drawable, while A and any other value hide the icon. The type must not be null, since equals
	 * is called on it.
	 */
	private void setImageFromReservationType(ImageView reservationTypeImage, int position) {
		String reservationType = mRewardItems.get(position).getReservationType();
		//la lettera codifica il tipo di articolo
		
		if(reservationType.equals("A")) {
			reservationTypeImage.setVisibility(View.INVISIBLE);
		} else if(reservationType.equals("B")) {
			reservationTypeImage.setImageResource(R.drawable.icona_disponibile_prenotazione);
		} else if(reservationType.equals("C")) {
			reservationTypeImage.setImageResource(R.drawable.icona_direttamente_casa);
		} else if(reservationType.equals("E")) {
			reservationTypeImage.setImageResource(R.drawable.icona_prossimamente_disponibile);
		} else {
			reservationTypeImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Places the card's points marker along the reward path and picks the present images. The
	 * target is the points-only price when the adapter is in points-only mode or the reward has no
	 * contribution price; otherwise it is the points-with-contribution price.
	 */
	private void manageRewardPath(View view, final Reward reward) {
		
		int leftMarginDp;
		
		//
		//	Bottoni e immagini per pagina
		//
		ImageView redPresentImage = (ImageView)view.findViewById(R.id.red_present);
		ImageView bluePresentImage = (ImageView)view.findViewById(R.id.blue_present);
		ImageView reserveImage = (ImageView)view.findViewById(R.id.reserve_image);
		
		//
		//	Punti carta del pagina
		//
		LinearLayout fidatyCardPointsLeftLayout = (LinearLayout)view.findViewById(R.id.fidaty_card_points_left_layout);
		LinearLayout fidatyCardPointsRightLayout = (LinearLayout)view.findViewById(R.id.fidaty_card_points_right_layout);
		
		//
		//	Punti fragola del premio
		//
		float fragolaPoints = 0;
		
		// getCardPoints must hold a decimal int; otherwise parseInt throws NumberFormatException
		// and the rest of the page is not filled.
		int fidatyCardPoints = Integer.parseInt(CommonsBase.getInstance().getSelectedCardById(mContext).getCardPoints());
		
		//punti fragola modificati
		if(mFromTabOnlyPoints || reward.getPointsWithContribution() == 0) {
			fragolaPoints = reward.getPointsOnly();
		} else { //punti fragola con contributo
			fragolaPoints = reward.getPointsWithContribution();
		}
		
		LinearLayout selectedFidatyCardPointsLayout;
		//limite raggiunto
		if(fidatyCardPoints >= fragolaPoints) {
			// Target reached: the right-hand label is pinned at the end of the path and shows the
			// target rather than the card balance, while the red present, reserve image and
			// threshold label are shown.
			fidatyCardPointsLeftLayout.setVisibility(View.GONE);
			fidatyCardPointsRightLayout.setVisibility(View.VISIBLE);
			selectedFidatyCardPointsLayout = fidatyCardPointsRightLayout;
			
			redPresentImage.setVisibility(View.VISIBLE);
			bluePresentImage.setVisibility(View.GONE);
			reserveImage.setVisibility(View.VISIBLE);

			
			
			//finita la tratta, parto dalla fine
			leftMarginDp = 260;
			// The fixed 260 dp end position goes through Utils.convertDensityPixel to get the
			// pixel margin.
			int leftMarginPx = Utils.convertDensityPixel(leftMarginDp, mContext);
			
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectedFidatyCardPointsLayout.getLayoutParams();
			// Only the left margin is replaced; top and right become 0 and the existing bottom
			// margin is kept. The same is done in the other branch.
			lp.setMargins(leftMarginPx, 0, 0, lp.bottomMargin);
			selectedFidatyCardPointsLayout.setLayoutParams(lp);
			
			
			TextView fidatyCardPointsText =	(TextView) selectedFidatyCardPointsLayout.findViewById(R.id.fidaty_card_points_text);
			// Either label layout holds its text under one of two ids, so the plain id is tried
			// first and the _right id second.
			if(fidatyCardPointsText == null) {
				fidatyCardPointsText =	(TextView) selectedFidatyCardPointsLayout.findViewById(R.id.fidaty_card_points_text_right);
			}
			fidatyCardPointsText.setText(String.valueOf((int)fragolaPoints));
			
			//mostro la label "hai raggiunto..."
			view.findViewById(R.id.threshold_reached_label).setVisibility(View.VISIBLE);
			
		} else {//sto accumulando punti
			// Still collecting points: the blue present shows, and the reserve image and threshold
			// label are hidden.
			view.findViewById(R.id.threshold_reached_label).setVisibility(View.GONE);
			
			redPresentImage.setVisibility(View.GONE);
			bluePresentImage.setVisibility(View.VISIBLE);
			reserveImage.setVisibility(View.GONE);
			
			//la posizione minima per sx è fidatyCardPoints/reward.getPoints, il rapporto tra ciò che possiedo e ciò che serve
			//questo rapporto ci da un "peso" minimo della fragola rispetto alla tratta che c'è da fare.
			//	es: se ho 10000 punti e me ne servono 40000, la fragola partirà da 1/4 del percorso
			
			//il margine di partenza dipende dal layout dei punti usato
			if(fidatyCardPoints / fragolaPoints <= .5) {
				// The ratio is a float division because fragolaPoints is a float, so no integer
				// truncation happens. Up to half the target the left-hand label is used with a 136
				// dp base; above half, the right-hand label is used with a 130 dp base.
				fidatyCardPointsLeftLayout.setVisibility(View.VISIBLE);
				fidatyCardPointsRightLayout.setVisibility(View.GONE);
				selectedFidatyCardPointsLayout = fidatyCardPointsLeftLayout;
				leftMarginDp = 136;
				
			} else {
				fidatyCardPointsLeftLayout.setVisibility(View.GONE);
				fidatyCardPointsRightLayout.setVisibility(View.VISIBLE);
				selectedFidatyCardPointsLayout = fidatyCardPointsRightLayout;
				leftMarginDp = 130;
			}
			
			TextView fidatyCardPointsText =	(TextView) selectedFidatyCardPointsLayout.findViewById(R.id.fidaty_card_points_text);
			if(fidatyCardPointsText == null) {
				fidatyCardPointsText =	(TextView) selectedFidatyCardPointsLayout.findViewById(R.id.fidaty_card_points_text_right);
			}
			fidatyCardPointsText.setText(String.valueOf(fidatyCardPoints));
			// The marker moves ratio * 130 dp past the base, truncated to an int. For example,
			// 10000 of 40000 points gives 0.25 * 130 = 32.5, so 32, placing the left label at 136
			// + 32 = 168 dp. 30000 of 40000 points gives 97, placing the right label at 130 + 97 =
			// 227 dp.
			Double positionMultiplierValue = ((double) fidatyCardPoints / fragolaPoints) * 130.0;
			int positionMultiplier = positionMultiplierValue.intValue();
			int leftMarginPx = Utils.convertDensityPixel(leftMarginDp + positionMultiplier, mContext);
			
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectedFidatyCardPointsLayout.getLayoutParams();
			lp.setMargins(leftMarginPx, 0, 0, lp.bottomMargin);
			selectedFidatyCardPointsLayout.setLayoutParams(lp);
		}
		if(mReservationButton != null) {
			// Compared against the fewest points a reservation takes (points-only when there is
			// no contribution price), and it applies to the shared button field.
			if(fidatyCardPoints >= (reward.getPointsWithContribution() != 0 ? reward.getPointsWithContribution() : reward.getPointsOnly())) {
				mReservationButton.setVisibility(View.VISIBLE);
			} else {
				mReservationButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * setRewardItems(null) makes getCount return 0, so the gallery shows no pages.
	 */
	public void reset() {
		setRewardItems(null);
		syncNotifyDataSetChanged();
	}

	/**
	 * These progress and dialog calls require the host activity to be a GalrivexHD. The hide,
	 * dialog and updateData forwards swallow any exception, including a failed cast, while
	 * showProgressAsync lets it propagate.
	 */
	@Override
	public void showProgressAsync() {
		((GalrivexHD)mActivity).showProgressAsync();		
	}

	@Override
	public void hideProgressAsync() {
		try {
			((GalrivexHD)mActivity).hideProgressAsync();
		} catch (Exception e) {
		}
	}

	@Override
	public void showUserDialog(String title, String message) {
		try {
			((GalrivexHD) mActivity).showUserDialog(title, message);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The text is the description, then the text_share_reward string, then the big image URL when
	 * it is not null. The same URL and an empty email subject go to
	 * IntegrationUtils.getShareIntent. mShareText is overwritten on each share.
	 */
	private void share(Reward reward){
		mShareText = reward.getDescription() + " " + mActivity.getString(R.string.text_share_reward);
		
		String url = reward.getBigImg();
		mShareText += url != null ? " " + url : "";
		
		String emailSubject = "";
		
		Intent shareIntent = IntegrationUtils.getShareIntent(mActivity, url, emailSubject, mShareText);
        
        mActivity.startActivity(shareIntent);
        
	}
	
	/**
	 * Alert configuration errors, whether from the server or otherwise, are ignored by this
	 * adapter.
	 */
	@Override
	public void alertConfigsServerErrorOccurred(int statusCode) {
		
	}

	@Override
	public void alertConfigsErrorOccurred(Throwable t) {
		
	}

	/**
	 * Asks the host activity to refresh its alert list; any exception, including a failed cast, is
	 * swallowed.
	 */
	@Override
	public void updateData() {
		try {
			((GalrivexHD)mActivity).updateAlertList();
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing while mChannelsDialog is null.
	 */
	@Override
	public void dismissCallerDialog() {
		if(mChannelsDialog != null) {
			mChannelsDialog.dismiss();
		}
	}
	
}
