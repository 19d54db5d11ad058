/*
 * Shows a list of alert channels and saves the user's pick as an alert setting for a store or a
 * promo. When the dialog is created, the preselected row comes from
 * AlertConfigManager.processAlertConfig. Tapping a row only records the new position. OK sends
 * that position to the AlertConfigManager only if it differs from the opening one: it updates the
 * existing AlertConfig, or creates a new one from mCode and mAlertType when there is none. Where
 * the dialog sits on screen is fixed in the constructor from the settings flag, whether a promo
 * item is present, and the display orientation.
 */
package it.galrivex.mobile.hd.utils;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.AlertConfigManager;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.StoreChangedObservable;
import it.galrivex.mobile.hd.adapter.ChoiceAdapter;
import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.model.PromoItem;
import it.galrivex.mobile.utils.AlertConfigEventsReceiver;

public class AlertConfigChannelsDialog extends ChoiceDialog {  	
	protected AlertConfig mAlertConfig;
    protected PromoItem mPromoItem;
	private StoreChangedObservable mStoreChangedObservable = new StoreChangedObservable();
	/** Stores the choiceListener selected index*/
	protected int mPosition = -1;
	/** The selection shown before the user's choice: OK acts only when mPosition differs */
	protected int mOpenedPosition = -1;
	protected ChoiceAdapter mChoiceAdapter;
	private Integer[] mIcons;
	private String mAlertType;
	private String[] mLabels;
	protected String mCode;
	private AlertConfigManager alertConfigManager;

    /**
     * Hands out the observable held by this dialog; the dialog itself never notifies it in this
     * code.
     */
    public StoreChangedObservable getSettingsObservable(){
    	return mStoreChangedObservable;
    }    
    
    /**
     * setDimension runs here, before ChoiceDialog.onCreate reads the stored coordinates, so the
     * position must be known at construction time. The alert type defaults to the one carried by
     * alertConfig when that config is non-null.
     */
    public AlertConfigChannelsDialog(final AlertConfigEventsReceiver configRecorder,final Activity activity, final AlertConfig alertConfig,
    			final String[] labels, final Integer[] icons, final Handler handler, final boolean settings, PromoItem promoItem) {
    	super(handler, activity, true, settings);

        this.mAlertConfig = alertConfig;
    	this.mLabels = labels;
    	this.mIcons = icons;
    	this.mPromoItem = promoItem;

    	setDimension(settings);

        if(mAlertConfig!=null) {
        	mAlertType = mAlertConfig.getTipoAlert();
        }

        alertConfigManager = new AlertConfigManager(activity, configRecorder);
    }
    
    /**
     * Always uses the non-settings layout, and then replaces the alert type with the given
     * alertType even when alertConfig carries its own. The code is only used when OK has to create
     * a new config.
     */
    public AlertConfigChannelsDialog(final AlertConfigEventsReceiver configRecorder, final Activity activity, final AlertConfig alertConfig,
    		final String alertType, final String code, final String[] labels, final Integer[] icons, final Handler handler, PromoItem promoItem) {
		this(configRecorder, activity, alertConfig, labels, icons, handler, false, promoItem);
		this.mAlertType = alertType;
		this.mCode = code;
	}

	@Override
	protected void createView() {
		mNotificheTitleBar = (TextView) findViewById(R.id.notifiche_title_bar);
		
		if(mNotificheTitleBar!=null) mNotificheTitleBar.setText(Dictionary.getString("impostazioni_alert_label"));

		// mOpenedPosition keeps the starting selection so OK can tell whether anything changed.
		// Example: if it opens on 2 and the user taps 2, OK just dismisses; if the user taps 0, OK
		// saves 0.
		mPosition = AlertConfigManager.processAlertConfig(mAlertConfig, mPromoItem);
		mOpenedPosition = mPosition;
		
		// The listener only updates mPosition. Nothing is saved until OK is pressed.
		mChoiceAdapter = new ChoiceAdapter(mActivity, mLabels, mIcons, mPosition, new ChoiceAdapter.ChoiceListener() {						
			@Override
			public void onChoiceEvent(final int position, final String item) {
				mPosition = position;
			}
		}, R.layout.channels_share_item);
		
		ListView listShare = (ListView) findViewById(R.id.share_item_list);
		listShare.setAdapter(mChoiceAdapter);
		
		Button okButton = (Button) findViewById(R.id.share_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Se c'e' il gestore buono e se è cambiato il valore della posizione della promo.
				if (mPosition != -1 && mPosition != mOpenedPosition){
					if(mAlertConfig!=null){
						alertConfigManager.updateAlert(mAlertConfig, mPromoItem, mPosition);
					} else{
						alertConfigManager.createAlertConfig(mCode, mAlertType, mPromoItem, mPosition);
					}
				}  else{
						//Do nothing e chiudo il dialog.
						dismiss();
				}
			}

		});
		
		Button cancelBt = (Button) findViewById(R.id.share_cancel);
		cancelBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Picks one coordinate pair: the settings layout uses the ALERT pair, otherwise a missing
	 * promo uses STORE_ALERT and a present promo uses PROMO_ALERT, each split by orientation.
	 * Example: not settings, promo present, landscape gives x 572, y 245.
	 */
	private void setDimension(boolean settings) {
		if (!settings ){
            if(mPromoItem == null){
                if(HDUtils.isLandscape(mActivity.getWindowManager().getDefaultDisplay().getOrientation())){
                    setPositionOnScreen(LAYOUT_LANDSCAPE_STORE_ALERT_LEFT, LAYOUT_LANDSCAPE_STORE_ALERT_TOP);
                } else{
                    setPositionOnScreen(LAYOUT_PORTRAIT_STORE_ALERT_LEFT, LAYOUT_PORTRAIT_STORE_ALERT_TOP);
                }
            } else{
                if(HDUtils.isLandscape(mActivity.getWindowManager().getDefaultDisplay().getOrientation())){
                        setPositionOnScreen(LAYOUT_LANDSCAPE_PROMO_ALERT_LEFT, LAYOUT_LANDSCAPE_PROMO_ALERT_TOP);
                } else{
                	   setPositionOnScreen(LAYOUT_PORTRAIT_PROMO_ALERT_LEFT, LAYOUT_PORTRAIT_PROMO_ALERT_TOP);
                }
            }
		} else {
            if(HDUtils.isLandscape(mActivity.getWindowManager().getDefaultDisplay().getOrientation())){
                setPositionOnScreen(LAYOUT_LANDSCAPE_ALERT_LEFT, LAYOUT_LANDSCAPE_ALERT_TOP);
            } else{
                setPositionOnScreen(LAYOUT_PORTRAIT_ALERT_LEFT, LAYOUT_PORTRAIT_ALERT_TOP);
            }
		}
	}

}
