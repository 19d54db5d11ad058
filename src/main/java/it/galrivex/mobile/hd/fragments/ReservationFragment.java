/*
 * Shows a reward reservation for one selected reward and sends it to the network service. The
 * reward, the default store, the loyalty card and the payment mode are read into fields when the
 * view is created. A list adapter shows these values, and dialogs and callbacks from other screens
 * change them. For home-delivery rewards a mail address is fetched or received and copied into the
 * adapter. Confirming builds a Reservation from the current fields and posts it. On success the
 * fragment writes summary values into the shared Bundle, leaves the back stack and opens the
 * summary fragment.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.ReservationAdapter;
import it.galrivex.mobile.hd.utils.FidatyCardDialog;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.hd.utils.ReservationModeDialog;
import it.galrivex.mobile.model.FidatyCardPoints;
import it.galrivex.mobile.model.MailAddress;
import it.galrivex.mobile.model.Reservation;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.FlushedInputStream;
import it.galrivex.mobile.utils.Utils;

import java.util.Locale;

/**
 * The fragment takes its Bundle through a constructor, and the annotation silences the lint check
 * against non-default fragment constructors.
 */
@SuppressLint("ValidFragment")
public class ReservationFragment extends ReservationBaseFragment {

	// Action
	protected static final int ACTION_MODE = 0;
	/**
	 * ACTION_MODE and ACTION_FIDATY_CARD are row positions in the reservation list, 0 for the
	 * payment mode row and 1 for the card row; the click listener also treats row 2 as the store
	 * row.
	 */
	protected static final int ACTION_FIDATY_CARD = 1;

	// Reservation type (shop / home)
	private static final String RESERVATION_TYPE_HOME = "C";

	// injected view fields
	@InjectView(R.id.reservation_button)
	Button mReservationButton;
	@InjectView(R.id.reward_reservation_list)
	ListView mReservationList;
	@InjectView(R.id.reward_reservation_list_item_body)
	LinearLayout mRewardReservationListItemBody;
	@InjectView(R.id.reward_reservation_list_item_body_points)
	LinearLayout mRewardReservationListItemBodyPoints;
	@InjectView(R.id.close_button_reservation)
	ImageButton closeButton;
	@InjectView(R.id.rewards_range_item_image)
	ImageView rewardImage;
	@InjectView(R.id.reservation_description)
	TextView reservationDescriptionText;

	// Fields
	private String mReservationStoreSelected;
	/**
	 * Store code sent as the reservation's sigla; it starts as the default store and is replaced
	 * by setStoreSelected.
	 */
	private String mReservationStoreSelectedCode;
	/**
	 * The same Bundle is passed in, filled with mail address and summary values, and handed to the
	 * mail address and summary fragments, so those keys accumulate across the flow.
	 */
	private Bundle mBundle;
	private ReservationAdapter mReservationAdapter;
	private LinearLayout mRewardReservationListItemActive;
	/**
	 * True when opened from the points-only tab, which makes points-only the initial mode and
	 * shows the points layout.
	 */
	private boolean mFromTabOnlyPoints;
	private int mSelectedItemPosition;
	private Reward mSelectedReward;
	private FidatyCardPoints mSelectedCard;
	private int mSelectedCardPosition;
	/**
	 * Holds the display string of the chosen mode, either mStringPointsWithContribution or
	 * mStringPoints, and string equality with these decides the mode elsewhere.
	 */
	private String mSelectedMode;
	private int mSelectedSpinnerMode;
	/**
	 * Points cost of the chosen mode, kept in step with mSelectedMode and subtracted from the card
	 * balance on success.
	 */
	private int mSelectedModePoints;
	private String mStringPointsWithContribution;
	private String mStringPoints;

	// Dialogs
	private FidatyCardDialog mChoiceFidatyCardDialog;
	private ReservationModeDialog mReservationModeDialog;

	private MailAddress mMailAddress;

	/**
	 * Reads the opening flags and any address already known from the bundle; selectedItemPosition
	 * indexes the reward list in init and defaults to 0.
	 */
	public ReservationFragment(Bundle bundle) {
		mFromTabOnlyPoints = bundle.getBoolean(
				"fromTabOnlyPoints", false);
		mSelectedItemPosition = bundle.getInt(
				"selectedItemPosition", 0);
		mMailAddress = (MailAddress) bundle
				.getSerializable("mailAddress");
		mBundle = bundle;
	}

	@Override
	protected void performedAction(DialogInterface dialog, int which) {
		performedReservation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retain Fragment data after app orientation changed
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The touch listener returns true, so this layout consumes every touch and none reaches
		// views beneath the fragment.
		View view = (LinearLayout) inflater.inflate(
				R.layout.reservation_fragment_container, null);
		ButterKnife.inject(this, view);
		view.setOnTouchListener(new View.OnTouchListener() {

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
		// The views are built here, not in onCreateView, because createViews needs getActivity()
		// for the card, the adapter and the image file.
		createViews();
	}

	protected void createViews() {
		// Init fields
		init();
		// init must run before the adapter is built, because the adapter receives mSelectedReward
		// and mSelectedMode depends on it.
		int selectedCardPosition = Commons.getInstance()
				.getFavouriteCardPosition(getActivity());
		mSelectedCard = CommonsBase.getInstance().getSelectedCardById(
				getActivity());
		mSelectedCardPosition = selectedCardPosition;

		mReservationAdapter = new ReservationAdapter(this, getActivity(),
				mSelectedReward, mSelectedCard, mFromTabOnlyPoints);
		mReservationList.setAdapter(mReservationAdapter);

		mReservationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == ACTION_MODE) {
					showReservationModeDialog();
				} else if (position == ACTION_FIDATY_CARD) {
					showChoiceFidatyCardDialog();
				} else if (position == 2) {
					// store choice only for rewards not delivered at home
					if (!mSelectedReward.getReservationType().equals(
							RESERVATION_TYPE_HOME)) {
						// The store row opens the store locator only when the reservation type is
						// not "C", because home deliveries need no store.
						mActivityCallback.addStoreLocatorReservationFragment();
					}
				}
			}
		});

		mReservationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a confirmation dialog is shown here; the reservation is sent from
				// performedAction once the user confirms.
				showDialogCustom(R.string.confirm_reservation_dialog,
						R.string.warning_label);
			}
		});
		populateRewardLayout();

		// For home delivery the address rows need data: a missing address is fetched, and a known
		// one is copied straight into the adapter.
		if (mSelectedReward.getReservationType().equals(RESERVATION_TYPE_HOME)) {
			reservationDescriptionText.setText(getString(R.string.home_reward));
			if (mMailAddress == null) {
				populateMailAddress();
			} else {
				loadReservationInfo();
			}
		}

		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}

	}

	private void populateMailAddress() {
		// The progress indicator stays up until a callback hides it. The address result is saved
		// in mBundle under mailAddress and mailAddressForm, so startActivityMailAddress can pass
		// both on later.
		showProgressAsync();
		NetworkService.getInstance().getMailAddress(
				CommonsBase.getInstance().getSelectedCardById(getActivity())
						.getCardId(), new NetworkServiceListener() {

					@Override
					public void getMailAddressPerformed(MailAddress mailAddress,
							MailAddress mailAddressForm) {
						mMailAddress = mailAddress;
						mBundle.putSerializable("mailAddress",
								mailAddress);
						mBundle.putSerializable("mailAddressForm",
								mailAddressForm);

						// Adapter and progress updates are posted to mHandler instead of being run
						// directly inside the network callback.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								loadReservationInfo();
								mReservationAdapter.notifyDataSetChanged();
								hideProgressAsync();
							}
						});
					}

					@Override
					public void getMailAddressFailed(Throwable reason) {
						super.getMailAddressFailed(reason);
						hideProgressAsync();
						// A network error message is shown only when the device is offline; other
						// failures just hide the progress indicator.
						if (!Utils.isConnected(getActivity())) {
							showUserDialogAsync("Errore di rete");
						}
					}

					@Override
					public void onNetworkCallFailed(int statusCode) {
						super.onNetworkCallFailed(statusCode);
						hideProgressAsync();
					}

				});

	}

	@SuppressWarnings("deprecation")
	private void populateRewardLayout() {
		// Populate ListView Reward item layout
		if (mFromTabOnlyPoints) {
			// Exactly one of the two item layouts is used as the active one. Its child views are
			// looked up by the same ids, so both layouts must contain them.
			mRewardReservationListItemBody.setVisibility(View.GONE);
			mRewardReservationListItemBodyPoints.setVisibility(View.VISIBLE);
			mRewardReservationListItemActive = mRewardReservationListItemBodyPoints;
		} else {
			mRewardReservationListItemActive = mRewardReservationListItemBody;
		}

		TextView itemDescription = (TextView) mRewardReservationListItemActive
				.findViewById(R.id.rewards_range_item_description);
		itemDescription.setText(mSelectedReward.getDescription());

		TextView itemMoneyPoints = (TextView) mRewardReservationListItemActive
				.findViewById(R.id.rewards_range_item_money_points);
		itemMoneyPoints.setText(mSelectedReward.getPointsWithContribution() + "");

		TextView itemMoney = (TextView) mRewardReservationListItemActive
				.findViewById(R.id.rewards_range_item_money_money);
		// Locale.ITALY with "%1$,.2f" groups with dots and uses a decimal comma: a contribution of
		// 1234.5 becomes " +1.234,50".
		itemMoney.setText(" +"
				+ String.format(Locale.ITALY, "%1$,.2f",
						mSelectedReward.getContribution()));
		TextView itemPoints = (TextView) mRewardReservationListItemActive
				.findViewById(R.id.rewards_range_item_points_points);
		itemPoints.setText(mSelectedReward.getPointsOnly() + "");

		try {
			// The small image is read from app-private storage under the name generateFilename
			// derives from its URL. A failed decode that returns null, or any exception such as a
			// missing file, falls back to the placeholder image.
			final String filename = generateFilename(mSelectedReward.getSmallImg());

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap bm = BitmapFactory
					.decodeStream(
							new FlushedInputStream(getActivity()
									.openFileInput(filename)), null,
							options);
			if (bm != null)
				rewardImage.setImageBitmap(bm);
			else
				rewardImage
						.setImageBitmap(((BitmapDrawable) getResources()
								.getDrawable(R.drawable.placeholder_img))
								.getBitmap());
		} catch (Exception e) {
			rewardImage.setImageBitmap(((BitmapDrawable) getResources()
					.getDrawable(R.drawable.placeholder_img)).getBitmap());
		}
	}

	/**
	 * Maps an image URL to the local file name passed to openFileInput, so the same URL always
	 * reads the same file.
	 */
	protected String generateFilename(String url) {
		return CryptoUtils.md5HexString(url);
	}

	private void init() {
		// get(mSelectedItemPosition) requires the position passed in the bundle to be a valid
		// index into the shared reward list.
		mSelectedReward = Commons.getInstance().getRewardItems()
				.get(mSelectedItemPosition);
		mReservationStoreSelected = Commons.getInstance().getDefaultStore()
				.getDescription();
		mReservationStoreSelectedCode = Commons.getInstance().getDefaultStore()
				.getCode();
		// With 1200 points and a contribution of 15.5 this builds "1200 punti + 15,50 €", and
		// mStringPoints for 900 points-only becomes "900 punti".
		mStringPointsWithContribution = mSelectedReward
				.getPointsWithContribution()
				+ " punti + "
				+ String.format(Locale.ITALY, "%1$,.2f",
						mSelectedReward.getContribution()) + " \u20ac";
		mStringPoints = mSelectedReward.getPointsOnly() + " punti";
		if (mFromTabOnlyPoints) {
			mSelectedMode = mStringPoints;
			mSelectedModePoints = mSelectedReward.getPointsOnly();
		} else {
			mSelectedMode = mStringPointsWithContribution;
			mSelectedModePoints = mSelectedReward.getPointsWithContribution();
		}
	}

	private void performedReservation() {
		// Build reservation
		Reservation reservation = new Reservation();
		// Money is included unless the chosen mode string equals the points-only string.
		reservation.setWithMoney(!mSelectedMode.equals(mStringPoints));
		reservation.setRewardCode(mSelectedReward.getId());
		reservation.setFidatyCardCode(mSelectedCard.getCardId());
		Reservation.ReservationType rt = Reservation.ReservationType.AT_SHOP;
		if (mSelectedReward.getReservationType().equals(RESERVATION_TYPE_HOME))
			rt = Reservation.ReservationType.AT_HOME;

		reservation.setReservationType(rt);

		// The address fields are only filled for home delivery; without an address the fetch is
		// started again and the reservation is not sent.
		if (reservation.getReservationType() == Reservation.ReservationType.AT_HOME) {
			if (mMailAddress == null) {
				populateMailAddress();
				return;
			}
			reservation.setAddress(mMailAddress.getAddress());
			reservation.setCap(mMailAddress.getCap());
			reservation.setCity(mMailAddress.getCity());
			reservation.setName(mMailAddress.getName());
			reservation.setSurname(mMailAddress.getSurname());
			reservation.setNumber(mMailAddress.getAddressNumber());
			reservation.setProv(mMailAddress.getProv());
			reservation.setPhone(mMailAddress.getPhone());
			reservation.setNameCamp(mMailAddress.getNameCamp());
			reservation.setNote(mMailAddress.getNote());
		}

		// The store code is set for shop and home reservations alike, from the default store or
		// from the last setStoreSelected call.
		reservation.setSigla(mReservationStoreSelectedCode);

		// Call the service
		showProgressAsync();
		NetworkService.getInstance().postReservation(reservation,
				new NetworkServiceListener() {
					@Override
					public void onNetworkCallSucceeded() {
						DLog.hard("Reservation done!!");
						hideProgressAsync();
						// The summary fields are copied from the fragment's current state; the
						// name and address come from the adapter, which loadReservationInfo filled
						// from mMailAddress.
						mBundle.putString(
								"reservationStoreSelected",
								getString(R.string.galrivex_of) + " "
										+ mReservationStoreSelected);
						mBundle.putString("reservationMode",
								mSelectedMode);
						mBundle.putInt("selectedItemPosition",
								mSelectedItemPosition);
						mBundle.putString("reservationFidatyCard",
								mSelectedCard.getCardId());

						// Remaining balance shown in the summary: card points minus the cost of
						// the selected mode, for example "1500" minus 1200 gives 300.
						// mSelectedModePoints is updated in onModeSelected, so switching mode
						// in the dialog changes this figure. Integer.parseInt throws if
						// getCardPoints() is not a whole number.
						mBundle.putInt(
								"reservationFidatyCardPoints",
								Integer.parseInt(mSelectedCard.getCardPoints())
										- mSelectedModePoints);
						mBundle.putString("reservationType",
								mSelectedReward.getReservationType());
						mBundle.putString(
								"reservationNameUsername",
								mReservationAdapter.getReservationName() + " "
										+ mReservationAdapter.getReservationSurname());
						mBundle.putString("reservationAddress",
								mReservationAdapter.getReservationAddress()
										+ " "
										+ mReservationAdapter.getReservationNumber());
						mBundle.putString("reservationCapCity",
								mReservationAdapter.getReservationCap() + " "
										+ mReservationAdapter.getReservationCity());
						
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// This fragment is popped before the summary fragment is added, so
								// back navigation does not return to the confirmed reservation.
								getFragmentManager().popBackStack();
								mActivityCallback
										.addReservationSummaryFragment(mBundle);

							}
						});

					}

					@Override
					public void postReservationPerformed(final String msgError) {
						
						// This callback carries a server error message. The message is shown on
						// the handler through a second posted Runnable, while progress is hidden
						// both here and from the posted code.
						DLog.hard("postReservationPerformedWithError");
          
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mActivityCallback.showUserDialog(getString(R.string.warning), msgError);
									}
								});
								hideProgressAsync();
							}
						});
						hideProgressAsync();
					}

					@Override
					public void postReservationFailed(Throwable reason) {
						DLog.hard("postReservationFailedreason" +  reason);
						hideProgressAsync();
						// Failures are told apart by connectivity: offline gives a network error,
						// and online is reported as the service being unavailable.
						if (!Utils.isConnected(getActivity())) {
							showUserDialogAsync("Errore di rete");
						} else {
							showServiceNotAvailableDialogAsync();
						}
					}

					@Override
					public void onNetworkCallFailed(int statusCode) {
						DLog.hard("postReservationFailed");
						hideProgressAsync();
						showServiceNotAvailableDialogAsync();
					}

				});

	}

	/**
	 * Passes the shared bundle, which holds mailAddress and, after a fetch, mailAddressForm, to
	 * the mail address screen.
	 */
	public void startActivityMailAddress() {

		mActivityCallback.addReservationMailAddressFragment(mBundle);
	}

	/**
	 * Requires mMailAddress to be non-null. It only sets adapter values, so the list refreshes
	 * only when a caller calls notifyDataSetChanged.
	 */
	private void loadReservationInfo() {

		mReservationAdapter.setReservationName(mMailAddress.getName());
		mReservationAdapter.setReservationSurname(mMailAddress.getSurname());
		mReservationAdapter.setReservationAddress(mMailAddress.getAddress());
		mReservationAdapter.setReservationNumber(mMailAddress
				.getAddressNumber());
		mReservationAdapter.setReservationCity(mMailAddress.getCity());
		mReservationAdapter.setReservationCap(mMailAddress.getCap());
	}

	private void showChoiceFidatyCardDialog() {
		// The dialog's fixed size depends on orientation, 670 by 400 in landscape and 510 by 595
		// in portrait, and it opens with the current card position preselected.
		if (HDUtils.isLandscape(getActivity().getWindowManager()
				.getDefaultDisplay().getOrientation())) {
			mChoiceFidatyCardDialog = new FidatyCardDialog(getActivity(), 670,
					400, true, mSelectedCardPosition);
		} else {
			mChoiceFidatyCardDialog = new FidatyCardDialog(getActivity(), 510,
					595, true, mSelectedCardPosition);
		}
		mChoiceFidatyCardDialog
				.setOnCardSelectedListener(new FidatyCardDialog.OnCardSelectedListener() {
					@Override
					public void onCardSelected(FidatyCardPoints card,
							int position) {
						// A new card changes the card id that is sent and the balance used for the
						// summary's remaining points.
						mSelectedCard = card;
						mSelectedCardPosition = position;
						mReservationAdapter.setSelectedCard(card);
						mReservationAdapter.notifyDataSetChanged();
					}
				});
		mChoiceFidatyCardDialog.show();
	}

	private void showReservationModeDialog() {
		// Converts the stored mode string into the spinner index the dialog expects: 0 for points
		// plus contribution, 1 for points only.
		if (mSelectedMode.equals(mStringPointsWithContribution)) {
			mSelectedSpinnerMode = 0;
		} else {
			mSelectedSpinnerMode = 1;
		}
		if (HDUtils.isLandscape(getActivity().getWindowManager()
				.getDefaultDisplay().getOrientation())) {
			mReservationModeDialog = new ReservationModeDialog(getActivity(),
					670, 340, true, mStringPointsWithContribution, mStringPoints,
					mSelectedSpinnerMode);
		} else {
			mReservationModeDialog = new ReservationModeDialog(getActivity(),
					510, 535, true, mStringPointsWithContribution, mStringPoints,
					mSelectedSpinnerMode);
		}
		mReservationModeDialog
				.setOnModeSelectedListener(new ReservationModeDialog.OnModeSelectedListener() {
					@Override
					public void onModeSelected(int position) {
						// The adapter text, mSelectedMode and mSelectedModePoints are updated
						// together, so the mode shown, the withMoney flag and the points
						// subtracted all agree.
						if (position == 0) {
							mReservationAdapter
									.setSelectedMode(mStringPointsWithContribution);
							mSelectedMode = mStringPointsWithContribution;
							mSelectedModePoints = mSelectedReward.getPointsWithContribution();
						} else if (position == 1) {
							mReservationAdapter.setSelectedMode(mStringPoints);
							mSelectedMode = mStringPoints;
							mSelectedModePoints = mSelectedReward.getPointsOnly();
						}
						mReservationAdapter.notifyDataSetChanged();
					}
				});
		mReservationModeDialog.show();
	}

	/**
	 * The description is shown in the list and later used in the summary, and the code becomes the
	 * reservation's sigla.
	 */
	public void setStoreSelected(Store store) {
		mReservationAdapter.setStoreSelected(store.getDescription());
		mReservationStoreSelected = store.getDescription();
		mReservationStoreSelectedCode = store.getCode();
		mReservationAdapter.notifyDataSetChanged();
	}

	/**
	 * The address is also stored in mBundle; passing null clears it there and starts a new fetch.
	 */
	public void setMailAddress(MailAddress mailAddress) {
		mMailAddress = mailAddress;
		mBundle.putSerializable("mailAddress",
				mMailAddress);
		if (mMailAddress == null) {
			populateMailAddress();
		} else {
			loadReservationInfo();
		}

	}

}
