/*
 * Shows a scrolling column of date strings and reports the one that has snapped into the middle
 * row. The constructor fills mData by calling CalendarUtil.getDate then nextDay once per row. It
 * puts one TextView per date between two blank rows inside a PickerScrollView and sizes everything
 * in scaled pixels. getDate later turns the scroll view's settled position back into an mData
 * entry and parses it.
 */
package it.galrivex.mobile.hd.custom.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.hd.utils.CalendarUtil;

import java.util.Date;

public class Picker extends FrameLayout{
	private static final int LAYOUT_ID = 134354;
	
	private static final int WIDTH = 250;
	private static final int HEIGHT = 150;
	private static final int TEXT_SIZE = 26;
	private static final int TEXT_HEIGHT = 50;	
	private CalendarUtil mCalendar = null;
	private String[] mData = null;
	/**
	 * Row count; it reuses TEXT_HEIGHT, so 50 dates are listed.
	 */
	private int lenght=TEXT_HEIGHT;
	private PickerScrollView mScrollViews=null;
	private LinearLayout mLayout = null;
	public Picker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		float displayScale = getDisplayScale();
		int width=(int) (WIDTH*displayScale);
		int height=(int) (HEIGHT*displayScale);
		// Rounds an odd height up to even, e.g. 150 * 1.5 = 225 becomes 226.
		height=height+height%2; 		
		mCalendar = new CalendarUtil();
		mLayout = new LinearLayout(context,attrs);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		addView(mLayout,params);
		mData=new String[lenght];
		for(int i=0;i<lenght;i++){
			mData[i]=mCalendar.getDate();
			mCalendar.nextDay();
		}
		
		LinearLayout outLayout = new LinearLayout(getContext());		
		// The snap height given here equals each row's height from addTextView, so a settled
		// offset of k rows centres mData[k] in the window, which is about three rows tall.
		mScrollViews= new PickerScrollView(getContext(),(int) (TEXT_HEIGHT*getDisplayScale()));
		mScrollViews.setVerticalScrollBarEnabled(false);		
		LinearLayout mVerticalLayout = new LinearLayout(getContext());
		mVerticalLayout.setOrientation(LinearLayout.VERTICAL);
		// The blank rows before and after let the first and last dates reach the middle row; their
		// ids -1 and -2 keep them apart from the date ids 0 and up.
		addTextView("", mVerticalLayout, -1);
		for(int i = 0; i < lenght; i++) {
			String d = mData[i];
			addTextView(d, mVerticalLayout, i);
		}
		addTextView("", mVerticalLayout, -2);
		mVerticalLayout.setId(LAYOUT_ID);
		mScrollViews.addView(mVerticalLayout, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		FrameLayout mScrollPanel = new FrameLayout(getContext());
		mScrollPanel.setPadding((int) (2 * displayScale), 0, (int) (2 * displayScale), 0);
		mScrollPanel.addView(mScrollViews, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		mScrollPanel.addView(outLayout, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));		
		mLayout.addView(mScrollPanel, width, height); 
	}

	public Picker(Context context) {
		this(context, null);		
	}	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces the height to the scaled HEIGHT while keeping the parent's measure mode; the
		// width spec passes through unchanged.
		int height = (int) (HEIGHT * getDisplayScale());
		int finalHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, finalHeightSpec);
	}


	private void addTextView(String text, ViewGroup mVerticalLayout, int id) {
		TextView tv = new TextView(getContext());
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TEXT_SIZE);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setId(id);
		LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (TEXT_HEIGHT * getDisplayScale()));
		mVerticalLayout.addView(tv, p);		
	}
	
    /**
     * @return Date of the selected item, or the current date if none is selected
     */
    public Date getDate() {
    	// The position only changes once a snap has finished, so during a scroll this still
    	// returns the last settled date.
    	if(mScrollViews!=null && mScrollViews.getSelectedPosition()>=0 && mScrollViews.getSelectedPosition()<mData.length){
    		return CalendarUtil.stringToDate(mData[mScrollViews.getSelectedPosition()]);
    	}else{
    		return new Date();
    	}
    }	
	/**
	 * scaledDensity also carries the user's font-size setting, so every size built from it grows
	 * with that setting.
	 */
	public float getDisplayScale() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.scaledDensity;
	}
}
