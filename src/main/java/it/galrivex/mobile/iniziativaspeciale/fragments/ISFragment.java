/*
 * Base fragment for the initiative screens. Each instance holds at most one full-screen,
 * non-cancelable progress dialog, opened by showDialog and closed by hideDialog, and shows the
 * banner view on tablets.
 */
package it.galrivex.mobile.iniziativaspeciale.fragments;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.utils.DisplayUtils;

public class ISFragment  extends Fragment {
  private Dialog mProgressDialog;

  protected FrameLayout iniziativaBanner;
  protected boolean isTablet = false;

  public void setTablet(boolean isTablet) {
    this.isTablet = isTablet;
  }

  /**
   * The banner becomes visible only when setTablet(true) was called first; otherwise the layout's
   * visibility stands.
   */
  public void initView(View view) {
    iniziativaBanner = (FrameLayout) view.findViewById(R.id.iniziativaBanner);
      if (isTablet) {

        iniziativaBanner.setVisibility(View.VISIBLE);
      }

  }

    protected void showDialog(boolean progressDialogBackground) {
      try {

        // If a dialog is already open, the call does nothing, so the background flag applies only
        // when a dialog is created. Any failure, such as having no activity, is swallowed.
        if (mProgressDialog == null) {

          mProgressDialog
              = new Dialog(DisplayUtils.getThemedContext(getActivity()), android.R.style.Theme_Translucent_NoTitleBar);

          mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          mProgressDialog.setContentView(R.layout.progress_layout);

          mProgressDialog.setCancelable(false);

          LinearLayout layout = (LinearLayout) mProgressDialog.getWindow().findViewById(R.id.progress_container);
          if(!progressDialogBackground)
            layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
          else{
            layout.setBackgroundColor(getResources().getColor(R.color.progress_dialog_background));
          }

          mProgressDialog.show();
        }
      }
      catch(Exception e) {
      }
    }

  protected void hideDialog(){
    try {

      if(mProgressDialog != null) {
        try {
          mProgressDialog.dismiss();
        }
        catch(Exception e) {
        }
        finally {
          // The reference is cleared even when dismiss throws, so the next showDialog builds a
          // fresh dialog.
          mProgressDialog = null;
        }
      }
    }
    catch(Exception e) {

    }
  }

}
