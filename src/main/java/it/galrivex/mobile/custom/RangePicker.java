/*
 * Compound numeric input made of two NumberPickers inflated from a layout, each scaled by its own
 * multiplier and summed into one BigDecimal value. setupFromIniziativa configures ranges,
 * formatting, postfix labels and multipliers from an initiative, and registers this view as the
 * change listener, so change callbacks only start after it runs. Each picker change is forwarded
 * to the ValueChangedListener with that picker's own old and new values, while getCurrentValue
 * recomputes the weighted total on demand. When the initiative has no second picker, the right one
 * is hidden and pinned to zero so it adds nothing.
 */
package it.galrivex.mobile.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.NCF.model.NCFIniziativa;
import it.galrivex.mobile.NCF.model.NCFPicker;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.utils.Utils;

import java.math.BigDecimal;

public class RangePicker extends LinearLayout implements NumberPicker.OnChangedListener {

	private ValueChangedListener valueChangedListener;
	private double mMin;
	private double mMax;

	private NumberPicker mLeftPicker;
	private final TextView mLeftPostfix;

	private NumberPicker mRightPicker;
	private final TextView mRightPostFix;
	/**
	 * Multipliers start at one, so getTotal gives a plain sum even before setupFromIniziativa has
	 * run.
	 */
	private BigDecimal mLeftMultip = BigDecimal.ONE;
	private BigDecimal mRightMultip = BigDecimal.ONE;
	private int picker2Value;

	public RangePicker(Context context) {
		this(context, null);
	}

	public RangePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.custom_picker_layout, this, true);

		/* CUSTOM PICKER VIEW */
		this.mLeftPicker = (NumberPicker) root.findViewById(R.id.thousand_picker);
		this.mLeftPostfix = (TextView) root.findViewById(R.id.leftPostFix);

		this.mRightPicker = (NumberPicker) root.findViewById(R.id.hundreds_picker);
		this.mRightPostFix = (TextView) root.findViewById(R.id.rightPostFix);

	}

	/**
	 * Turns off both the increment controls and the enabled state of each picker; nothing in this
	 * class turns them back on.
	 */
	public void disable(){
		mRightPicker.setIncrementEnabled( false );
		mRightPicker.setEnabled( false );
		mLeftPicker.setIncrementEnabled( false );
		mLeftPicker.setEnabled( false );
	}


	public void onBeforeChange(NumberPicker picker, int currentVal, int newVal) {
	}

	/**
	 * Called by either picker. The listener receives the raw old and new values of that picker,
	 * widened to double, not the weighted total.
	 */
	public void onChanged(NumberPicker picker, int oldVal, int newVal) {

		BigDecimal finalValue = BigDecimal.ZERO;
		// Check if picker is the left value
		if (picker == this.mLeftPicker) {
			BigDecimal rightBigD = Utils.convertFromIntToBigDecimal(mRightPicker.getCurrent());
			BigDecimal leftBigD = Utils.convertFromIntToBigDecimal(newVal);
			finalValue = (rightBigD.multiply(mRightMultip).add(leftBigD.multiply(mLeftMultip)));
		}

		else if (picker == this.mRightPicker) {
			BigDecimal rightBigD = Utils.convertFromIntToBigDecimal(newVal);
			BigDecimal leftBigD = Utils.convertFromIntToBigDecimal(mLeftPicker.getCurrent());
			finalValue = (rightBigD.multiply(mRightMultip).add(leftBigD.multiply(mLeftMultip)));
		}

		if (this.valueChangedListener != null) {
			this.valueChangedListener.valueChanged(oldVal, newVal);
		}
	}

	/**
	 * Weighted sum of both pickers. For example, left 3 with multiplier 1000 plus right 5 with
	 * multiplier 100 gives 3500.
	 */
	private BigDecimal getTotal() {
		BigDecimal left = BigDecimal.ZERO;
		BigDecimal right = BigDecimal.ZERO;

		left = Utils.convertFromIntToBigDecimal(mLeftPicker.getCurrent())
			.multiply(mLeftMultip);
		right = Utils.convertFromIntToBigDecimal(mRightPicker.getCurrent())
			.multiply(mRightMultip);

		BigDecimal finalValue = left.add(right);
		return finalValue;
	}

	public BigDecimal getCurrentValue() {
		return getTotal();
	}

	public void setValueChangedListener(ValueChangedListener valueChangedListener) {
		this.valueChangedListener = valueChangedListener;
	}

	/**
	 * Must run before the pickers can report changes, since only here is this view registered as
	 * their listener; the right picker gets a listener only when a second picker is configured.
	 */
	public void setupFromIniziativa(NCFIniziativa iniziativa) {

		this.mMin = iniziativa.getMin();

		NCFPicker pkLeft = iniziativa.getPicker1();
		NCFPicker pkRight = iniziativa.getPicker2();

		// Left Value Setup
		String postfisso = pkLeft.getPostfisso();
		if (postfisso.equals(""))
			postfisso = " ";
		mLeftPostfix.setText(postfisso);
		this.mLeftPicker.setFormatter(createFormatter(pkLeft.getCifre()));
		this.mLeftPicker.setRange(pkLeft.getMinValue(), pkLeft.getMaxValue(), pkLeft.getStep());
		this.mLeftPicker.setCurrent(pkLeft.getDefaultValue());
		this.mLeftMultip = new BigDecimal(pkLeft.getMoltiplicatore());
		this.mLeftPicker.setOnChangeListener(this);

		// Right Value Setup [only if there are more than one picker]
		if (pkRight != null) {
			this.mRightPicker.setVisibility(View.VISIBLE);
			this.mRightPostFix.setVisibility(View.VISIBLE);
			mRightPostFix.setText(pkRight.getPostfisso());
			this.mRightPicker.setFormatter(createFormatter(pkRight.getCifre()));
			this.mRightPicker.setRange(pkRight.getMinValue(), pkRight.getMaxValue(), pkRight.getStep());
			this.mRightPicker.setCurrent(pkRight.getDefaultValue());
			this.mRightMultip = new BigDecimal(pkRight.getMoltiplicatore());
			this.mRightPicker.setOnChangeListener(this);

		} else {
			// Range 0..0, current 0 and multiplier one make the hidden picker contribute zero to
			// getTotal.
			this.mRightPicker.setVisibility(View.GONE);
			this.mRightPostFix.setVisibility(View.GONE);
			this.mRightPicker.setRange(0, 0, 0);
			this.mRightPicker.setCurrent(0);
			this.mRightMultip = BigDecimal.ONE;
		}

	}

	/**
	 * Returns a formatter that zero-pads a value to cyphersNumber digits; for example, with 3
	 * digits, 7 becomes "007".
	 */
	public NumberPicker.Formatter createFormatter(final int cyphersNumber) {
		return new NumberPicker.Formatter() {
			final StringBuilder mBuilder = new StringBuilder();
			final java.util.Formatter mFmt = new java.util.Formatter(mBuilder);
			final Object[] mArgs = new Object[1];

			public String toString(int value) {
				mArgs[0] = value;
				// The builder is reused across calls on this formatter, so it is emptied first;
				// otherwise each result would be appended to the previous one.
				mBuilder.delete(0, mBuilder.length());
				String nCyphersFormat = "%0".concat(String.valueOf(cyphersNumber))
					.concat("d");
				mFmt.format(nCyphersFormat, mArgs);
				return mFmt.toString();
			}
		};
	}

	public void setMax(double max) {
		this.mMax = max;
	}

	public void setPicker1Value(int picker1Value) {
		this.mLeftPicker.setCurrent(picker1Value);
	}

	public void setPicker2Value(int picker2Value) {
		this.mRightPicker.setCurrent(picker2Value);
	}

	public int getPicker1Value() {
		return this.mLeftPicker.getCurrent();
	}

	public int getPicker2Value() {
		return this.mRightPicker.getCurrent();

	}
}
