package it.galrivex.mobile.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A value between a start and an end, moved by one step at a time with a "+" button above the
 * value and a "-" button below it. A step that would leave the range is refused, so the value
 * stays on start + n * step.
 */
public class NumberPicker extends LinearLayout {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	public interface Formatter {
		String toString(int value);
	}

	private final Button mIncrementButton;
	private final TextView mText;
	private final Button mDecrementButton;

	private int mStart;
	private int mEnd;
	/**
	 * Until setRange the range is 0 to 0, so both buttons refuse and the value stays 0.
	 */
	private int mStep = 1;
	private int mCurrent;

	private Formatter mFormatter;
	private OnChangedListener mListener;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		mIncrementButton = new Button(context);
		mIncrementButton.setText("+");
		mIncrementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked before stepping: with range 0 to 10, step 3 and value 9, "+" is refused
				// and 9 stays.
				if (mCurrent + mStep <= mEnd) {
					changeCurrent(mCurrent + mStep);
				}
			}
		});

		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setTextSize(20);

		mDecrementButton = new Button(context);
		mDecrementButton.setText("-");
		mDecrementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrent - mStep >= mStart) {
					changeCurrent(mCurrent - mStep);
				}
			}
		});

		addView(mIncrementButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mDecrementButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Shows the initial value 0.
		updateView();
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		// A null formatter shows the plain number.
		updateView();
	}

	/**
	 * The current value is pulled inside the new range without notifying the listener.
	 */
	public void setRange(int start, int end, int step) {
		mStart = start;
		mEnd = end;
		mStep = step;
		mCurrent = clamp(mCurrent);
		updateView();
	}

	/**
	 * A value outside the range is pulled to its nearest end; the listener hears of a change.
	 */
	public void setCurrent(int current) {
		changeCurrent(clamp(current));
	}

	public int getCurrent() {
		return mCurrent;
	}

	/**
	 * Turns the "+" and "-" buttons on or off.
	 */
	public void setIncrementEnabled(boolean enabled) {
		mIncrementButton.setEnabled(enabled);
		mDecrementButton.setEnabled(enabled);
	}

	private void changeCurrent(int newValue) {
		int oldValue = mCurrent;
		// Set before the listener runs, so getCurrent inside the listener gives newVal.
		mCurrent = newValue;
		updateView();
		// Only a real change reaches the listener; setting the same value just redraws.
		if (oldValue != newValue && mListener != null) {
			mListener.onChanged(this, oldValue, newValue);
		}
	}

	private int clamp(int value) {
		// When start is above end, every value becomes start.
		return Math.max(mStart, Math.min(mEnd, value));
	}

	private void updateView() {
		mText.setText(mFormatter != null ? mFormatter.toString(mCurrent) : String.valueOf(mCurrent));
	}
}
