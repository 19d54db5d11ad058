/*
 * Shows a read-only summary of a reward reservation: the mode and the loyalty card number and
 * points, then either the pickup store and the username or a home delivery address, plus the
 * reward's description and image. The constructor copies every value out of the bundle and looks
 * the reward up in the shared reward list. createViews, run from onActivityCreated, puts these
 * values into the injected views and picks the layout branch from the reservation type. The reward
 * image is read from a local file named after its URL, with a placeholder when that file can't be
 * read.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.FlushedInputStream;

/**
 * 
 * Classe che dialoga con la form reservation_summary_fragment_container.xml.
 * Mostra il riepilogo della reservation di un premio: modalita', carta fedelta', punti
 * e punto di ritiro o indirizzo di consegna.
 *
 */
@SuppressLint("ValidFragment") 
public class ReservationSummaryFragment extends ReservationBaseFragment{
	
	/**
	 * This is the reservation type that selects the home delivery layout; any other value is
	 * treated as pickup at a store.
	 */
	private static final String RESERVATION_TYPE_HOME = "C";
	@InjectView(R.id.close_button_reservation_summary) ImageButton closeButton;
	@InjectView(R.id.reward_reservation_summary_image) ImageView rewardImage;
	@InjectView(R.id.reward_reservation_summary_description) TextView rewardReservationDescriptionText;
	@InjectView(R.id.reservation_summary_mode_text) TextView mModeText;
	@InjectView(R.id.reservation_summary_fidaty_card_points) TextView mFidatyCardPointsText;
	@InjectView(R.id.reservation_summary_fidaty_card_number) TextView mFidatyCardText;
	@InjectView(R.id.reservation_summary_third_child_name) TextView mThirdChildNameText;
	@InjectView(R.id.reservation_summary_third_child_value) TextView mThirdChildText;
	@InjectView(R.id.reward_reservation_name_surname) TextView mNameUsernameText;
	@InjectView(R.id.reward_reservation_address) TextView mAddressText;
	@InjectView(R.id.reward_reservation_cap_city) TextView mCapCityText;
	@InjectView(R.id.reservation_summary_mail_big) LinearLayout mMailLayout;
	@InjectView(R.id.reservation_summary_mail_big_text) TextView mMailText;	
	@InjectView(R.id.reward_reservation_address_layout) LinearLayout mMailAddressLayout;
	@InjectView(R.id.reservation_description) TextView reservationDescriptionText;	
	private int mSelectedItemPosition;
	private Reward mSelectedReward;
	private String mSelectedStore;
	private String mSelectedMode;
	private String mSelectedCard;
	private int mSelectedCardPoints;
	private String mReservationType;
	private String mReservationNameUsername;
	private String mReservationAddress;
	private String mReservationCapCity;
	
	public ReservationSummaryFragment(Bundle bundle) {
		mSelectedItemPosition = bundle.getInt("selectedItemPosition", 0);			
		// The position defaults to 0 when missing, which gives the first reward, and it must be a
		// valid index into the reward list or get throws.
		mSelectedReward = (Reward) Commons.getInstance().getRewardItems().get(mSelectedItemPosition);
		mSelectedStore = bundle.getString("reservationStoreSelected");
		mSelectedMode = bundle.getString("reservationMode");
		mSelectedCard = bundle.getString("reservationFidatyCard");
		// The points default to 0 when the key is missing.
		mSelectedCardPoints = bundle.getInt("reservationFidatyCardPoints", 0);
		// This must not be null, because createViews calls equals on it.
		mReservationType = bundle.getString("reservationType");
		mReservationNameUsername = bundle.getString("reservationNameUsername");
		mReservationAddress = bundle.getString("reservationAddress");
		mReservationCapCity = bundle.getString("reservationCapCity");
	}
	
	@Override
	protected void performedAction(DialogInterface dialog, int which) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, so the fields filled by the
		// constructor survive activity recreation.
		setRetainInstance(true);
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.reservation_summary_fragment_container, null);
		ButterKnife.inject(this, view);
		//Evita il touch sulle views sottostanti la finestra di dialogo.
		view.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		createViews();		
	}
	
	protected void createViews() {
		mModeText.setText(mSelectedMode);			
		mFidatyCardText.setText(mSelectedCard);
		// The points get a fixed suffix, so 150, for example, becomes "150 punti".
		mFidatyCardPointsText.setText(String.valueOf(mSelectedCardPoints) + " punti");			
		// For pickup, the third row shows the store under the reservation label and the username
		// goes in the mail block. For home delivery (type C), the third row shows the username
		// under the email label, the mail block is hidden, and the name, address and cap/city
		// lines are shown instead.
		if (!mReservationType.equals(RESERVATION_TYPE_HOME)) {
			mThirdChildNameText.setText(getString(R.string.reservation_reward));		
			mThirdChildText.setText(mSelectedStore);	
			mMailText.setText(Commons.getInstance().getUser().getUsername());	
		} else {
			mThirdChildNameText.setText(getString(R.string.email));	
			mThirdChildText.setText(Commons.getInstance().getUser().getUsername());
			mMailAddressLayout.setVisibility(View.VISIBLE);
			mMailLayout.setVisibility(View.GONE);
			mNameUsernameText.setText(mReservationNameUsername);
			mAddressText.setText(mReservationAddress);
			mCapCityText.setText(mReservationCapCity);
			reservationDescriptionText.setText(R.string.home_reward);
		}
		fillRewardLayout();
		if(closeButton != null){
			closeButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}		
	}
	
	/**
	 * Metodo che si cura di riempire le informazioni riguardanti il premio passato in reservation
	 */
	private void fillRewardLayout() {			
		rewardReservationDescriptionText.setText(mSelectedReward.getDescription());
		try {			
			// The image is looked up among the app's private files under the MD5 hex of the small
			// image URL, so the lookup depends only on that URL.
			String filename = generateFilename(mSelectedReward.getSmallImg());			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes the image at full resolution.
			options.inSampleSize = 1;
			Bitmap bm = BitmapFactory.decodeStream(new FlushedInputStream(getActivity().openFileInput(filename)), null, options);
			// decodeStream returns null for data it cannot decode, and that case gets the same
			// placeholder as a missing file.
			if (bm != null){
				rewardImage.setImageBitmap(bm);
			} else {
				rewardImage.setImageBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.placeholder_img)).getBitmap());
			}				
		} catch (Exception e) {
			rewardImage.setImageBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.placeholder_img)).getBitmap());
		}
	}
	
	/**
	 * The same URL always gives the same file name, which is the hex MD5 string that CryptoUtils
	 * computes.
	 */
	protected String generateFilename(String url) {
		return CryptoUtils.md5HexString(url);		
	}	
}
