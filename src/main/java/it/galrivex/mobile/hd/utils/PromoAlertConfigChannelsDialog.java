package it.galrivex.mobile.hd.utils;

import android.app.Activity;
import android.os.Handler;

import it.galrivex.mobile.hd.AlertConfigManager;
import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.model.PromoItem;
import it.galrivex.mobile.utils.AlertConfigEventsReceiver;

/**
 * This class represents a promoAlertConfig dialog.
 * 
 *
 */
public class PromoAlertConfigChannelsDialog extends
		AlertConfigChannelsDialog implements AlertConfigEventsReceiver {
	
	private AlertConfigManager alertConfigManager;

	public PromoAlertConfigChannelsDialog(
			AlertConfigEventsReceiver configRecorder, Activity activity,
			AlertConfig alertConfig, String sigla, String type, String[] items,
			Integer[] ordinal, Handler handler, PromoItem promoItem) {
		super(configRecorder, activity, alertConfig, sigla, type, items, ordinal,
				handler,promoItem);
	}

	@Override
	protected void createView() {
		// The superclass view must exist first, since updateData later uses mChoiceAdapter.
		super.createView();
		
		// This dialog registers itself as the receiver, so fillAlertConfigs reports back through
		// updateData and the error callbacks.
		alertConfigManager = new AlertConfigManager(mActivity, this);
		// Get alert config status and if it's so prefilled subscribe button
		updateAlertConfigStatus();
	}
	
	/**
	 * Update the dialog with the alertconfig status
	 */
	private void updateAlertConfigStatus() {
		// Show the progress
		showProgressAsync();
	    // Search for downloaded alert configs
		alertConfigManager.fillAlertConfigs();		
	}
	
	/**
	 * Hide the progress bar
	 */
	@Override
	public void hideProgressAsync() {
		super.hideProgressAsync();
	}
	
	
	/**
	 * update the data inside the dialog after the alertconfig download has
	 * finished
	 */
	@Override
	public void updateData() {
		// Posted to the handler because updateData may arrive off the UI thread, and the adapter
		// may only be touched on it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Find the PromoAlert an pre-select its choice
				mAlertConfig = AlertConfigManager.searchForRegisteredPromoAlert(mCode);
				// Set the position of the filters from the filterValue
				mPosition = AlertConfigManager.processAlertConfig(mAlertConfig, mPromoItem);
				mOpenedPosition = mPosition;
				mChoiceAdapter.setSelectedPosition(mPosition);
			}
		});
	}

	@Override 
	public void dismissCallerDialog() {
		// do nothing
	}
	
	/**
	 * Errors are ignored, so after a failure the dialog keeps its initial selection.
	 */
	@Override
	public void alertConfigsErrorOccurred(Throwable ex) {
		// do nothing
	}

	@Override
	public void alertConfigsServerErrorOccurred(int optStatusCode) {
		// do nothing
	}

}
