package it.galrivex.mobile.hd.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import it.galrivex.mobile.hd.ActivityCallback;
import it.galrivex.mobile.hd.R;

/**
 * PreReservationDialog
 *
 */
public class PreReservationDialog extends ChoiceDialog {

    /** store the ActivityCallback reference **/
    private ActivityCallback mActivityCallback;

    /** boolean that indicates from witch tab the request comes from **/
    private boolean mFromTabOnlyPoints;

    /** the selectedItem we had in the previous tab **/
    private int mSelectedItemPosition;

    /**
     * Default constructor for the PreReservationDialog
     * 
     * @param context
     * @param x
     * @param y
     * @param cancelableOnTouchOutside
     * @param ac
     * @param fromTabOnlyPoints
     * @param selectedItemPosition
     */
    public PreReservationDialog(final Context context, final int x, final int y,
            final boolean cancelableOnTouchOutside, final ActivityCallback ac,
            final boolean fromTabOnlyPoints, final int selectedItemPosition) {
        // The callback is stored without a check, so a null ac makes the OK button throw.
        super(context, R.layout.dialog_pre_reservation_confirm, x, y, cancelableOnTouchOutside);
        this.mActivityCallback = ac;
        this.mFromTabOnlyPoints = fromTabOnlyPoints;
        this.mSelectedItemPosition = selectedItemPosition;
    }

    /**
	 * Sets up the confirm and cancel buttons
	 */
    @Override
    protected void createView() {
        //  Listen OK button
        Button ok = (Button) mContentView.findViewById(R.id.dialog_small_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // These bundle keys must match what the fragment added by addReservationFragment
                // reads. They tell it which tab the request came from and which item was selected.
                bundle.putInt("selectedItemPosition", mSelectedItemPosition);
                bundle.putBoolean("fromTabOnlyPoints", mFromTabOnlyPoints);
                mActivityCallback.addReservationFragment(bundle);
                // Dismisses only after the fragment request, so the callback runs while the dialog
                // is still showing.
                dismiss();
            }
        });

        //  Listen cancel button
        Button cancel = (Button) mContentView.findViewById(R.id.dialog_small_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
