/*
 * Shows a frameless, retained date-picker dialog anchored near the top-left of the window at a
 * density-scaled offset. Its buttons are wired in onActivityCreated because they are looked up
 * through getDialog(). Confirming passes the picker's date to the fragment tagged storeLocatorHome
 * and asks the activity callback to remove the dialog, while cancelling only dismisses it.
 */
package it.galrivex.mobile.hd.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.custom.picker.Picker;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.utils.Utils;

public class PickerDateDialog extends BaseDialogFragment {
	private final int style = STYLE_NO_FRAME;
	private final int theme = 0;
	private final static String TAG_STORE_LOCATOR_HOME = "storeLocatorHome";
	/**
	 * These offsets are in dp and are converted to pixels for the window attributes in
	 * onCreateView.
	 */
	private static final int LAYOUT_MARGIN_LEFT = 325;
	private static final int LAYOUT_MARGIN_TOP = 205;

	@Override
	public void update() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.picker_date, null);

		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		
		int x = LAYOUT_MARGIN_LEFT;
		int y = LAYOUT_MARGIN_TOP;
		// On layouts that are not big, the dialog moves 20 dp left and 10 dp down, so the offset
		// 325,205 becomes 305,215.
		if (!HDUtils.isBigLayout(getDialog().getContext())) {
			x -= 20;
			y += 10;
		}
		// With gravity TOP|LEFT set above, x and y act as offsets from the top-left corner.
		getDialog().getWindow().getAttributes().x = Utils.convertDensityPixel(x, getDialog().getContext());
		getDialog().getWindow().getAttributes().y = Utils.convertDensityPixel(y, getDialog().getContext());
		getDialog().setCanceledOnTouchOutside(true);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(style, theme);

		// A retained instance keeps this fragment object across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are wired here, after onCreateView, because they are found through the dialog.
		createViews();
	}

	public void createViews() {
		final Picker picker = (Picker) getDialog()
				.findViewById(R.id.datepicker);

		final Button getDateBt = (Button) getDialog().findViewById(
				R.id.picker_get_date);
		getDateBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This relies on the store locator fragment having been added under this tag in
				// the same fragment manager.
				StoreLocatorHomeFragment storeLocatoreHomeFragment = (StoreLocatorHomeFragment) getFragmentManager()
						.findFragmentByTag(TAG_STORE_LOCATOR_HOME);
				storeLocatoreHomeFragment.setDate(picker.getDate());
				mActivityCallback.removeDialogPickerFragment();
			}
		});

		final Button cancelBt = (Button) getDialog().findViewById(
				R.id.picker_cancel);
		cancelBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	@Override
	protected void performedAction(DialogInterface dialog, int which) {
		
	}
}
