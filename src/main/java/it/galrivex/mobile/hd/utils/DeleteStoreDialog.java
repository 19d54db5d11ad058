/*
 * Store dialog used to pick a preferred store to delete. OK looks up the store at the current
 * position in the preferred-store list and passes it to the container to confirm the deletion.
 */
package it.galrivex.mobile.hd.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.fragments.SettingsStoreManagerDialog;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.utils.DLog;

public class DeleteStoreDialog extends StoreDialog {

    public DeleteStoreDialog(final Context context,final SettingsStoreManagerDialog container, final boolean settings, int x, int y, boolean cancelableOnTouchOutside) {
    	super(context, container, settings, x, y, cancelableOnTouchOutside);
    }
        
	@Override
	public void init() {
		
		// The selection starts at mStartPosition, which the StoreDialog base class provides.
		mPosition = mStartPosition;
		TextView dialogTitle = (TextView) findViewById(R.id.dialog_view_title);
		dialogTitle.setText(R.string.delete_store2);
		dialogTitle.setTextColor(mActivity.getResources().getColor(R.color.blue_label));
		mOkButton = (Button) findViewById(R.id.share_ok);
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mPosition indexes the preferred-store list directly. This handler does not
				// dismiss the dialog; the container's delete alert takes over from here.
				Store store = Commons.getInstance().getPreferredStores().getStores().get(mPosition);
				DLog.hard("mPosition: " + mPosition);
				mContainer.showDeleteStoreAlert(store);
			}
		});
		mCancelButton = (Button) findViewById(R.id.share_cancel);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
