package it.galrivex.mobile.hd.utils;

import android.content.Context;
import android.widget.Button;
import android.widget.ListView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.ChoiceAdapter;
import it.galrivex.mobile.hd.fragments.SettingsStoreManagerDialog;
import it.galrivex.mobile.model.Store;

import java.util.ArrayList;

/**
 * Chooser of one of the preferred stores, opened from the store manager (the container). The
 * list starts on the default store; each tap moves mPosition, and the subclass's init() wires
 * the OK and cancel buttons to act on it.
 */
public abstract class StoreDialog extends ChoiceDialog {

	protected SettingsStoreManagerDialog mContainer;

	/** Row of the default store when the dialog opened, -1 if it is not a preferred store. */
	protected int mStartPosition;

	/** Row chosen now. */
	protected int mPosition;

	protected Button mOkButton;
	protected Button mCancelButton;

	public StoreDialog(Context context, SettingsStoreManagerDialog container, boolean settings, int x, int y,
			boolean cancelableOnTouchOutside) {
		super(context, settings, x, y, cancelableOnTouchOutside);
		mContainer = container;
	}

	@Override
	protected void createView() {
		Store defaultStore = Commons.getInstance().getDefaultStore();
		ArrayList<Store> stores = Commons.getInstance().getPreferredStores().getStores();
		String[] labels = new String[stores.size()];
		// Reset on every build, so a rebuilt dialog does not keep the row of an earlier one.
		mStartPosition = -1;
		for (int i = 0; i < labels.length; i++) {
			Store store = stores.get(i);
			labels[i] = store.getDescription();
			// Stores match by code. If a code repeats, the last row wins.
			if (store.getCode().equals(defaultStore.getCode())) {
				mStartPosition = i;
			}
		}
		// Only a tap sets mPosition. Until then it keeps its earlier value (0 on a new dialog),
		// whatever mStartPosition is.
		ChoiceAdapter adapter = new ChoiceAdapter(mActivity, labels, null, mStartPosition,
				new ChoiceAdapter.ChoiceListener() {
					@Override
					public void onChoiceEvent(int position, String label) {
						mPosition = position;
					}
				}, R.layout.channels_share_item);
		ListView list = (ListView) findViewById(R.id.share_item_list);
		list.setAdapter(adapter);
		// Called last, so init() finds mStartPosition set and the list filled.
		init();
	}

	/**
	 * Sets the title and the OK and cancel buttons; runs once the list is built.
	 */
	public abstract void init();
}
