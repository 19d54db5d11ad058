/*
 * Hosts the contact module: it swaps a main screen, a message form and a privacy page in one
 * container, and it receives the callbacks of all of them and of two confirmation dialogs. From
 * the main screen the user either confirms a phone call, which dials the number shown on screen,
 * or opens the form. The form's submit runs validation, then a send confirmation, then a network
 * post whose outcome is shown in an alert. The public reasons list is filled by the main fragment
 * and read by the form to build its dropdown, so the form must open only after it is set. A
 * successful send clears the form and pops back to the main screen.
 */
package it.galrivex.mobile.talkwithus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.inappnotifications.InAppHelper;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.DisplayUtils;
import it.galrivex.mobile.utils.NetworkUtils;
import it.galrivex.mobile.utils.PopupUtils;
import it.galrivex.mobile.utils.Validation;

import java.util.List;

/**
 * Entry point activity for the talk with us module *
 */
public class TalkWithUsActivity extends FragmentActivity implements
        TalkWithUsFormFragment.FormCallbacks, TalkWithUsMainFragment.MainCallbacks,
        TalkWithUsPhoneCallDialogFragment.AlertDialogListener, TalkWithUsSubmitFormDialogFragment.AlertDialogListener {


    /**
     * List of reasons available in the form *
     */
    public List<String> reasons;
    /**
     * Tags under which the two confirmation dialogs are registered with the support fragment
     * manager.
     */
    private final String PHONE_CALL_TAG_ALERT = "PHONE_CALL_ALERT_DIALOG";
    private final String SUBMIT_TAG_ALERT = "SUBMIT_ALERT_DIALOG";
    /**
     * Kept so a successful send can clear the form; it is reassigned on every open, so it always
     * refers to the latest form instance.
     */
    private TalkWithUsFormFragment formFragment;
    /**
     * Progress bar shown during form send *
     */
    private ProgressDialog progressDialog;
    private ImageButton mHomeButton;
    /**
     * Held so the negative-button handlers can dismiss the dialog they opened; each show replaces
     * the reference.
     */
    private TalkWithUsPhoneCallDialogFragment mPhoneCallAlertDialog;
    private TalkWithUsSubmitFormDialogFragment mSubmitFormAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talkwithus);
        //Dimension popup
        PopupUtils.setTabletPopupDimensions(this);
        //Utils for logging
        RemoteLogger.logSection("CONTATTACI", "");
        //Set Home Button
        mHomeButton = (ImageButton) findViewById(R.id.home_button);
        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //If is a tablet hide home button and separator
        if (CommonsBase.getInstance().isTablet()) {
            // Only tablet layouts drop the home button and its separator; phones keep both.
            mHomeButton.setVisibility(View.GONE);
            findViewById(R.id.search_separator).setVisibility(View.GONE);
        }
        // The main screen is placed without a back stack entry, so back from it leaves the
        // activity. The form and privacy screens are added with entries, so back from them returns
        // here.
        TalkWithUsMainFragment fragment = new TalkWithUsMainFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.talkwithus_container, fragment).commit();

        //Request for reasons
        NetworkServiceListener listener = new NetworkServiceListener() {
            @Override
            public void getTalkWithUsPerformed(List<String> downloadedReasons) {
                super.getTalkWithUsPerformed(downloadedReasons);
                DLog.i("Reasons", downloadedReasons.toString());
            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                super.onNetworkCallFailed(statusCode);
                DLog.e("Reasons", "" + statusCode);
            }

        };
        // This listener only logs the outcome and does not fill reasons; the main fragment sends
        // its own request, and that request stores the list.
        NetworkService.getInstance().getTalkWithUs(listener);

        //Init progress dialog
        progressDialog = new ProgressDialog(
                DisplayUtils.getThemedContext(TalkWithUsActivity.this));
        // Prepared once and reused by every submit; each send shows it and each result callback
        // dismisses it.
        progressDialog
                .setMessage(Dictionary
                        .getString("parla_con_noi_form_send_wait"));

        InAppHelper.showInAppNotifications("PARLA_CON_NOI",
                TalkWithUsActivity.this, new Handler());

    }

    @Override
    public void clickOnContactUs() {

        // A new form is created on every open and remembered in formFragment; the back stack entry
        // lets back return to the main screen.
        formFragment = new TalkWithUsFormFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.talkwithus_container, formFragment).addToBackStack(null).commit();
    }

    @Override
    public void showPhoneCallAlertDialog() {
        // Show alert dialog
        mPhoneCallAlertDialog = new TalkWithUsPhoneCallDialogFragment();
        mPhoneCallAlertDialog.show(getSupportFragmentManager(), PHONE_CALL_TAG_ALERT);
    }

    @Override
    public void yesPressed() {
        // The number is read back from the main fragment's phone label, trimmed and prefixed with
        // tel:, so it dials exactly the dictionary text the user saw.
        TextView mTalkWithUsPhone = (TextView) findViewById(R.id.talk_with_us_phone);
        // Any exception while building or starting the call ends in an error toast instead of a
        // crash, for example a missing view or a missing permission for ACTION_CALL.
        try {
            Intent phone_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mTalkWithUsPhone.getText().toString().trim()));
            startActivity(phone_call);
        } catch (Exception e) {
            Toast.makeText(this, Dictionary.getString("parla_con_noi_alert_phone_error"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void cancelPressed() {
        // User canceled the dialog
        mPhoneCallAlertDialog.getDialog().dismiss();
    }

    @Override
    public void clickOnPrivacyButton() {
        TalkWithUsPrivacyFragment fragment = new TalkWithUsPrivacyFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.talkwithus_container, fragment).addToBackStack(null).commit();
    }

    /**
     * Valid input goes through a confirmation dialog first, and only its OK button sends. Invalid
     * input gets a single missing-fields alert that does not say which field failed.
     */
    @Override
    public void clickOnSubmitButton() {

        //Check for validation
        if (checkValidation()) {
            //Launch the send form dialog
            showSubmitFormAlertDialog();

        } else {
            // This is called from a click, so it already runs on the UI thread and the Runnable
            // executes at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAlert(
                            Dictionary.getString("parla_con_noi_form_missing_fields"),
                            Dictionary.getString("parla_con_noi_form_alert_send_success_button")
                    );
                }
            });
        }
    }

    /**
     * Show Alert confirm send Form
     */
    public void showSubmitFormAlertDialog() {
        // Show alert dialog
        mSubmitFormAlertDialog = new TalkWithUsSubmitFormDialogFragment();
        mSubmitFormAlertDialog.show(getSupportFragmentManager(), SUBMIT_TAG_ALERT);
    }

    @Override
    public void OkPressed() {
        //Send the Form
        submitForm();
    }

    @Override
    public void NoPressed() {
        // User canceled the dialog
        mSubmitFormAlertDialog.getDialog().dismiss();
    }


    /**
     * Send form information for 'Send Form' operation
     */
    private void submitForm() {
        // The progress dialog stays up until one of the two listener callbacks dismisses it.
        progressDialog.show();
        NetworkServiceListener listener = new NetworkServiceListener() {
            @Override
            public void onNetworkCallSucceeded() {
                super.onNetworkCallSucceeded();
                // Dialog and view work is posted to the UI thread rather than assuming the
                // listener calls back there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // When the user acknowledges the success alert, it pops the back stack.
                        // The form fields are cleared right away through formFragment, before the
                        // alert is closed.
                        progressDialog.dismiss();
                        //Show confirm alert passing message from dictionary
                        showConfirmAlert(Dictionary
                                        .getString("parla_con_noi_form_alert_send_success_message"),
                                Dictionary
                                        .getString("parla_con_noi_form_alert_send_success_button")
                        );

                        //Clear form fields
                        formFragment.clearFields();
                    }
                });
            }

            @Override
            public void onNetworkCallFailed(int statusCode) {
                super.onNetworkCallFailed(statusCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // A failure is reported as a connection problem only when the device has
                        // no network at all; otherwise it is a generic send error. statusCode is
                        // not inspected here.
                        if (NetworkUtils.getConnectivityStatus(TalkWithUsActivity.this) == NetworkUtils.ConnectivityStatus.NOT_CONNECTED) {
                            showAlert(
                                    Dictionary
                                            .getString("parla_con_noi_form_alert_no_connection_message"),
                                    Dictionary
                                            .getString("parla_con_noi_form_alert_no_connection_button"));

                        } else {
                            showAlert(
                                    Dictionary
                                            .getString("parla_con_noi_form_alert_send_error_message"),
                                    Dictionary
                                            .getString("parla_con_noi_form_alert_send_error_button"));
                        }
                    }
                });
            }

        };
        // Reason and message are read by id from the form's views, which belong to the activity's
        // hierarchy while the form is shown. The reason is sent as the selected spinner text
        // itself.
        NetworkService.getInstance().postTalkWithUs(
                listener,
                ((Spinner) findViewById(R.id.spinner1)).getSelectedItem().toString(),
                ((EditText) findViewById(R.id.motivation_edit_text))
                        .getText().toString());

    }

    /**
     * Fields validation before send form
     *
     * @return Control of fields
     */
    private boolean checkValidation() {
        // Checks run in order and stop at the first failure. First, the placeholder reason that
        // the form puts at index 0 counts as no choice. Then the message must have text, and then
        // the privacy box goes through Validation.isChecked. For example, a real reason with an
        // empty message returns false without looking at the checkbox.
        boolean ret = true;
        if (((Spinner) findViewById(R.id.spinner1)).getSelectedItem().toString()
                .equalsIgnoreCase(Dictionary.getString("parla_con_noi_form_reason"))) {
            ret = false;
        } else if (!Validation
                .hasText((EditText) findViewById(R.id.motivation_edit_text))) {
            ret = false;
        } else if (!Validation.isChecked(
                (CheckBox) findViewById(R.id.chkPrivacy), true))
            ret = false;
        return ret;
    }


    /**
     * Alert dialog
     *
     * @param message     message to show in alert
     * @param buttonTitle button label
     */
    private void showAlert(String message, String buttonTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                DisplayUtils.getThemedContext(this));

        builder.setMessage(message);
        // A null listener leaves the positive button only closing the dialog; setCancelable(false)
        // makes that button the only way to close it.
        builder.setPositiveButton(buttonTitle, null);
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * Alert dialog to confirm action * *
     */
    private void showConfirmAlert(String message, String buttonLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                DisplayUtils.getThemedContext(this));
        builder.setMessage(message)
                .setPositiveButton(buttonLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Closing the success alert also pops the back stack, which takes
                                // the user from the form back to the main screen.
                                dialog.cancel();
                                getSupportFragmentManager().popBackStack();
                            }
                        });
        builder.setCancelable(false);
        builder.show();
    }


}
