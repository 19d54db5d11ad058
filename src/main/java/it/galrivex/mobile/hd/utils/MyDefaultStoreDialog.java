/*
 * Shows the preferred stores as a single-choice list for picking one. The public constructor
 * always passes the my_default_store_dialog layout to ChoiceDialog. createView then fills the list
 * with each store's description, preselects the current default store and records every tapped row
 * in mPosition.
 */
package it.galrivex.mobile.hd.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.ChoiceAdapter;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.Stores;

@SuppressLint("NewApi")
public class MyDefaultStoreDialog extends ChoiceDialog {

	private Context mContext;
	private ChoiceAdapter mChoiceAdapter;
	private int mPosition;



	/**
	 * Create the view for this dialog
	 */
	@Override
	protected void createView() {
		Store store = Commons.getInstance().getDefaultStore();

		Stores stores = Commons.getInstance().getPreferredStores();
		String[] storeArray = new String[stores.getStores().size()];

		// Stays -1 when no preferred store's code matches the default store's code, and -1 is what
		// the adapter then receives as the starting position; if several codes match, the last one
		// wins.
		int index = -1;
		for (int i = 0; i < storeArray.length; i++) {
			Store st = (Store) stores.getStores().get(i);
			storeArray[i] = st.getDescription();
			if (st.getCode().equals(store.getCode())) {
				index = i;
			}
		}
		mChoiceAdapter = new ChoiceAdapter(mActivity,
				storeArray, null, index, new ChoiceAdapter.ChoiceListener() {
					@Override
					public void onChoiceEvent(int position, String item) {
						// Holds the latest tapped index into the preferred-store list, in the same
						// order as storeArray.
						mPosition = position;
					}
				}, R.layout.channels_share_item);

		
		
	}


	/**
	 * 
	 * @param context
	 * @param x
	 * @param y
	 * @param cancelableOnTouchOutside
	 */
	public MyDefaultStoreDialog(
			Context context,
			int x, int y,
			boolean cancelableOnTouchOutside) {
		// Fixes the layout so callers only supply position and touch behaviour.
		this(context, R.layout.my_default_store_dialog,
			 x, y, cancelableOnTouchOutside);
	}
       
	
	/**
	 * Default constructor for the store dialog
	 * 
	 * @param context
	 * @param layoutViewResId
	 * @param x
	 * @param y
	 * @param cancelableOnTouchOutside
	 */
	@SuppressLint("NewApi")
	private MyDefaultStoreDialog(Context context,
			int layoutViewResId, 
			int x, int y,
			boolean cancelableOnTouchOutside) {
		super(context, layoutViewResId,  x, y, cancelableOnTouchOutside);

	
		
	}


}
