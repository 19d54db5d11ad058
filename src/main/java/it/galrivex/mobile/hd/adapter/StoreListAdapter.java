/*
 * Abstract base for store list adapters. It holds the row button listener and a flag for whether
 * the change button is enabled, leaving the list methods to subclasses. Refreshes go through
 * mHandler, so notifyDataSetChanged runs on the thread whose looper was current when the adapter
 * was built.
 */
package it.galrivex.mobile.hd.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class StoreListAdapter extends ContactsRootAdapter{
	protected View.OnClickListener mButtonListener;
	/**
	 * Bound to the Looper of the thread that constructs the adapter; new Handler() throws on a
	 * thread without a looper.
	 */
	protected Handler mHandler = new Handler();
	
	protected boolean mChangeButtonEnabled;
	
	public StoreListAdapter(Context context, View.OnClickListener listener, boolean changeButtonEnabled) {
		super(context);
		mButtonListener = listener;
		mChangeButtonEnabled = changeButtonEnabled;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public abstract int getCount();
	
	@Override
	public abstract Object getItem(int position);
	
	@Override
	public abstract long getItemId(int position);
	
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
	
	public boolean isChangeButtonEnabled() {
		return mChangeButtonEnabled;
	}
	
	/**
	 * The flag changes at once, but the list only redraws when the posted refresh runs.
	 */
	public void setChangeButtonEnabled(boolean changeButtonEnabled) {
		mChangeButtonEnabled = changeButtonEnabled;
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				notifyDataSetChanged();
				
			}
		});
		
	}
	
	public void clear() {
		// On the UI thread the list is cleared at once; otherwise it is cleared by the posted
		// refresh, just before the view is told.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			mContactsTabList.clear();
		}
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mContactsTabList.clear();
				notifyDataSetChanged();
				
			}
		});
	}
}
