/*
 * Lets the user pick the default store from the preferred stores. init titles the dialog, starts
 * the selection at the inherited start position and wires the OK and Cancel buttons. OK hands the
 * chosen store to the container's default-store alert only when the selection has moved; otherwise
 * it just closes the dialog.
 */
package it.galrivex.mobile.hd.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.fragments.SettingsStoreManagerDialog;
import it.galrivex.mobile.model.Store;

@SuppressLint("NewApi")
public class SetDefaultStoreDialog extends StoreDialog {

	

	/**
	 * 
	 * @param context
	 * @param container
	 *            this dialog will be put inside this dialog
	 * @param settings
	 * @param x
	 * @param y
	 * @param cancelableOnTouchOutside
	 */
	public SetDefaultStoreDialog(Context context,
			SettingsStoreManagerDialog container, boolean settings,
			int x, int y,
			boolean cancelableOnTouchOutside) {
		super(context, 
				container, settings,  x, y,
				cancelableOnTouchOutside);
		
	}

	@Override
	public void init() {
		// Starting equal to mStartPosition makes an untouched OK a plain dismiss.
		mPosition = mStartPosition;
		
		//	Set Dialog Title
		TextView dialogTitle = (TextView) findViewById(R.id.dialog_view_title);
		dialogTitle.setText(R.string.my_store);
		dialogTitle.setTextColor(mActivity.getResources().getColor(R.color.blue_label));

		mOkButton = (Button)findViewById(R.id.share_ok);
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPosition!=mStartPosition) {
					// The index is looked up in the preferred stores held by Commons; this branch
					// does not dismiss, so the dialog stays open while the container shows its
					// alert.
					mContainer.showDefaultStoreAlert((Store) Commons.getInstance().getPreferredStores().getStores().get(mPosition));										
				}else {
					dismiss();
				}				
			}
		});
		mCancelButton = (Button)findViewById(R.id.share_cancel);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	
	
}
