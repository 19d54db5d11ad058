/*
 * Asks for a password reset by mail from inside a dialog. Texts and hints come from Dictionary,
 * and the button passes the mail and its confirmation to RecoveryPasswordCommon.checkMailRecovery.
 * A non-empty result is a Dictionary key for a validation message, shown at once with progress
 * hidden; otherwise the outcome arrives through the shared listener. On success a non-cancelable
 * alert appears whose OK pops the back stack. On failure a no-connection or generic error alert
 * appears, chosen by the connectivity at that moment.
 */
package it.galrivex.mobile.hd.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.RecoveryPasswordCommon;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.DisplayUtils;
import it.galrivex.mobile.utils.NetworkUtils;
import it.galrivex.mobile.utils.Utils;

public class RecoveryPasswordFragmentDialog extends BaseDialogFragment {

  @InjectView(R.id.recovery_pwd_button)
  Button mRecoveryPwdButton = null;

  @InjectView(R.id.main_title)
  TextView mMainTitle = null;

  @InjectView(R.id.mail)
  TextView mMail = null;

  @InjectView(R.id.verifyMail)
  TextView mVerifyMail = null;

  @Override
  public void onCreate(final Bundle pSavedInstanceState) {
      super.onCreate(pSavedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);

      // Logged on every view creation, so recreating the dialog logs the section again.
      RemoteLogger.logSection("RECUPERO_PASSWORD", "");

      View view = inflater.inflate(R.layout.lost_pwd_fragment_container, null);

      ButterKnife.inject(this, view);

      mRecoveryPwdButton.setText(Dictionary.getString("recupero_password_button"));
      mMainTitle.setText(Dictionary.getString("recupero_password_main_title"));
      mMail.setHint(Dictionary.getString("recupero_password_mail"));
      mVerifyMail.setHint(Dictionary.getString("recupero_password_verify_mail"));

      mMail.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield));
      mVerifyMail.setBackgroundDrawable(getResources().getDrawable(R.drawable.textfield));

      // The text size is in sp, while the height of 35 is first converted from density pixels to
      // pixels.
      mRecoveryPwdButton.setTextSize(12.0f);
      mRecoveryPwdButton.setHeight(Utils.convertDensityPixel(35,getActivity()));

      // Built once per view creation and handed to checkMailRecovery. Both callbacks hide
      // progress, post their alert through mHandler, and then fall through to the default listener
      // behaviour.
      final NetworkServiceListener forgotPwdListner = new NetworkServiceListener() {

          @Override
          public void onNetworkCallSucceeded() {

              hideProgressAsync();

              mHandler.post(new Runnable() {

                  @Override
                  public void run() {

                      // Alert.
                      showMessageAndCloseFragment(getActivity(), Dictionary.getString("recupero_password_msg_success"));

                  }
              });

              super.onNetworkCallSucceeded();
          }

          @Override
          public void onNetworkCallFailed(final int pStatusCode) {

              hideProgressAsync();
              mHandler.post(new Runnable() {

                  @Override
                  public void run() {
                      // The message is chosen from the connectivity at handling time, not from the
                      // status code, which only reaches the superclass call.
                      if (NetworkUtils.getConnectivityStatus(getActivity()) == NetworkUtils.ConnectivityStatus.NOT_CONNECTED) {
                          // No connection
                          Utils.messageAlert(getActivity(), Dictionary.getString("recupero_password_no_connection_message"));
                      } else {
                          // Error
                          Utils.messageAlert(getActivity(), Dictionary.getString("recupero_password_msg_error"));
                      }
                  }
              });

              super.onNetworkCallFailed(pStatusCode);
          }

      };

      mRecoveryPwdButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View v) {

              // Progress is shown before validation, so a rejected input has to hide it again
              // below.
              showProgressAsync();

              String returnValue = RecoveryPasswordCommon.checkMailRecovery(forgotPwdListner, mMail.getText().toString(), mVerifyMail.getText().toString());

              // An empty string means checkMailRecovery accepted the input and the result will
              // come through forgotPwdListner. Anything else is looked up in Dictionary as the
              // error text.
              if (!"".equals(returnValue)) {
                  hideProgressAsync();
                  Utils.messageAlert(getActivity(), Dictionary.getString(returnValue));
              }

          }

      });

      // Touching outside does not dismiss the dialog. The title bar is removed here, before
      // DialogFragment sets the dialog's content view, which requestFeature requires.
      getDialog().setCanceledOnTouchOutside(false);
      getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

      return view;

  }

    /**
     * The alert cannot be cancelled, so only OK closes it. OK dismisses the alert and then pops
     * the fragment back stack.
     */
    public void showMessageAndCloseFragment(Context context, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(DisplayUtils.getThemedContext(context));
    builder.setMessage(message)
          .setCancelable(false)
          .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(final DialogInterface dialog, final int id) {
                  dialog.dismiss();
                  getFragmentManager().popBackStack();
              }
          });
      AlertDialog alert = builder.create();
      alert.show();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
  }

  @Override
  protected void performedAction(final DialogInterface pArg0, final int pArg1) {
  }

  @Override
  public void showProgressAsync() {
      super.showProgressAsync();
  }

  @Override
  public void hideProgressAsync() {
      super.hideProgressAsync();
  }

  @Override
  public void update() {

  }

}
