/*
 * Binds the nine registration form views to the fields of a RegistrationFragment and clears them
 * again. inject looks each view up by its resource id in the given source and casts it to the
 * field's widget type. reset sets the same fields back to null, so the two methods must list the
 * same fields.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class RegistrationFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with an error naming the quoted field
   * when the id is absent from the source. A view of the wrong widget type fails at the cast with
   * a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.RegistrationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mNameText'");
    target.mNameText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.surname, "field 'mSurnameText'");
    target.mSurnameText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.mail, "field 'mMailText'");
    target.mMailText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.password, "field 'mPasswordText'");
    target.mPasswordText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.verifyPassword, "field 'mVerifyPasswordText'");
    target.mVerifyPasswordText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.fidatyCard, "field 'mFidatyCardText'");
    target.mFidatyCardText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.registration_button, "field 'mRegistrationButton'");
    target.mRegistrationButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.read_privacy_label, "field 'mReadPrivacyLabelButton'");
    target.mReadPrivacyLabelButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.privacy_check, "field 'mPrivacyCheck'");
    target.mPrivacyCheck = (android.widget.CheckBox) view;
  }

  /**
   * Nulling the fields lets the fragment stop holding the old view hierarchy. A field added to
   * inject needs a matching line here.
   */
  public static void reset(it.galrivex.mobile.hd.fragments.RegistrationFragment target) {
    target.mNameText = null;
    target.mSurnameText = null;
    target.mMailText = null;
    target.mPasswordText = null;
    target.mVerifyPasswordText = null;
    target.mFidatyCardText = null;
    target.mRegistrationButton = null;
    target.mReadPrivacyLabelButton = null;
    target.mPrivacyCheck = null;
  }
}
