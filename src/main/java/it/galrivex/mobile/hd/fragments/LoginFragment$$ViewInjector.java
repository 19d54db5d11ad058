/*
 * Binds the five LoginFragment view fields to views found by resource id in the given source, and
 * sets them back to null; inject must run before the fragment reads those fields.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

/** Injector for the views of it.galrivex.mobile.hd.fragments.LoginFragment */
public class LoginFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a layout without one of these ids stops here
   * with the quoted field name in the message instead of leaving a null field; each cast expects
   * the widget type of its field.
   */
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.LoginFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
    target.titleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.lost_password_button, "field 'mLostPwdButton'");
    target.mLostPwdButton = (Button) view;
    view = finder.findRequiredView(source, R.id.login_button, "field 'mLoginButton'");
    target.mLoginButton = (Button) view;
    view = finder.findRequiredView(source, R.id.guest_button, "field 'mGuestButton'");
    target.mGuestButton = (Button) view;
    view = finder.findRequiredView(source, R.id.registration_button, "field 'mRegistrationButton'");
    target.mRegistrationButton = (Button) view;
  }

  public static void reset(it.galrivex.mobile.hd.fragments.LoginFragment target) {
    target.titleTextView = null;
    target.mLostPwdButton = null;
    target.mLoginButton = null;
    target.mGuestButton = null;
    target.mRegistrationButton = null;
  }
}
