/*
 * Shows a frameless dialog, anchored top-left at fixed offsets chosen by screen orientation, that
 * lists alert items taken from the shared Commons singleton. onCreateView inflates the layout,
 * binds the views and places the window. onActivityCreated then calls createViews, which builds
 * the adapter, wires the list and end-button listeners and posts a data refresh. Tapping an item
 * routes by the type of its wrapped instance to promo items, a store detail or a PDF flyer.
 * fillAlertsList blocks only while the inherited lock flag is set, and onStart clears that flag.
 */
package it.galrivex.mobile.hd.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.adapter.AlertsAdapter;
import it.galrivex.mobile.hd.adapter.model.AlertItem;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.hd.utils.PositioningHelper;
import it.galrivex.mobile.model.AlertFlyer;
import it.galrivex.mobile.model.AlertPromoStore;
import it.galrivex.mobile.model.StoreAlert;

import java.util.ArrayList;

public class AlertHomeFragmentDialog extends BaseDialogFragment{

	/**
	 * Offsets from the window's top-left corner, passed to PositioningHelper.setDialogPosition;
	 * the landscape pair is used when HDUtils.isLandscape reports landscape.
	 */
	private static final int PORTRAIT_LAYOUT_MARGIN_LEFT = 385;
	private static final int PORTRAIT_LAYOUT_MARGIN_TOP = 90;
	private static final int LANDSCAPE_LAYOUT_MARGIN_LEFT = 618 + 5;
	private static final int LANDSCAPE_LAYOUT_MARGIN_TOP = 250;

	/**
	 * Package-visible so the generated AlertHomeFragmentDialog$$ViewInjector can assign them
	 * directly when ButterKnife.inject runs.
	 */
	@InjectView(R.id.home_alerts_list) ListView mAlertsList;
	@InjectView(R.id.alert_home_end_button) Button mEndButton;
	@InjectView(R.id.notifiche_title_bar) TextView mNotificheTitleBar;

	/**
	 * Passed to setStyle in onCreate; a theme of 0 lets DialogFragment pick its default theme for
	 * the chosen style.
	 */
	final private int style = STYLE_NO_FRAME;
	final private int theme = 0;

	private AlertsAdapter mAlertsAdapter;
	/**
	 * Same list object the adapter is built on, so item lookups in the click listener go through
	 * the adapter.
	 */
	private ArrayList<AlertItem> mItems;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.alert_home_fragment, null);
		ButterKnife.inject(this, view);
		
		// Top-left gravity makes the positioning offsets below count from that corner of the
		// screen.
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);

		// The display rotation value is handed to HDUtils to decide between the two offset pairs.
		int arrowsOrientation = getActivity().getWindowManager().getDefaultDisplay().getOrientation();
		boolean isLandscape = HDUtils.isLandscape(arrowsOrientation);

		if (isLandscape) {
			PositioningHelper.setDialogPosition(getDialog(), LANDSCAPE_LAYOUT_MARGIN_LEFT, LANDSCAPE_LAYOUT_MARGIN_TOP);
		} else {
			PositioningHelper.setDialogPosition(getDialog(), PORTRAIT_LAYOUT_MARGIN_LEFT, PORTRAIT_LAYOUT_MARGIN_TOP);
		}

		mNotificheTitleBar.setText(Dictionary.getString("impostazioni_alert_label"));

		// Touches outside the window do not dismiss it; the end button and item taps close it.
		getDialog().setCanceledOnTouchOutside(false);
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle must run before the dialog is created, which is why it is called here and not
		// in onCreateView.
		setStyle(style, theme);
		setRetainInstance(true);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners and the adapter are wired only here, after onCreateView has bound the views
		// they use.
		createViews();
	}


	@Override
	public void onDestroy() {
		// mAlertsAdapter is assigned in createViews, so this relies on onActivityCreated having
		// run first.
		mAlertsAdapter.recycleBitmaps();
		super.onDestroy();
	}


	@Override
	protected void performedAction(DialogInterface dialog, int which) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears the lock flag and wakes any thread blocked in checkLockAndWait, such as one
		// inside fillAlertsList.
		unlock();
	}


	public void createViews() {

		mItems = Commons.getInstance().getAlertItemList();
		mAlertsAdapter = new AlertsAdapter(getActivity(), mItems);
		mAlertsAdapter.setSampleSize(4);
		mAlertsList.setAdapter(mAlertsAdapter);

		mAlertsList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AlertItem item = mAlertsAdapter.getItem(position);
				// Dispatch is on the wrapped instance's type; an item of none of the three types
				// does nothing when tapped.
				if (item.getItemInstance() instanceof AlertPromoStore) {
					callPromoItems(item.getItemUrl(), item.getStoreName());
				} else if (item.getItemInstance() instanceof StoreAlert) {
					String url = item.getItemUrl();
					String code = null;
					// the store code is the last three characters of the url
					if (url.length() > 3) {
						code = url.substring(url.length() - 3);
						callStoreLocatorDetail(code);
					}
				}
				else if (item.getItemInstance() instanceof AlertFlyer) {
					AlertFlyer alert = (AlertFlyer) item.getItemInstance();

					// Flyers open through Commons using the PDF url and size stored on the
					// AlertFlyer.
					Commons.getInstance().startPDFReaderFlyer(getActivity(), alert.getUrlPdf(), alert.getSize());
				}
			}
		});

		mEndButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog first, then asks the activity to restore its top bar buttons.
				dismiss();
    			mActivityCallback.resetTopBarButtons();				
			}
		});
		
		fillAlertsList();
	}


	private void fillAlertsList() {
		checkLockAndWait();
		// The refresh is posted to the handler, so notifyDataSetChanged runs later on the
		// handler's thread rather than inside this call.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mAlertsAdapter.notifyDataSetChanged();
			}
		});

	}


	private void callStoreLocatorDetail(String id) {
		mActivityCallback.switchToStoreLocatorHomeFragment(true, id, false);
		dismiss();
	}
	
	private void callPromoItems(String itemUrl, String storeName) {
		Bundle b = new Bundle();
		b.putString("promoItemsUrl", itemUrl);
		b.putString("storeName", storeName);
		b.putBoolean("fromAlert", true);
		
		// The back stack is reset before switching, so the promo screen opens on a cleared stack
		// with fromAlert set in its arguments.
		mActivityCallback.resetBackStack();
		mActivityCallback.switchToPromoAlertsFragment(b);
		dismiss();
	}

	@Override
	public void update() {

	}

	@Override
	public void onStop() {
		super.onStop();
	}


}
