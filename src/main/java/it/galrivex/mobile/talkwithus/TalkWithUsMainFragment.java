/*
 * Shows the contact screen with a phone number and two entry points: a call button that asks the
 * activity to confirm a phone call, and a contact row that opens the message form. Opening the
 * form requires connectivity, a user who is not a guest, and the reasons list, which this fragment
 * downloads and stores on the activity. If the list is not there yet when the row is clicked,
 * enteringForm and a progress dialog hold the user until a second download finishes. That download
 * then opens the form or shows an error alert.
 */
package it.galrivex.mobile.talkwithus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DisplayUtils;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.List;

/**
 * Main fragment of Module *
 */
public class TalkWithUsMainFragment extends Fragment {

    private MainCallbacks mMainCallbacks;
    private TextView mTalkWithUsMainTextDescription;
    private TextView mTalkwithusMainPhoneHeader;
    private TextView mTalkWithUsMainPhoneNumber;
    private TextView mTalkWithUsMainPhoneHours;
    private TextView mTalkwithusMainContactHeader;
    private TextView mTalkwithusMainContactForm;
    private TextView mTalkwithusMainCallUs;
    /**
     * True only while a click is waiting for reasons. Both download callbacks reset it, so one
     * waiting click opens the form or shows the error at most once.
     */
    private boolean enteringForm;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time if the host cannot receive this screen's clicks.
        if (!(activity instanceof MainCallbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }
        mMainCallbacks = (MainCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.talk_with_us_main, container, false);
        findAllViews(rootView);
        setTexts();
        //SET HEADER
        TextView mHeader = (TextView) getActivity().findViewById(R.id.page_descriprion);
        // Writes this screen's title into the header shared with the form screen.
        mHeader.setText(Dictionary.getString("parla_con_noi_main_title"));
        // The checks run in order: no network gives the connection alert, a guest gets the
        // guest-only alert, and a logged-in user either goes straight to the form or waits for the
        // reasons.
        rootView.findViewById(R.id.contact_us_row_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SHOW UNABLE ALERT IF USER IS NOT CONNECTED
                if (NetworkUtils.getConnectivityStatus(getActivity()) == NetworkUtils.ConnectivityStatus.NOT_CONNECTED) {
                    showAlert(
                            Dictionary
                                    .getString("parla_con_noi_form_alert_no_connection_message"),
                            Dictionary
                                    .getString("parla_con_noi_form_alert_no_connection_button"));

                } else {
                    // SHOW UNABLE ALERT IF CONNECTED USER IS GUEST
                    if (!CommonsBase.getInstance().isGuest()) {
                        // A null list means no download has stored one yet, for example after a
                        // failed start-up request. A fresh request is then started, and the form
                        // opens from its callback.
                        if (((TalkWithUsActivity) getActivity()).reasons != null)
                            mMainCallbacks.clickOnContactUs();
                        else {
                            enteringForm = true;
                            // Show Progress bar
                            progressDialog.show();
                            // Try to reload Reasons
                            downloadReasons();
                        }
                    } else
                        showAlert(
                                Dictionary
                                        .getString("parla_con_noi_form_alert_only_guest_message"),
                                Dictionary
                                        .getString("parla_con_noi_form_alert_only_guest_button"));
                }
            }
        });

        rootView.findViewById(R.id.button_call_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity shows the confirmation and, on yes, dials the number read from this
                // fragment's phone label.
                mMainCallbacks.showPhoneCallAlertDialog();
            }
        });


        //Request for reasons
        downloadReasons();
        // Created after the first request has been sent. The listener uses it only when
        // enteringForm is set, and a click can set that only after this method returns.
        progressDialog = new ProgressDialog(getActivity());

        return rootView;
    }

    /**
     * Alert dialog to notify user of active error *
     */
    private void showAlert(String message, String buttonTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                DisplayUtils.getThemedContext(getActivity()));
        builder.setMessage(message);
        builder.setPositiveButton(buttonTitle, null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Put dictionary values in _UI
     */
    private void setTexts() {
        mTalkWithUsMainTextDescription.setText(Dictionary.getString("parla_con_noi_main_description"));
        mTalkwithusMainPhoneHeader.setText(Dictionary.getString("parla_con_noi_main_phone_header"));
        // This dictionary text is also what the activity reads back from the view and dials.
        mTalkWithUsMainPhoneNumber.setText(Dictionary.getString("parla_con_noi_main_phone_number"));
        mTalkWithUsMainPhoneHours.setText(Dictionary.getString("parla_con_noi_main_phone_hours"));
        mTalkwithusMainContactHeader.setText(Dictionary.getString("parla_con_noi_main_contact_header"));
        mTalkwithusMainContactForm.setText(Dictionary.getString("parla_con_noi_main_contact_form"));
        mTalkwithusMainCallUs.setText(Dictionary.getString("parla_con_noi_main_phone_call"));
    }

    private void downloadReasons() {
        NetworkServiceListener listener = new NetworkServiceListener() {
            @Override
            public void getTalkWithUsPerformed(List<String> downloadedReasons) {
                super.getTalkWithUsPerformed(downloadedReasons);
                // Results that arrive after the fragment has left its activity are dropped,
                // because both the activity and the callbacks would be missing.
                if (getActivity() == null || mMainCallbacks == null)
                    return;
                ((TalkWithUsActivity) getActivity()).reasons = downloadedReasons;
                // Only a waiting click opens the form; the start-up download just stores the list.
                if (enteringForm) {
                    enteringForm = false;
                    progressDialog.dismiss();
                    mMainCallbacks.clickOnContactUs();
                }
            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                super.onNetworkCallFailed(statusCode);
                final Activity activity = getActivity();
                // With no waiting click, a failure is silent and leaves reasons unchanged, so the
                // next click starts a new attempt.
                if (enteringForm && activity != null) {
                    enteringForm = false;
                    // The alert and the dialog dismissal are posted to the activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            //Show alert with error message
                            showAlert(
                                    Dictionary
                                            .getString("parla_con_noi_main_alert_reasons_message"),
                                    Dictionary
                                            .getString("parla_con_noi_main_alert_reasons_button"));
                        }
                    });

                }
            }
        };
        // Every call sends a separate request with its own listener, so the start-up request and a
        // click's retry can both be in flight.
        NetworkService.getInstance().getTalkWithUs(listener);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment does not keep the activity; callbacks from a late
        // download then skip their work.
        mMainCallbacks = null;
    }

    /**
     * Initialize all _UI elements
     *
     * @param rootView inflated layout of the fragment
     */
    public void findAllViews(View rootView) {
        mTalkWithUsMainTextDescription = (TextView) rootView.findViewById(R.id.text_description);
        mTalkwithusMainPhoneHeader = (TextView) rootView.findViewById(R.id.green_number_label);
        mTalkWithUsMainPhoneNumber = (TextView) rootView.findViewById(R.id.talk_with_us_phone);
        mTalkWithUsMainPhoneHours = (TextView) rootView.findViewById(R.id.talk_with_us_phone_info);
        mTalkwithusMainContactHeader = (TextView) rootView.findViewById(R.id.contact_us_label);
        mTalkwithusMainContactForm = (TextView) rootView.findViewById(R.id.talk_with_us_contact);
        mTalkwithusMainCallUs = (TextView) rootView.findViewById(R.id.button_call_us);
    }

    /**
     * Callback reference to parent activity for this event
     */
    public interface MainCallbacks {
        public void clickOnContactUs();

        public void showPhoneCallAlertDialog();
    }

}
