/*
 * Shows the notification settings for one store. onCreateView inflates the layout and binds its
 * views, and onActivityCreated filters the global alert configs by this store's code to fill three
 * rows (flyer, promo, store) with their channel subtitles. For the promo config, it also adds one
 * erasable row per category. Clicking a row either warns that no alert exists or opens a channel
 * choice dialog. Deletions go through AlertConfigManager, and the update and updateData callbacks
 * then rebuild the screen on mHandler.
 */
package it.galrivex.mobile.hd.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.hd.AlertConfigManager;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.StoreChangedObservable;
import it.galrivex.mobile.hd.utils.AlertConfigChannelsDialog;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.model.AlertConfigs;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.utils.DLog;

import java.util.Observer;

/**
 * Classe rappresentante la schermata di impostazioni dei punti vendita.
 * 
 */
@SuppressLint("ValidFragment")
public class SettingsStoreFragmentDialog extends SettingsFragmentDialog {
	/**
	 * ButterKnife.inject in onCreateView fills these fields, so createViews and the fill and reset
	 * methods can only run once the view has been created.
	 */
	@InjectView(R.id.settings_store_store_name) TextView mStorename;
	@InjectView(R.id.settings_store_extra_openings_spinner) LinearLayout mSpinnerExtraOpeningsContainer;
	@InjectView(R.id.settings_store_new_flyer_spinner) LinearLayout mSpinnerNewFlyerContainer;
	@InjectView(R.id.settings_store_products_spinner) LinearLayout mSpinnerProductsContainer;
	@InjectView(R.id.settings_store_categories_header) LinearLayout mCategoriesHeader;
	@InjectView(R.id.settings_store_categories_container) LinearLayout mCategoriesContainer;
	@InjectView(R.id.settings_store_end_button) Button mEndButton;
	@InjectView(R.id.settings_store_new_flyer_spinner_title) TextView mFlyerTitle;
	@InjectView(R.id.settings_store_new_flyer_spinner_subtitle) TextView newFlyerSpinnerSubtitle;
	@InjectView(R.id.settings_store_products_spinner_subtitle) TextView productSpinnerSubtitle;
	@InjectView(R.id.settings_store_extra_openings_spinner_subtitle) TextView storeSpinnerSubtitle;
	
	/**
	 * There is one config per alert type for this store, and null means none exists, in which case
	 * that row's click shows a warning instead of the channel dialog.
	 * fillDialogFragmentAndAlertConfigs sets these fields and resetAlertConfigs clears them.
	 */
	private AlertConfig mStoreAlertConfig;
	private AlertConfig mFlyerAlertConfig;
	private AlertConfig mPromoAlertConfig;
	private Store mStore;
	private StoreChangedObservable mStoreChangedObservable = new StoreChangedObservable();
	/**
	 * This holds the last channel dialog opened, so that dismissCallerDialog can close it.
	 */
	private AlertConfigChannelsDialog mChannelsDialog;
		
	/**
	 * The store must be non-null, because createViews reads its description and the fill method
	 * reads its code.
	 */
	public SettingsStoreFragmentDialog(Context ctx, Store store) {
		super(ctx);
		
		this.mStore = store;
	}
	
	public StoreChangedObservable getSettingsObservable() {
		return mStoreChangedObservable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View v = inflater.inflate(R.layout.settings_store_fragment_container, null);
		// Binds the annotated fields from the inflated view, and fails if the layout lacks any of
		// the required ids.
		ButterKnife.inject(this, v);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Filling happens here rather than in the constructor, because it writes to the bound
		// subtitle views.
		fillDialogFragmentAndAlertConfigs();
	}

	@Override
	protected void createViews() {
		// All three rows follow the same pattern: with no matching config the user gets a warning,
		// otherwise the channel dialog opens for that config. The promo row uses the
		// product-detail message, while the other two use the store-detail one.
		mSpinnerExtraOpeningsContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStoreAlertConfig == null) {
					String title = getString(R.string.warning);
					String msg = getString(R.string.permitted_in_store_detail);
					
					mActivityCallback.showUserDialog(title, msg);
				} else {
					showChannelChoiceDialog(mStoreAlertConfig);
				}
			}
		});
		mSpinnerExtraOpeningsContainer.setBackgroundResource(R.drawable.box_impostazioni_list_item_selector);

		mSpinnerNewFlyerContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFlyerAlertConfig == null) {
					String title = getString(R.string.warning);
					String msg = getString(R.string.permitted_in_store_detail);
					
					mActivityCallback.showUserDialog(title, msg);
				} else {
					showChannelChoiceDialog(mFlyerAlertConfig);
				}
			}
		});
		mSpinnerNewFlyerContainer.setBackgroundResource(R.drawable.box_impostazioni_list_item_selector);

		mSpinnerProductsContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPromoAlertConfig == null) {
					String title = getString(R.string.warning);
					String msg = getString(R.string.permitted_in_product_detail);
					
					mActivityCallback.showUserDialog(title, msg);
				} else {
					showChannelChoiceDialog(mPromoAlertConfig);
				}
			}
		});
		mSpinnerProductsContainer.setBackgroundResource(R.drawable.box_impostazioni_list_item_selector);
		
		// Closes this dialog and goes back to the settings home dialog.
		mEndButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				mActivityCallback.showSettingsHomeFragmentDialog();
			}
		});
		
		mStorename.setText(mStore.getDescription());
	}
	
	// Mostra il dialog con le opzioni del canale
	private void showChannelChoiceDialog(AlertConfig alertConfig) {
		// Offers two choices, push and none, with an empty icon array. The fragment is passed as
		// the dialog's owner along with mHandler.
		String[] labels = {getActivity().getString(R.string.push_label), getActivity().getString(R.string.none)};
		Integer[] icons = {};
		mChannelsDialog = new AlertConfigChannelsDialog(this, getActivity(), alertConfig, labels, icons, mHandler, true, null);
		mChannelsDialog.show();
	}
	
	private void fillDialogFragmentAndAlertConfigs() {
		DLog.hard("fillDialogFragmentAndAlertConfigs");
		// Keeps only the configs that filterAlertConfigsByStore returns for this store's code.
		AlertConfigs distinctAlertConfigs = HDUtils.filterAlertConfigsByStore(Commons.getInstance().getAlertConfigs(), mStore.getCode());
		
		// An empty result sets nothing, so any earlier fields and subtitles stay as they were.
		// updateData avoids stale values by calling resetAlertConfigs first.
		if (distinctAlertConfigs.getAlertConfigs().size() > 0) {
			// Configs are matched by their type string. If several share a type, the last one seen
			// wins the field and subtitle, but every Promo config also appends its own category
			// rows.
			for (AlertConfig ac : distinctAlertConfigs.getAlertConfigs()) {
				
				// Volantini
				if (ac.getTipoAlert().equals("Volantino")) {
					DLog.hard("ac.getTipoAlert().equals(AlertConfig.ALERT_CONFIG_TYPE_FLYER)");
					mFlyerAlertConfig = ac;
					// The subtitle shows the config's channel and is made visible only when a
					// config of that type exists.
					newFlyerSpinnerSubtitle.setText(ac.getCanale());
					newFlyerSpinnerSubtitle.setVisibility(View.VISIBLE);
				}
				// Promo
				if (ac.getTipoAlert().equals("Promo")) {
					mPromoAlertConfig = ac;
					productSpinnerSubtitle.setText(ac.getCanale());
					productSpinnerSubtitle.setVisibility(View.VISIBLE);
					
					// Aggiungi elementi per categorie mostrate (se ce ne sono)
					addPromoCategoriesRows(ac);
				}
				// Store
				if (ac.getTipoAlert().equals("Store")) {
					mStoreAlertConfig = ac;
					storeSpinnerSubtitle.setText(ac.getCanale());
					storeSpinnerSubtitle.setVisibility(View.VISIBLE);
				}
			}
		} 
	}
	
	/**
	 * Undoes everything the fill method sets, including hiding the categories header and removing
	 * all category rows. It must run before refilling, or the promo rows would be appended a
	 * second time.
	 */
	private void resetAlertConfigs() {
		mFlyerAlertConfig = null;
		newFlyerSpinnerSubtitle.setText("");
		newFlyerSpinnerSubtitle.setVisibility(View.GONE);
		
		mPromoAlertConfig = null;
		productSpinnerSubtitle.setText("");
		productSpinnerSubtitle.setVisibility(View.GONE);
		removePromoCategoriesHeader();
		removePromoCategoriesRows();
		
		mStoreAlertConfig = null;
		storeSpinnerSubtitle.setText("");
		storeSpinnerSubtitle.setVisibility(View.GONE);
	}
	
	private void removePromoCategoriesHeader() {
		mCategoriesHeader.setVisibility(View.GONE);
	}
	
	/**
	 * Adds one row for each of slots 1 to 3 whose group and subgroup are both non-empty. For
	 * example, grm1 "A" with subgrm1 "B" plus grm2 "A" with subgrm2 null gives one row.
	 */
	private void addPromoCategoriesRows(AlertConfig config) {
		String[] grms = {config.getGrm1(), config.getGrm2(), config.getGrm3()};
		String[] subgrms = {config.getSubGrm1(), config.getSubGrm2(), config.getSubGrm3()};
		
		for (int i = 0; i < 3; i++) {
			if (grmSubgrmPairIsValid(subgrms[i], grms[i])) {
				View view = createCategoryView(subgrms[i], grms[i]);
				mCategoriesContainer.addView(view);
			}
		}
	}
	
	private void removePromoCategoriesRows() {
		mCategoriesContainer.removeAllViews();
	}
	
	/**
	 * Note the argument order is subgroup first, then group. Null and empty strings both make the
	 * pair invalid.
	 */
	private boolean grmSubgrmPairIsValid(String subgrm, String grm) {
		return subgrm != null && grm != null && !subgrm.equals("") && !grm.equals("");
	}

	/**
	 * The parameters are copied into final locals so the anonymous erase listener can capture
	 * them. The title shows the group's description and the subtitle shows the group/subgroup
	 * description.
	 */
	private View createCategoryView(String iSubgrm, String iGrm) {
		final String subgrm = iSubgrm;
		final String grm = iGrm;
		
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.settings_store_erasable_item, null);
		
		Button erase = (Button)view.findViewById(R.id.element_erase_button);
		TextView title = (TextView)view.findViewById(R.id.element_subgrm);
		TextView subTitle = (TextView)view.findViewById(R.id.element_grm);
		
		erase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancellazione di questo alert
				deletePromoAlert(grm, subgrm);
			}
		});
		erase.setEnabled(true);
		erase.setVisibility(View.VISIBLE);
		title.setText(Commons.getInstance().getGrmDescriptionFromId(grm));
		subTitle.setText(Commons.getInstance().getDescriptionFromGrmSubGrm(grm, subgrm));
		subTitle.setVisibility(View.VISIBLE);
		view.setBackgroundResource(R.drawable.box_impostazioni_list_item_selector);
		
		return view;
	}
	
	/**
	 * Category rows exist only while mPromoAlertConfig is set, because both are filled together
	 * and cleared together by resetAlertConfigs. The change itself is left to AlertConfigManager,
	 * with this fragment as its callback.
	 */
	private void deletePromoAlert(String grm, String subgrm) {
		AlertConfigManager manager = new AlertConfigManager(getActivity(), this);
		manager.updatePromoAlertByGrmSubgrm(mPromoAlertConfig, grm, subgrm);
	}
	
	public void addSettingsObserver(Observer observer) {
		mStoreChangedObservable.addObserver(observer);
	}

	@Override
	protected void performedAction(DialogInterface dialog, int which) {
	}

	@Override
	public void update() {
		// Chiude il dialog e lo riapre con i dati aggiornati
		mHandler.post(new Runnable() {
			public void run() {
				dismiss();
				mActivityCallback.showSettingsStoreFragmentDialog(mStore);
			}
		});
	}

	@Override
	public void showUserDialog(String title, String message) {
		// Skipped once detached. When it does run, the cast requires the hosting activity to be a
		// GalrivexHD.
		if(!hasBeenDetached) {
			((GalrivexHD) getActivity()).showUserDialogAsync(title, message);
		}
	}

	@Override
	public void updateData() {
		// Aggiorna i dati solo nel caso in cui il dialog sia visibile
		if (isVisible()) {
			// Reset runs before fill in the same posted task, so old rows and subtitles are
			// cleared before new ones are added. updateAlertList is called without waiting for
			// this task.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					resetAlertConfigs();
					fillDialogFragmentAndAlertConfigs();
				}
			});
			
			mActivityCallback.updateAlertList();
		}
	}

	@Override
	public void dismissCallerDialog() {
		// Both checks are needed: no channel dialog may have been opened yet, and a detached
		// fragment should not touch it.
		if(!hasBeenDetached && mChannelsDialog != null) {
			mChannelsDialog.dismiss();
		}
	}
	
	@Override
	public void showProgressAsync() {
		super.showProgressAsync();
	}
	
	@Override
	public void hideProgressAsync() {
		super.hideProgressAsync();
	}
	
	@Override
	public void onDestroy() {
		// Hides any progress indicator before the fragment is destroyed.
		super.hideProgressAsync();
		super.onDestroy();
	}
}
