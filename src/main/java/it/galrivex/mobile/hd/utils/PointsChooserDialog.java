package it.galrivex.mobile.hd.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.custom.picker.PickerScrollView;

/**
 * PointsChooserDialog
 *
 */
public class PointsChooserDialog extends ChoiceDialog {
    
    /** Height of scrolling picker **/
    private static final int HEIGHT = 150;
    /** Height of single sroll item **/
    private static final int TEXT_HEIGHT = 50;
    
    private PickerScrollView mThousandsPicker;
    private PickerScrollView mHundredsPicker;
    
    /** Reference to current handler **/
    private Handler mHandler;
    
    /** Min selectable value **/
    private int mMin;
    
    /** Max selectable value **/
    private int mMax;
    
    /** Step for selection **/
    private int mStep;
    
    /** Hold the min selectable hundreds value **/
    private int mMinHundreds;
    
    /** Hold the max selectable hundreds value **/
    private int mMaxHundreds;
    
    /** Hold the max thousands value **/
    private int mMaxThousands;
    
    /** Reference to selection listener **/
    private OnPointsSelectedListener mListener;
    
    /** Reference to divider **/
    private LinearLayout mDivider;
    
    /** Reference to loader progress **/
    private ProgressBar mProgress;
    /**
	 * In case of maxValue == 0 the pickers
	 * are disabled
	 */
    private boolean mPickerEnabled = true;
    

    /**
     * Default class constructor
     * 
     * @param context
     * @param x
     * @param y
     * @param cancelableOnTouchOutside
     */
    public PointsChooserDialog(Context context, int x, int y, 
    		boolean cancelableOnTouchOutside) {
        super(context, R.layout.dialog_points_chooser,x,y, cancelableOnTouchOutside);
    }
    
    /**
     * Sets listener
     * 
     * @param listener
     */
    public void setOnPointsSelectedListener(OnPointsSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * Sets handler
     * 
     * @param handler
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }
    
    /**
     * Creates view for the current dialog
     */
    @Override
    protected void createView() {
        
        final LinearLayout linearContainer = (LinearLayout) mContentView.findViewById(R.id.dialog_points_chooser_linear_container);
        
        //  Set up ok button
        Button okButton = (Button) mContentView.findViewById(R.id.dialog_small_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int thousands = mThousandsPicker.getSelectedValue();
                int hundreds = mHundredsPicker.getSelectedValue();
                // Example: thousands 3 and hundreds 400 give 3400. The listener must be set first,
                // because it is called without a null check.
                int total = thousands * 1000 + hundreds;
                String points = "" + total;
                mListener.onPointsSelected(points);
                dismiss();
            }
        });
        
        //  Set up cancel button
        Button cancelButton = (Button) mContentView.findViewById(R.id.dialog_small_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        //  Obtain reference to divider
        mDivider = (LinearLayout) mContentView.findViewById(R.id.dialog_points_divider);
        //  Obtain reference to progress bar
        mProgress = (ProgressBar) mContentView.findViewById(R.id.dialog_points_progress);
        
        //  Set up points picker layout
        mHundredsPicker = new PickerScrollView(getContext(), 
        		(int) (PickerScrollView.getDisplayScale(mActivity)*TEXT_HEIGHT));
        mHundredsPicker.setVerticalScrollBarEnabled(false);
        mHundredsPicker.setOnValueChangedListener(new PickerScrollView.OnValueChangedListener() {
            @Override
            public void onValueChanged(int pos, int value, int oldPos, int oldValue) {
            }
        });
        
        mThousandsPicker = new PickerScrollView(getContext(), 
        		(int) (PickerScrollView.getDisplayScale(mActivity)*TEXT_HEIGHT));
        mThousandsPicker.setVerticalScrollBarEnabled(false);
        mThousandsPicker.setOnValueChangedListener(new PickerScrollView.OnValueChangedListener() {

            @Override
            public void onValueChanged(int pos, int value, int oldPos, int oldValue) {
            	if(mPickerEnabled){
            		// Thousands at the minimum thousand limits hundreds to min..900 so the total cannot
            		// fall below the minimum; mMinHundreds must be below or equal to 900.
            		if (mThousandsPicker.getSelectedValue() == mMin / 1000) {
            			mHundredsPicker.setValues(mMinHundreds, 900, mStep, true);
            			// Scrolls back to the minimum when leaving the top thousand, or when the
            			// kept hundreds would otherwise be out of the new range.
            			if (oldValue == mMaxThousands || mHundredsPicker.getSelectedValue() > mMinHundreds) {
            				mHundredsPicker.scrollTo(mMinHundreds);
            			}
            		} else if (mThousandsPicker.getSelectedValue() > mMin / 1000 && oldValue == mMin / 1000 && mThousandsPicker.getSelectedValue() < mMaxThousands) {
            			mHundredsPicker.setValues(0, 900, mStep, true);
            		} else if (mThousandsPicker.getSelectedValue() == mMaxThousands) {
            			mHundredsPicker.setValues(0, mMaxHundreds, mStep, true);
            		} else if (mThousandsPicker.getSelectedValue() < mMaxThousands) {
            			mHundredsPicker.setValues(0, 900, mStep, true);
            		}
            	}
            }
            
        });
        
        addPickers(linearContainer);
        
    }
    
    /**
     * Add picker to current linear layout
     */
    private void addPickers(final LinearLayout linearContainer) {
        /*
         * Fills the pickers off the UI thread, then adds them
         * to the layout through the handler.
         */
        
        Thread setThread = new Thread(new Runnable() {
            
            @Override
            public void run() {

            	/*
            	 * In case maxValue is < 1000 i disabled thousandsPicker.
            	 */
                if (mMax < 1000 && mMax != 0) {        	
                    mHundredsPicker.setValues(mMinHundreds, mMaxHundreds, mStep, true);
                    mThousandsPicker.setValues(0, 0, 1, false);
                }
                else if (mMax == 0){
                	mPickerEnabled = false;
                	mHundredsPicker.setClickable(mPickerEnabled);
                	mHundredsPicker.setValues(0, 0, 1, true);
                	mThousandsPicker.setClickable(mPickerEnabled);
                	mThousandsPicker.setValues(0, 0, 1, false);
            	}
                else {
                    mHundredsPicker.setValues(mMinHundreds, 900, mStep, true);
                    mThousandsPicker.setValues(mMin / 1000, mMaxThousands, 1, false);
                }
                // Views may only be added on the UI thread, so the handler must be set before
                // createView runs, or this throws.
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        mProgress.setVisibility(View.GONE);
                        mDivider.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.weight = 1;
                        linearContainer.addView(mThousandsPicker, params);
                        linearContainer.addView(mHundredsPicker, params);
                    }
                    
                });
            }
        });
        
        //  Start setting thread
        setThread.start();
        
    }
    
    /* (non-Javadoc)
     * @see android.app.Dialog#onAttachedToWindow()
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    /* (non-Javadoc)
     * @see it.galrivex.mobile.hd.utils.ChoiceDialog#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    /**
     * Setup method
     * 
     * @param min
     * @param max
     * @param step
     */
    public void setup(int min, int max, int step) {
        this.mMin = min;
        this.mMax = max;
        this.mStep = step;

        // setup must run before the dialog is shown, because addPickers reads these fields.
        // Example: min 1250 gives mMinHundreds 200.
        int[] minParsed = parseNumber(mMin);
        mMinHundreds = minParsed[1];
        
        int[] maxParsed = parseNumber(mMax);
        mMaxHundreds = maxParsed[1];
        mMaxThousands = maxParsed[0];
    }

    /**
     * Splits number in thousands and hundreds (rounded down to the hundred)
     * 
     * @param number
     * @return
     */
    private int[] parseNumber(int number) {
        // Example: 2370 splits into {2, 300}. The remainder below 100 is dropped, so the max is
        // rounded down to the hundred.
        int thousands = number / 1000;
        int hundreds = number % 1000;
        int mod = hundreds % 100;
        hundreds -= mod;
        int[] ret = {thousands, hundreds};
        return ret;
    }

   
    /**
     * OnPointsSelectedListener
     *
     */
    public interface OnPointsSelectedListener {
        public void onPointsSelected(String points);
    }
}
