/*
 * Shows the screen for booking one reward. It takes the reward from the launching intent, or
 * fetches it by id over the network. It then fills a header row and a list backed by
 * ReservationAdapter. The progress dialog opened in onCreate stays up until loading ends: for home
 * delivery (type "C") that is when the mail address arrives, and for other types it is at the end
 * of updateRewardsInfo. List rows call back into this activity to open the mode, store and address
 * pickers, and onActivityResult pushes each choice back into the adapter. The confirm button asks
 * the user first, then posts a Reservation built from the current address, card, store and mode,
 * and on success opens the summary screen.
 */
package it.galrivex.mobile.prenotazione;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.MailAddress;
import it.galrivex.mobile.model.PdfRewardsInfo;
import it.galrivex.mobile.model.Reservation;
import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.prenotazione.ReservationAdapter.ReservationMode;
import it.galrivex.mobile.utils.DownloadUtils;
import it.galrivex.mobile.utils.PopupUtils;
import it.galrivex.mobile.utils.Utils;

import java.util.Locale;

/**
 * The progress and dialog helpers used while posting, such as showProgressSync and
 * hideProgressAsync, are inherited from WaitingActivity.
 */
public class ReservationActivity extends WaitingActivity {

    /**
     * Request codes that tell onActivityResult which picker is answering, so the three values must
     * stay distinct.
     */
    private static final int CODE_RESULT_ACTIVITY_SELECTMODE = 0;
    private static final int CODE_RESULT_ACTIVITY_SELECTSTORE = 1;
    private static final int CODE_RESULT_ACTIVITY_MAILADDRESS = 2;

    /**
     * Intent extra keys: a caller passes either the whole reward under PARAM_REWARD_ITEM or only
     * its id under PARAM_REWARD_ITEM_ID.
     */
    public static final String PARAM_REWARD_ITEM_ID = "PARAM_REWARD_ITEM_ID";
    public static final String PARAM_REWARD_ITEM = "PARAM_REWARD_ITEM";
    public static final String PARAM_PDFREWARDSINFO = "PARAM_PDFREWARDSINFO";
    public static final String PARAM_SELECT_POINTS_ONLY = "PARAM_SELECT_POINTS_ONLY";

    /**
     * Read once in onCreate; it picks points-only as the default mode only when the card also has
     * enough points.
     */
    private boolean fromPointsOnly;
    /**
     * LIST
     */
    private ListView rewardReservationList;
    /**
     * Created in updateRewardsInfo and null before that; the mail address fetch is started only
     * after it exists, so getMailAddressPerformed can use it.
     */
    private ReservationAdapter resAdapter;
    private TextView reservation_description;

    /**
     * LIST ROW
     */
    private ImageView rewardsRangeItemImage;
    private TextView rewardsRangeItemDescription;
    private TextView rewardsRangeItemPointsPoints;
    private TextView rewardsRangeItemMoneyPoints;
    private TextView rewardsRangeItemMoneyMoney;
    private LinearLayout rewardListItemPointsMoneyPoints;
    private LinearLayout reservationListItemBodyPointsWithContribute;
    private LinearLayout reservationListItemBodyOnlyPoints;

    private Button reservationButton;

    /**
     * Comes from the intent or from getRewardPerformed, and must be set before updateRewardsInfo
     * runs.
     */
    private Reward reward;
    private PdfRewardsInfo rewardsInfo;

    /**
     * Shown in onCreate and dismissed on every loading path, whether it succeeds or fails.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts as an empty MailAddress so that performReservation can read its fields for in-store
     * bookings; it is replaced by the fetched or edited address.
     */
    private MailAddress mMailAddress;
    /**
     * Only passed through to the address form.
     */
    private MailAddress mMailAddressForm;
    /**
     * Set in updateRewardsInfo from the reward's type code and copied into the posted Reservation.
     */
    private Reservation.ReservationType reservationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.reward_reservation);

        PopupUtils.setTabletPopupDimensions(this);
        // The last argument makes the dialog indeterminate, since loading reports no progress.
        progressDialog = ProgressDialog.show(ReservationActivity.this, "Caricamento informazioni", "", true);
        reservation_description = (TextView) findViewById(R.id.reservation_description);
        rewardsRangeItemImage = (ImageView) findViewById(R.id.rewards_range_item_image);
        rewardsRangeItemDescription = (TextView) findViewById(R.id.rewards_range_item_description);
        rewardsRangeItemPointsPoints = (TextView) findViewById(R.id.rewards_range_item_points_points);
        rewardsRangeItemMoneyPoints = (TextView) findViewById(R.id.rewards_range_item_money_points);
        rewardsRangeItemMoneyMoney = (TextView) findViewById(R.id.rewards_range_item_money_money);
        rewardListItemPointsMoneyPoints = (LinearLayout) findViewById(R.id.rewards_list_item_points_money_points_layout);
        reservationListItemBodyPointsWithContribute = (LinearLayout) findViewById(R.id.reward_reservation_list_item_body);
        reservationListItemBodyOnlyPoints = (LinearLayout) findViewById(R.id.reward_reservation_list_item_body_points);

        rewardReservationList = (ListView) findViewById(R.id.reward_reservation_list);
        reservationButton = (Button) findViewById(R.id.reservation_button);

        reservationButton.setOnClickListener(this.confirmButtonClick);

        //PER SALVARE L'INDIRIZZO
        mMailAddress = new MailAddress();

        // May be null; getReward then falls back to its default catalogue URL.
        rewardsInfo = (PdfRewardsInfo)getIntent().getSerializableExtra(PARAM_PDFREWARDSINFO);
        fromPointsOnly = getIntent().getBooleanExtra(PARAM_SELECT_POINTS_ONLY, false);

        // When the full reward is in the intent, the screen is filled at once without a network
        // call.
        reward = (Reward) getIntent().getSerializableExtra(PARAM_REWARD_ITEM);
        if (reward == null) {
            getReward(getIntent().getStringExtra(PARAM_REWARD_ITEM_ID));
        } else {
            updateRewardsInfo();
        }
    }

    /**
     * Asks for one reward by id, using the list URL from rewardsInfo when one is present; the
     * answer arrives on netServiceListener.
     */
    private void getReward(String idReward) {
        String url = "https://app.shop.example/imhotep/services/fidaty/catalogo";
        if (rewardsInfo != null) {
            url = rewardsInfo.getUrlListaPremi();
        }

        NetworkService.getInstance().getPdfReward(url, idReward, netServiceListener);
    }

    /**
     * LISTENERS FOR CALLBACKS
     */
    private DownloadUtils.ImageDownloadListener rewardDownloadImageListener = new DownloadUtils.ImageDownloadListener() {

        // Progress and errors are ignored, so the image view stays as it is if the download fails.
        public void onProgress(int progress, int max) { }

        public void onError(Exception ex) { }

        // The callback may run off the main thread, so the bitmap is posted to the UI thread
        // before touching the view.
        public void onDownloadCompleted(final Bitmap image, boolean reused, ImageView imageView) {
            runOnUiThread(new Runnable() {
                public void run() {
                    rewardsRangeItemImage.setImageBitmap(image);
                }
            });
        }
    };

    /**
     * Shared by both loading calls, the reward fetch and the mail address fetch; each handler
     * moves its UI work onto the main thread.
     */
    private NetworkServiceListener netServiceListener = new NetworkServiceListener() {

        @Override
        public void getRewardPerformed(Reward fetchedReward) {
            // The field is assigned on the callback thread; updateRewardsInfo then reads it on the
            // UI thread.
            reward = fetchedReward;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateRewardsInfo();
                }
            });
        }

        @Override
        public void getMailAddressPerformed(final MailAddress mailAddress, MailAddress mailAddressForm) {
            // Both values are kept so that the address form and performReservation can use them
            // later.
            mMailAddress = mailAddress;
            mMailAddressForm = mailAddressForm;
            runOnUiThread(new Runnable() {
                public void run() {
                    resAdapter.setMailAddress(mailAddress);
                    resAdapter.notifyDataSetChanged();
                    // For home-delivery rewards, this dismissal is what ends the loading state.
                    progressDialog.dismiss();
                }
            });
        }

        // Every loading failure handler does the same thing: it shows an alert, drops the dialog
        // and closes the screen, because the booking cannot go on without the data.
        public void getRewardFailed(int statusCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.messageAlert(ReservationActivity.this, "Errore di rete");
                    progressDialog.dismiss();
                    ReservationActivity.this.finish();
                }
            });
        }

        public void getRewardFailed(Throwable reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.messageAlert(ReservationActivity.this, "Errore di rete");
                    progressDialog.dismiss();
                    ReservationActivity.this.finish();
                }
            });
        }

        public void getMailAddressFailed(int statusCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.messageAlert(ReservationActivity.this, "Errore di rete");
                    progressDialog.dismiss();
                    ReservationActivity.this.finish();
                }
            });
        }

        @Override
        public void getMailAddressFailed(Throwable reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.messageAlert(ReservationActivity.this, "Errore di rete");
                    progressDialog.dismiss();
                    ReservationActivity.this.finish();
                }
            });
        }
    };

    /**
     * The store locator must answer with a Store under RESULT_SELECTED_STORE; onActivityResult
     * reads it by this request code.
     */
    public void startStoreSelectionActivity() {
        CommonsBase.getInstance().startStoreLocatorFromReservation(this, CODE_RESULT_ACTIVITY_SELECTSTORE);
    }

    /**
     * Passes the current mode so the picker can open with it preselected; the answer comes back as
     * RESULT_SELECTED_MODE.
     */
    public void startModeSelectionActivity() {
        Intent selectModeActivity = new Intent(this, SelectReservationModeActivity.class);
        selectModeActivity.putExtra("PARAM_REWARD", this.reward);
        selectModeActivity.putExtra("PARAM_CURRENT_MODE", resAdapter.getSelectedMode());
        startActivityForResult(selectModeActivity, CODE_RESULT_ACTIVITY_SELECTMODE);
    }

    /**
     * Sends both the current address and the form data; the edited address comes back as
     * RESULT_MAIL_ADDRESS.
     */
    public void startMailAddressFormActivity() {
        Intent mailAddressActivity = new Intent(this, MailAddressActivity.class);
        mailAddressActivity.putExtra("PARAM_MAIL_ADDRESS", mMailAddress);
        mailAddressActivity.putExtra("PARAM_MAIL_ADDRESS_FORM", mMailAddressForm);
        startActivityForResult(mailAddressActivity, CODE_RESULT_ACTIVITY_MAILADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so a cancelled picker leaves the previous
        // choice in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_RESULT_ACTIVITY_SELECTMODE) {
                resAdapter.setSelectedMode((ReservationMode) data.getSerializableExtra("RESULT_SELECTED_MODE"));
                resAdapter.notifyDataSetChanged();
            } else if (requestCode == CODE_RESULT_ACTIVITY_SELECTSTORE) {
                Store s = (Store) data.getSerializableExtra("RESULT_SELECTED_STORE");
                resAdapter.setStoreSelected(s);
                resAdapter.notifyDataSetChanged();
            } else if (requestCode == CODE_RESULT_ACTIVITY_MAILADDRESS) {
                MailAddress m = (MailAddress) data.getSerializableExtra("RESULT_MAIL_ADDRESS");
                resAdapter.setMailAddress(m);
                // Keeps the field in step with the adapter, because performReservation reads the
                // address from this field and not from the adapter.
                mMailAddress = m;
                resAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the screen from reward and creates the adapter; it must run on the UI thread because
     * it changes views.
     */
    protected void updateRewardsInfo() {

        RemoteLogger.logSection("MONDO_FIDATY", "PRENOTAZIONE_PREMIO", reward.getId());

        DownloadUtils.DownloadImageFile(reward.getSmallImg(), rewardDownloadImageListener);
        String selectedCard  = CommonsBase.getInstance().getSelectedCardById(this).getCardId();
        String selectedCardPoints  = CommonsBase.getInstance().getSelectedCardById(this).getCardPoints();
        // The card row subtitle has two lines, for example card "123" with points "450" gives
        // "123\n450 punti".
        resAdapter = new ReservationAdapter(this, reward, selectedCard+"\n"+ selectedCardPoints+" punti");
        
        // default mode
        if (fromPointsOnly && reward.getPointsOnly() <= CommonsBase.getInstance().getSelectedCardById(this).getCardPointAsInt()) {
            resAdapter.setSelectedMode(ReservationMode.POINTS_ONLY);
        } else {
            resAdapter.setSelectedMode(ReservationMode.POINTS_WITH_CONTRIBUTION);
        }
        
        rewardReservationList.setAdapter(resAdapter);

        reservation_description.setText(getReservationDescriptionFromReward(reward));
        rewardsRangeItemDescription.setText(reward.getDescription());

        rewardsRangeItemPointsPoints.setText(""+reward.getPointsOnly());
        rewardsRangeItemMoneyPoints.setText(""+reward.getPointsWithContribution());
        // Locale.ITALY with "%1$,.2f" groups thousands with dots and uses a decimal comma, so
        // 1234.5 becomes " +1.234,50".
        rewardsRangeItemMoneyMoney.setText(" +"+String.format(Locale.ITALY, "%1$,.2f", reward.getContribution()));

        // On tablets the visibility of the points-plus-money layout is left as the layout sets it.
        if (!CommonsBase.getInstance().isTablet()) {
            if (reward.getPointsWithContribution() == 0) {
                rewardListItemPointsMoneyPoints.setVisibility(View.GONE);
            } else {
                rewardListItemPointsMoneyPoints.setVisibility(View.VISIBLE);
            }
        }

        // Type "C" is home delivery and needs the user's address, so the dialog stays open until
        // getMailAddress answers; other types finish loading here.
        if (reward.getReservationType().equals("C")) {
            //prenotazione a domicilio
            reservationType = Reservation.ReservationType.AT_HOME;
            performGetMailAddress();
        } 
        else
        {
            reservationType = Reservation.ReservationType.AT_SHOP;
            progressDialog.dismiss();
        }
    }
    
    /**
     *  Get the mail address from the selected card id
     */    
    private void performGetMailAddress() {
        // The address is looked up by the selected card's id, and the result goes to
        // getMailAddressPerformed.
        NetworkService.getInstance().getMailAddress(CommonsBase.getInstance().getSelectedCardById(this).getCardId(), netServiceListener);
    }
    
    /**
     * Maps the reward's type code to a label; "A" and "B" share the same label, and any code not
     * listed becomes "Non prenotabile".
     */
    protected String getReservationDescriptionFromReward(Reward reward) {
        String description;

        if(reward.getReservationType().equals("A")) description = "Ritiro a punto fidaty";
        else if(reward.getReservationType().equals("B")) description = "Ritiro a punto fidaty";
        else if(reward.getReservationType().equals("C")) description = "Ritiro a domicilio";
        else if(reward.getReservationType().equals("E")) description = "Prenotabile prossimamente";
        else description = "Non prenotabile";

        return description;
    }

    /**
     * 
     *	LISTENERS 
     *
     */
    private View.OnClickListener confirmButtonClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Nothing is sent until the user confirms in this dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(ReservationActivity.this);
            builder.setTitle("Conferma prenotazione");
            builder.setMessage("Sei sicuro di voler prenotare il premio?").setPositiveButton("Si", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    };

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button does anything; "No" just lets the dialog close.
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    performReservation();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }

        // Copies the address fields even for in-store bookings, where they come from the initial
        // empty MailAddress. The store code comes from the adapter's store, which is the default
        // store unless the user picked one.
        private void performReservation() {

            Reservation reservation = new Reservation();
            reservation.setReservationType(reservationType);
            reservation.setAddress(mMailAddress.getAddress());
            reservation.setCap(mMailAddress.getCap());
            reservation.setCity(mMailAddress.getCity());
            reservation.setFidatyCardCode(CommonsBase.getInstance().getSelectedCardById(ReservationActivity.this).getCardId());
            reservation.setName(mMailAddress.getName());
            reservation.setNote(mMailAddress.getNote());
            reservation.setNumber(mMailAddress.getAddressNumber());
            reservation.setPhone(mMailAddress.getPhone());
            reservation.setProv(mMailAddress.getProv());
            reservation.setRewardCode(reward.getId());
            reservation.setNameCamp(mMailAddress.getNameCamp());
            reservation.setSigla(resAdapter.getSelectedStore().getCode());
            reservation.setSurname(mMailAddress.getSurname());
            // withMoney is true only in points-plus-contribution mode.
            reservation.setWithMoney(resAdapter.getSelectedMode() == ReservationMode.POINTS_WITH_CONTRIBUTION);
            // Each callback below hides this progress before doing anything else.
            showProgressSync("Prenotazione in corso...");
            NetworkService.getInstance().postReservation(reservation, new NetworkServiceListener() {
                // On success the summary screen gets the reward, the reservation and the store,
                // and finish removes this screen from the back stack.
                public void postReservationPerformed() {
                    hideProgressAsync();
                    Intent intent = new Intent(ReservationActivity.this, ReservationSummaryActivity.class);
                    intent.putExtra("PARAM_REWARD", reward);
                    intent.putExtra("PARAM_RESERVATION", reservation);
                    intent.putExtra("PARAM_STORE", resAdapter.getSelectedStore());
                    startActivity(intent);
                    ReservationActivity.this.finish();
                }

                // A server-side rejection shows the returned message and keeps the screen open, so
                // the user can change the choices and try again.
                public void postReservationPerformed(String error) {
                    hideProgressAsync();
                    showUserDialogAsync(error);
                }

                // Transport failures show a generic dialog instead of finishing, unlike the
                // failures while loading.
                public void onNetworkCallFailed(int statusCode) {
                    hideProgressAsync();
                    showServiceNotAvailableDialogAsync();
                }

                @Override
                public void postReservationFailed(Throwable reason) {
                    hideProgressAsync();
                    showServiceNotAvailableDialogAsync();
                }
            });
        }
    };
}
