/*
 * A ScrollView that snaps to fixed-height rows and remembers which row it settled on. Each scroll
 * change queues a message 100 ms ahead, and the handler acts only on a message with no newer one
 * queued, calling adjust with the last offset. adjust smooth-scrolls to the nearest row boundary;
 * that scroll ends in another adjust with nothing left to move, which is when mPos is updated and
 * the listener told. A touch release without a fling calls adjust directly.
 */
package it.galrivex.mobile.hd.custom.picker;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PickerScrollView extends ScrollView{
	private static final int WHAT = 1; 

	private static final int DEFAULT_TEXT_SIZE = 26;

	private static final int HEIGHT = 150;
	private static final int TEXT_HEIGHT = 50;
	
	private OnValueChangedListener mListener;
	private int mStep;
	private Context mContext;	
	private List<String> mValues;	
	
	/**
	 * Handler used to snap to the nearest item once scrolling has stopped
	 */
	private Handler mHandler = new MyHandler();
	private int mItemHeight = -1;
	private int mPos = 0;

	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: changes at 0, 30 and 60 ms queue messages due at 100, 130 and 160 ms; only
			// the last finds none pending and snaps to its arg2 offset.
			if(!hasMessages(WHAT)) {
				rolling = false;
				adjust(msg.arg2);
			}
		}
	}


	/**
	 * itemHeight must be positive and match the row height, since adjust divides by it and rounds
	 * to its multiples.
	 */
	public PickerScrollView(Context context, int itemHeight) {
		super(context);
		mContext = context;
		mItemHeight = itemHeight;
	}

	public interface OnValueChangedListener {
		void onValueChanged(int newPos, int newValue, int oldPos, int oldValue);
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Set by fling and cleared on touch down; while true, a touch release leaves the snap to the
	 * handler.
	 */
	private boolean rolling = false;
	
	/**
	 * @see android.view.View#onScrollChanged(int, int, int, int)
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Message msg = Message.obtain();
		msg.arg1 = oldt;
		msg.arg2 = t;
		msg.what = WHAT;
		mHandler.sendMessageDelayed(msg, 100);			
		
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(isEnabled()) {	
			// super runs first so that a fling it starts on release has already set rolling when
			// ACTION_UP is checked.
			boolean result = super.onTouchEvent(ev);
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rolling = false;
					break;
				case MotionEvent.ACTION_UP:
					if(rolling == false) {
						adjust(getScrollY());
					}
					break;
			}
			return result;	
		}
		// A disabled view still consumes every touch but never scrolls.
		return true;

	}
	
	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		rolling = true;
	}

	/**
	 * Scrolls to the item nearest to the given offset; once aligned, updates
	 * the selection and notifies the listener.
	 */
	public void adjust(int y) {

		// Rounds to the nearest row, with exact halves going down: row height 75 and y 190 give
		// position 2, remainder 40 > 37, so position 3 and move 35.
		int position = y / mItemHeight;
		int d = y % mItemHeight;
		if(d > mItemHeight / 2) {
			++position;
		}
		int pos = mItemHeight * position;
		int move = pos - y;

		smoothScrollBy(0, move);
		
		int oldPos=0;
		int oldValue=0;
		
		// Only an adjust that finds the view already aligned commits the new position; a nonzero
		// move waits for the smooth scroll to settle and trigger adjust again.
		if(move == 0){
			oldPos=mPos;
			// A list shortened by setValues may no longer hold the old row.
			oldValue=(mValues == null || mPos < mValues.size()) ? getSelectedValue() : -1;
			mPos = position;
		}
		if(mListener != null && move == 0) {
			mListener.onValueChanged(mPos, getSelectedValue(), oldPos, oldValue);
		}	
	}

	public void scrollTo(int posizione) {
		// Integer division maps a value to its row assuming the range starts at 0: step 5, value
		// 12 and row height 75 give row 2 at offset 150; setValues must have set mStep first.
		int pos = posizione / mStep * mItemHeight;
		smoothScrollTo(0, pos);		
	}

	/**
	 * @return Position of the selected item
	 */
	public int getSelectedPosition() {
		return mPos;
	}

	/**
	 * @return Value of the selected item
	 */
	public int getSelectedValue() {
		return mValues == null ? -1 : Integer.parseInt(mValues.get(mPos));
	}


	/**
	 * Builds views later on the handler's thread, after the caller has returned.
	 */
	public void setValuesAsync(final int minimo, final int massimo, final int step, final boolean splitThousand) {
		mHandler.post(new Runnable() {
			public void run() {
				setValues(minimo, massimo, step, splitThousand);		
			}
		});
	}	
	
	/**
	 * step must be positive for the loop to end; if minimo exceeds massimo only the two blank rows
	 * are added.
	 */
	public void setValues(int minimo, int massimo, int step, boolean splitThousand) {
		// A ScrollView holds a single child, so the previous container is removed before the new
		// one is added.
		this.removeAllViews();
		mValues = new ArrayList<String>();
		mStep = step;
		LinearLayout.LayoutParams dParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		dParams.gravity = Gravity.CENTER;
		LinearLayout linearContainer = new LinearLayout(mContext);
		linearContainer.setOrientation(LinearLayout.VERTICAL);
		linearContainer.setGravity(Gravity.CENTER);
		
		addTextView("", linearContainer, -1);
		int i = minimo;
		while (i <= massimo) {
			
			String text = null;
			if(i == 0 && splitThousand)
				text = "000";
			else 
				text = "" + i;
			mValues.add(text);
			addTextView(text, linearContainer, i);
			
			i += step;
		}
		addTextView("", linearContainer, -2);
		addView(linearContainer, dParams);
		mHandler.post(new Runnable() {
			public void run() {
				invalidate();
			}
		});		
	}

	private void addTextView(String text, ViewGroup mVerticalLayout, int id) {
		TextView tv = new TextView(getContext());
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(DEFAULT_TEXT_SIZE);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		tv.setId(id);
		LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (TEXT_HEIGHT * getDisplayScale(mContext)));
		p.gravity = Gravity.CENTER;
		mVerticalLayout.addView(tv, p);	
		
	}
	
	public static float getDisplayScale(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.scaledDensity;
	}	

}
