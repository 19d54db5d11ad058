package it.galrivex.mobile.shoppinglist.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.model.SCSLSharedListStatus;
import it.galrivex.mobile.shoppinglist.model.SCSLSharedListUser;

/**
 * Lists the users of a shared list, or a single placeholder row when the sharing status is
 * unavailable.
 */
public class SCSLSharedItemAdapter extends BaseAdapter {

	public interface UnsharedListner {
		void unsharedOk();
		void unsharedFail();
		void showProgress();
	}

	private Context context;
	private LayoutInflater inflater;
	private SCSLSharedListStatus sharedListStatus;
	private String listUUID;
	private UnsharedListner listner;
	private Handler mHandler = new Handler();

	/**
	 * Costruttore
	 * @param sharedListStatus , stato della condivisione, null se non disponibile
	 * @param context
	 * @param listUUID , la lista condivisa
	 * @param listner , notificato all'esito dello scollegamento
	 */
	public SCSLSharedItemAdapter(SCSLSharedListStatus sharedListStatus, Context context,
	    String listUUID, UnsharedListner listner) {
		this.sharedListStatus = sharedListStatus;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listUUID = listUUID;
		this.listner = listner;
	}

	@Override
	public int getCount() {
		// A null status still yields one row, used for the placeholder.
		return sharedListStatus != null ? sharedListStatus.getUsers().size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return sharedListStatus != null ? sharedListStatus.getUsers().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, so ids cannot tell users apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (sharedListStatus == null) {
			// The placeholder is inflated fresh on every call and convertView is not reused in
			// this branch.
			LinearLayout placeholder = (LinearLayout) inflater.inflate(R.layout.shared_list_users_placeholder, null);
			TextView placeholderText = (TextView) placeholder.findViewById(R.id.text);
			placeholderText.setText(Dictionary.getString("lista_spesa_list_sharing_empty"));
			return placeholder;
		} else {
			final SCSLSharedListUser user = sharedListStatus.getUsers().get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shoppinglist_shared_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.userid = (TextView) convertView.findViewById(R.id.userid);
				viewHolder.type = (TextView) convertView.findViewById(R.id.type);
				viewHolder.btn_scollega = (Button) convertView.findViewById(R.id.btn_scollega);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();

			// A null surname shows the name alone; trim drops the stray space when the surname is
			// empty.
			if (user.getSurname() == null)
				viewHolder.userid.setText(user.getName().trim());
			else
				viewHolder.userid.setText((user.getName() + " " + user.getSurname()).trim());

			String type = "";
			if(user.isOwner())
				type = Dictionary.getString("lista_spesa_list_sharing_owner");
			else if(user.isUser())
				type = Dictionary.getString("lista_spesa_list_sharing_user");
			else if(user.isPending())
				type = Dictionary.getString("lista_spesa_list_sharing_pending");
			viewHolder.type.setText(type);

			// The unlink button appears only when the status allows disconnecting, and never for
			// pending users or the owner.
			boolean showUnlinkButton = sharedListStatus.canDisconnectUsers() && !user.isPending() && !user.isOwner();
			viewHolder.btn_scollega.setVisibility(showUnlinkButton ? View.VISIBLE : View.GONE);
			// A new listener is set on every bind even when the button is hidden, so a recycled
			// row always captures the current user's sharing id.
			viewHolder.btn_scollega.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// showProgress runs immediately, while the unsharedOk and unsharedFail results
					// are posted through mHandler on the thread that created the adapter.
					listner.showProgress();
					NetworkService.getInstance().postShoppingListUnsharing(new NetworkServiceListener() {
						@Override
						public void onNetworkCallSucceeded() {
							super.onNetworkCallSucceeded();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									listner.unsharedOk();
								}
							});
						}

						@Override
						public void onNetworkCallFailed(int errorCode) {
							super.onNetworkCallFailed(errorCode);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									listner.unsharedFail();
								}
							});
						}
					}, listUUID, user.getSharingId());
				}
			});

			return convertView;
		}
	}

	class ViewHolder {
		TextView type, userid;
		Button btn_scollega;
	}

}
