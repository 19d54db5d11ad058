/*
 * Binds the recovery dialog's button, title and two mail fields from its inflated layout into
 * RecoveryPasswordFragmentDialog, and clears them again. inject finds each required view by id,
 * using the field's name as the description for a missing view, and casts it to the field's type.
 * reset nulls all four fields.
 */
package it.galrivex.mobile.hd.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import it.galrivex.mobile.hd.R;

public class RecoveryPasswordFragmentDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final it.galrivex.mobile.hd.fragments.RecoveryPasswordFragmentDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recovery_pwd_button, "field 'mRecoveryPwdButton'");
    target.mRecoveryPwdButton = (Button) view;
    view = finder.findRequiredView(source, R.id.main_title, "field 'mMainTitle'");
    target.mMainTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.mail, "field 'mMail'");
    target.mMail = (TextView) view;
    view = finder.findRequiredView(source, R.id.verifyMail, "field 'mVerifyMail'");
    target.mVerifyMail = (TextView) view;
  }

  public static void reset(it.galrivex.mobile.hd.fragments.RecoveryPasswordFragmentDialog target) {
    target.mRecoveryPwdButton = null;
    target.mMainTitle = null;
    target.mMail = null;
    target.mVerifyMail = null;
  }
}
