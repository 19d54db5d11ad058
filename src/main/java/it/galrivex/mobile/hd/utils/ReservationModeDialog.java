package it.galrivex.mobile.hd.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.ReservationModeAdapter;

/**
 * Dialog to choose the reservation mode
 */
public class ReservationModeDialog extends ChoiceDialog {

    /** Reference to context */
    private Context mContext;

    /** String for string value with contribution */
    private String mStringPointsWithContribution;

    /** String for string value with no contribution */
    private String mStringPoints;
    private OnModeSelectedListener mListener;
    private int mSelectedSpinnerMode;

    /**
	 * 
	 * @param context
	 * @param x
	 * @param y
	 * @param cancelableOnTouchOutside
	 * @param stringPointsWithContribution
	 * @param stringPoints
	 * @param selectedSpinnerMode
	 */
    public ReservationModeDialog(Context context, int x, int y, 
    		boolean cancelableOnTouchOutside,
            String stringPointsWithContribution, String stringPoints, int selectedSpinnerMode) {
        super(context, R.layout.dialog_fidaty_card_chooser_view,  x, y, 
        		cancelableOnTouchOutside);
        this.mStringPointsWithContribution = stringPointsWithContribution;
        this.mStringPoints = stringPoints;
        this.mContext = context;
        this.mSelectedSpinnerMode = selectedSpinnerMode;
    }
        
    public void setOnModeSelectedListener(OnModeSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * Sets up the mode list and the buttons
     */
    @Override
    protected void createView() {
        //  Change dialog title
        TextView subTitle = (TextView) mContentView.findViewById(R.id.dialog_small_header_subtitle);
        subTitle.setText(mActivity.getString(R.string.reservation_mode_mod));

        // The adapter starts with mSelectedSpinnerMode selected, and getSelection returns the
        // user's current choice.
        final ReservationModeAdapter adapter = new 
        		ReservationModeAdapter(mContext, mStringPointsWithContribution,
        				mStringPoints, mSelectedSpinnerMode);

        //  Populate list view
        ListView choice = (ListView) mContentView.findViewById(R.id.dialog_fidaty_card_chooser_list);
        choice.setAdapter(adapter);

        //  Set ok button
        Button ok = (Button) mContentView.findViewById(R.id.dialog_small_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, OK does nothing and the dialog stays open; only cancel
                // closes it.
                if (mListener != null) {
                    mListener.onModeSelected(adapter.getSelection());
                    dismiss();
                }
            }
        });

        //  Set cancel button
        Button cancel = (Button) mContentView.findViewById(R.id.dialog_small_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * OnModeSelectedListener
     */
    public interface OnModeSelectedListener {
        public void onModeSelected(int selectedMode);
    }
}
