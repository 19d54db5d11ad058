package it.galrivex.mobile.shoppinglist.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.model.SCSLNotification;
import it.galrivex.mobile.shoppinglist.webservice.SCSLSyncService;
import it.galrivex.mobile.utils.DisplayUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the shopping-list notifications; shows a single placeholder row when the list is
 * empty, and sharing requests get accept and decline buttons.
 */
public class SCSLNotificationsAdapter extends BaseAdapter {

	private Context context;
	private NotificationsListener listener;
	private List<SCSLNotification> notifications;
	private LayoutInflater inflater;
	/**
	 * Maps a notification's object type to its icon; the lookup is case-sensitive even though the
	 * ASK_FOR_SHARING check below ignores case.
	 */
	private HashMap<String, Integer> drawablesMap;
	/**
	 * A single field shared by every row, so only the dialog of the most recent click is dismissed
	 * by the callbacks.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created on the thread that builds the adapter; error alerts are posted through it, so
	 * construct the adapter on the UI thread.
	 */
	private Handler handler = new Handler();
	private Activity activity;

	public interface NotificationsListener {
		void onListAccepted();
		void onListDeclined();
	}

	public SCSLNotificationsAdapter(Context context, List<SCSLNotification> notifications,
	    NotificationsListener listener, Activity activity) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.notifications = notifications;
		this.listener = listener;

		this.activity = activity;

		drawablesMap = new HashMap<String, Integer>();
		drawablesMap.put("UPDATE_LIST_TITLE", R.drawable.shoppinglist_update_list_title);
		drawablesMap.put("ASK_FOR_SHARING",
		    R.drawable.shoppinglist_ask_for_sharing);
		drawablesMap.put("UNSHARING",
		    R.drawable.shoppinglist_unsharing);
		drawablesMap.put("JOINED",
		    R.drawable.shoppinglist_joined);
		drawablesMap.put("INVITED",
		    R.drawable.shoppinglist_invited);
		drawablesMap.put("REFUSED",
		    R.drawable.shoppinglist_refused);
		drawablesMap.put("UNSHARED",
		    R.drawable.shoppinglist_unshared);
		drawablesMap.put("LEFT", R.drawable.shoppinglist_left);
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so the "no notifications" placeholder can be drawn;
		// for example, 0 notifications gives a count of 1.
		return notifications.size() == 0 ? 1 : notifications.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the placeholder position instead of throwing when the list is empty.
		return notifications.size() > position ? notifications.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// -1 marks the placeholder row, which has no notification id.
		return notifications.size() > position ? notifications.get(position).getId() : -1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are never selectable; the only interaction is through the accept and decline
		// buttons.
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shoppinglist_notification_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
			viewHolder.buttonsLayout = (LinearLayout) convertView.findViewById(R.id.buttonsLayout);
			viewHolder.acceptButton = (Button) convertView.findViewById(R.id.accept);
			viewHolder.declineButton = (Button) convertView.findViewById(R.id.decline);
			viewHolder.acceptButton
			    .setText(Dictionary.getString("lista_spesa_notifications_request_accept"));
			viewHolder.declineButton
			    .setText(Dictionary.getString("lista_spesa_notifications_request_decline"));
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// The placeholder hides the image and buttons, but a recycled row keeps the centered
		// gravity and the hidden image when real notifications return, because the other branch
		// never resets them.
		if (notifications.size() == 0) {
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.textView.setText(Dictionary
			    .getString("lista_spesa_notifications_no_notifications"));
			viewHolder.textView.setGravity(Gravity.CENTER);
			viewHolder.buttonsLayout.setVisibility(View.GONE);
		} else {
			// Every ASK_FOR_SHARING row sets fresh listeners, because recycled views would
			// otherwise keep the previous notification's listUUID.
			final SCSLNotification notification = notifications.get(position);
			viewHolder.textView.setText(notification.getMex());

			if (notification.getObjectType().equalsIgnoreCase(
			    "ASK_FOR_SHARING")) {
				viewHolder.buttonsLayout.setVisibility(View.VISIBLE);
				viewHolder.acceptButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// accetta
						progressDialog = new ProgressDialog(DisplayUtils.getThemedContext(v
						    .getContext()));
						progressDialog.setMessage(Dictionary
						    .getString("lista_spesa_notifications_request_accept_progress"));
						progressDialog.show();
						// On success the dialog stays visible; syncAndRefresh dismisses it once
						// the sync ends.
						NetworkService.getInstance().acceptShoppingListSharing(
						    new NetworkServiceListener() {
							    @Override
							    public void onNetworkCallSucceeded() {
								    super.onNetworkCallSucceeded();
								    syncAndRefresh(true);
							    }

							    @Override
							    public void onNetworkCallFailed(int errorCode) {
								    super.onNetworkCallFailed(errorCode);
								    progressDialog.dismiss();
								    showErrorAlert(
								        Dictionary
								            .getString("lista_spesa_notifications_request_accept_error"),
								        Dictionary
								            .getString("lista_spesa_notifications_request_accept_button"));
							    }
						    }, notification.getListUUID());
					}
				});
				viewHolder.declineButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// rifiuta
						progressDialog = new ProgressDialog(DisplayUtils.getThemedContext(v
						    .getContext()));
						progressDialog.setMessage(Dictionary
						    .getString("lista_spesa_notifications_request_decline_progress"));
						progressDialog.show();
						NetworkService.getInstance().declineShoppingListSharing(
						    new NetworkServiceListener() {
							    @Override
							    public void onNetworkCallSucceeded() {
								    super.onNetworkCallSucceeded();
								    syncAndRefresh(false);
							    }

							    @Override
							    public void onNetworkCallFailed(int errorCode) {
								    super.onNetworkCallFailed(errorCode);
								    progressDialog.dismiss();
								    showErrorAlert(
								        Dictionary
								            .getString("lista_spesa_notifications_request_decline_error"),
								        Dictionary
								            .getString("lista_spesa_notifications_request_decline_button"));
							    }
						    }, notification.getListUUID());
					}
				});
			} else
				viewHolder.buttonsLayout.setVisibility(View.GONE);

			// The icon comes from drawablesMap; an object type with no entry gives a null that
			// unboxes to int and throws.
			viewHolder.imageView.setBackgroundResource(drawablesMap.get(notification.getObjectType()));
		}

		return convertView;
	}

	/**
	 * Runs a full sync after a sharing answer, then closes the progress dialog; accepted chooses
	 * which listener callback fires, and a failed sync only closes the dialog without notifying
	 * the listener.
	 */
	private void syncAndRefresh(final boolean accepted) {
		SCSLSyncService.getInstance().sync(new NetworkServiceListener() {
			@Override
			public void syncCompleted() {
				super.syncCompleted();
				progressDialog.dismiss();
				if (accepted)
					listener.onListAccepted();
				else
					listener.onListDeclined();
			}

			@Override
			public void onNetworkCallFailed(int errorCode) {
				super.onNetworkCallFailed(errorCode);
				progressDialog.dismiss();
			}
		}, null, activity);
	}

	private void showErrorAlert(final String message, final String positive) {
		// The alert is posted to the handler so it is built on the handler's thread, whatever
		// thread the network callback runs on.
		handler.post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				    DisplayUtils.getThemedContext(context));
				// The button is set as the negative one with no click action, so it only closes
				// the alert.
				alertDialog.setMessage(message).setNegativeButton(positive, null).create().show();
			}

		});
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
		LinearLayout buttonsLayout;
		Button acceptButton, declineButton;
	}

}
