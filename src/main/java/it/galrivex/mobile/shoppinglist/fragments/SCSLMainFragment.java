/*
 * Hosts a shopping-list screen made of a lists fragment in the left container and an items
 * fragment, which goes in the right container on tablets or replaces the lists on the left, with a
 * back-stack entry, on phones. It also owns a photo popover that grows and shrinks with a spring
 * animation, and it routes back presses first to that popover and then to the visible children.
 * Network and sync broadcasts are relayed to whichever children or dialog are showing. The
 * receivers are registered in onCreateView and unregistered in onDetach, which also starts a sync.
 * Activity results for picking a contact, picking or capturing an image, and scanning a barcode
 * are re-broadcast inside the app package.
 */
package it.galrivex.mobile.shoppinglist.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import it.galrivex.mobile.BaseFragment;
import it.galrivex.mobile.barcode.IntentIntegrator;
import it.galrivex.mobile.barcode.IntentResult;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.inappnotifications.InAppHelper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.shoppinglist.SCSLImageHelper;
import it.galrivex.mobile.shoppinglist.SCSLShareActivity;
import it.galrivex.mobile.shoppinglist.dialogs.SCSLHelpDialog;
import it.galrivex.mobile.shoppinglist.dialogs.SCSLNotificationDialog;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachment;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachmentData;
import it.galrivex.mobile.shoppinglist.model.SCSLItem;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.shoppinglist.webservice.SCSLSyncService;
import it.galrivex.mobile.utils.DisplayUtils;
import it.galrivex.mobile.utils.NetworkUtils;

public class SCSLMainFragment extends BaseFragment {

	private SCSLListsFragment listsFragment;
	private SCSLItemsFragment itemsFragment;
	private TextView placeholder;
	private SCSLHelpDialog helpDialog;
	private LinearLayout photoPopoverLayout;
	private ImageView photoPopoverImageView;
	private LinearLayout photoPopoverDetailsLayout;
	private View photoPopoverSeparator;
	private ImageButton photoPopoverDeleteButton;
	private TextView photoPopoverNamePrefixTextView;
	private TextView photoPopoverNameSuffixTextView;
	private Spring spring;
	private BroadcastReceiver networkChangeReceiver;
	private SyncReceiver syncReceiver;
	private SCSLNotificationDialog notificationsDialog;
	/**
	 * Latches true on the first offline alert, so later connectivity broadcasts do nothing. The
	 * shown code never resets it.
	 */
	private boolean offlineAlertShown;

	/**
	 * Static, so it is shared by every instance. It must be set through setTablet before
	 * onCreateView, because it chooses the layout branch and decides whether placeholder is
	 * assigned at all.
	 */
	public static boolean isTablet;

	/**
	 * Invoked by the popover's delete button, after the popover has been hidden.
	 */
	public interface ItemPhotoListener {
		abstract public void onPhotoDeleted();
	}

	/**
	 * On tablets the previous items fragment is removed before a new one is created for the chosen
	 * list. On phones the left pane is replaced and a back-stack entry is pushed, so popFragment
	 * or Back returns to the lists. commitAllowingStateLoss lets the transaction run even after
	 * the activity has saved its state.
	 */
	public void showItemsFragment(SCSLList list) {
		if (isTablet && itemsFragment != null) {
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.remove(itemsFragment).commitAllowingStateLoss();
		}
		itemsFragment = new SCSLItemsFragment();
		itemsFragment.setList(list);
		itemsFragment.setMainFragment(this);

		if (isTablet) {
			placeholder.setVisibility(View.GONE);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.containerRight, itemsFragment)
					.commitAllowingStateLoss();
		} else {
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.containerLeft, itemsFragment)
					.addToBackStack(SCSLItemsFragment.class.getName())
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Relies on placeholder, which onCreateView assigns only in tablet mode, so this is meant for
	 * the two-pane layout.
	 */
	public void showEmptyItemsFragment() {
		placeholder.setVisibility(View.VISIBLE);
		getActivity().getSupportFragmentManager().beginTransaction()
				.remove(itemsFragment).commitAllowingStateLoss();
	}

	public void showHelpDialog(SCSLHelpDialog.HelpDialogListener listener) {
		helpDialog = new SCSLHelpDialog(getActivity());
		helpDialog.setListener(listener);
		helpDialog.show();
	}

	/**
	 * The dialog is kept in notificationsDialog so that SyncReceiver can forward sync events to it
	 * while it is showing. The dismiss callback is passed through unchanged.
	 */
	public void showNotificationDialog(
			final DialogInterface.OnDismissListener dismissListener,
			SCSLNotificationDialog.ListAcceptedListener listAcceptedListener) {
		notificationsDialog = new SCSLNotificationDialog(getActivity(),
				listAcceptedListener, getActivity());
		notificationsDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						dismissListener.onDismiss(dialogInterface);
					}
				});
		notificationsDialog.show();
	}

	/**
	 * Does nothing unless a help dialog has been created and is currently showing.
	 */
	public void notifyHelpDialog() {
		if (helpDialog != null && helpDialog.isShowing()) {
			helpDialog.notifyDownload();
		}
	}

	public void popFragment() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// photoPopoverLayout must be looked up before setupPhotoPopover runs, because that method
		// finds its child views inside it.
		View rootView = inflater.inflate(R.layout.shoppinglist_main, container,
				false);

		RemoteLogger.logSection("LISTA_SPESA", "");

		photoPopoverLayout = (LinearLayout) rootView
				.findViewById(R.id.photo_popover);
		setupPhotoPopover();

		// An empty items fragment is created up front so that itemsFragment is never null. The
		// offline receiver calls hideProgressDialog on it without a null check.
		listsFragment = new SCSLListsFragment();
		listsFragment.setParentFragment(SCSLMainFragment.this);
		itemsFragment = new SCSLItemsFragment();
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.containerLeft, listsFragment)
				.commitAllowingStateLoss();

		// In tablet mode the right pane starts with the blank items fragment and the placeholder
		// text, until a list is chosen.
		if (isTablet) {
			placeholder = (TextView) rootView
					.findViewById(R.id.text_placeholder);
			placeholder.setText(Dictionary
					.getString("lista_spesa_item_empty_list"));
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.containerRight, itemsFragment)
					.commitAllowingStateLoss();
		}

		InAppHelper.showInAppNotifications("LISTA_SPESA",
				SCSLMainFragment.this.getActivity(), new Handler());

		// Both receivers are registered on the activity and are tied to this fragment through
		// onDetach.
		startNetworkReceiver();
		startSyncReceiver();

		return rootView;
	}

	@SuppressWarnings("deprecation")
	private void setupPhotoPopover() {
		// The spring uses Origami tension 100 and friction 10. Each update calls render, which
		// scales the popover to the spring's current value. An end value of 1 shows the popover
		// and 0 hides it.
		spring = SpringSystem.create().createSpring()
				.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(
						100, 10)).addListener(new SimpleSpringListener() {
					@Override
					public void onSpringUpdate(Spring spring) {
						render();
					}
				});

		photoPopoverNamePrefixTextView = (TextView) photoPopoverLayout
				.findViewById(R.id.name_prefix);
		photoPopoverNameSuffixTextView = (TextView) photoPopoverLayout
				.findViewById(R.id.name_suffix);
		photoPopoverDeleteButton = (ImageButton) photoPopoverLayout
				.findViewById(R.id.delete);
		photoPopoverImageView = (ImageView) photoPopoverLayout
				.findViewById(R.id.image);
		photoPopoverDetailsLayout = (LinearLayout) photoPopoverLayout
				.findViewById(R.id.ownerLayout);
		photoPopoverSeparator = (View) photoPopoverLayout
				.findViewById(R.id.separator);
	}

	public void showPhotoPopover(final SCSLItem item,
			final SCSLAttachment attachment,
			final ItemPhotoListener listener) {
		// Attachments of type "USER_HQ" get the delete button and the owner row. Other attachments
		// hide the button with INVISIBLE, which keeps its space, and collapse the details and
		// separator with GONE. The owner texts are cleared when there is no owner name, so a
		// previous item's name never remains.
		if (attachment.getObjectType().equals("USER_HQ")) {
			photoPopoverDeleteButton.setVisibility(View.VISIBLE);
			if (item.getOwnerName() != null
					&& item.getOwnerName().length() > 0) {
				photoPopoverNamePrefixTextView.setText(Dictionary
						.getString("lista_spesa_item_photo_dialog_added_by"));
				photoPopoverNameSuffixTextView.setText(item.getOwnerName());
			} else {
				photoPopoverNamePrefixTextView.setText("");
				photoPopoverNameSuffixTextView.setText("");
			}
			photoPopoverDetailsLayout.setVisibility(View.VISIBLE);
			photoPopoverSeparator.setVisibility(View.VISIBLE);
		} else {
			photoPopoverDeleteButton.setVisibility(View.INVISIBLE);
			photoPopoverDetailsLayout.setVisibility(View.GONE);
			photoPopoverSeparator.setVisibility(View.GONE);
		}
		// The listener is replaced on every show, so a delete always applies to the item currently
		// displayed.
		photoPopoverDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePhotoPopover();
				listener.onPhotoDeleted();
			}
		});
		// Looks up the attachment data row whose UUID matches, through ActiveAndroid. If no row is
		// found, the image view is left untouched, and after a previous hide it is empty.
		SCSLAttachmentData attachmentData = new Select()
				.from(SCSLAttachmentData.class)
				.where("UUID = ?", attachment.getAttachmentDataUUID())
				.executeSingle();
		if (attachmentData != null) {
			// A local file takes priority over the remote URL. The remote image is fetched and set
			// by the shared image loader.
			if (attachmentData.getLocalURL() != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bitmap = BitmapFactory.decodeFile(
						attachmentData.getLocalURL(), options);
				// The decoded bitmap is scaled by the display density, for example 400x300 px at a
				// scale of 2.0 becomes 800x600. decodeFile returns null for an unreadable path, so
				// scaling is skipped then.
				if (bitmap != null) {
					bitmap = Bitmap.createScaledBitmap(bitmap,
							(int) (bitmap.getWidth() * DisplayUtils
									.getDensityScale(getActivity())),
							(int) (bitmap.getHeight() * DisplayUtils
									.getDensityScale(getActivity())), true);
				}
				photoPopoverImageView.setImageBitmap(bitmap);
			} else if (attachmentData.getURL() != null) {
				SCSLImageHelper
						.getInstance(getActivity())
						.getImageLoader()
						.displayImage(attachmentData.getURL(),
								photoPopoverImageView);
			}
		}
		// Tapping anywhere on the popover dismisses it.
		photoPopoverLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePhotoPopover();
			}
		});
		// The spring starts moving from its current value toward 1 while the layout becomes
		// visible, so the popover grows into view.
		spring.setEndValue(1);
		photoPopoverLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The layout turns invisible at once while the spring heads back to 0, so the next show grows
	 * again from a small scale. Clearing the drawable drops the bitmap so a stale photo is not
	 * shown next time.
	 */
	public void hidePhotoPopover() {
		spring.setEndValue(0);
		photoPopoverImageView.setImageDrawable(null);
		photoPopoverLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns true when the press was consumed. An open popover takes priority. Otherwise both
	 * children are asked when visible, since both can be visible on a tablet, and either one
	 * returning true consumes the press.
	 */
	public boolean handleBackPressed() {
		boolean result = false;

		// check if photo popover is shown and hide it
		if (photoPopoverLayout.isShown()) {
			hidePhotoPopover();
			result = true;
		} else {
			if (listsFragment != null && listsFragment.isVisible()) {
				if (listsFragment.handleBackPressed()) {
					result = true;
				}
			}
			
			if (itemsFragment != null && itemsFragment.isVisible()) {
				if (itemsFragment.handleBackPressed()) {
					result = true;
				}
			}
		}

		return result;
	}

	@SuppressLint("NewApi")
	private void render() {
		// setScaleX and setScaleY exist only from Honeycomb on, so older devices show the popover
		// without animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			double value = spring.getCurrentValue();
			// The mapping from 0..1 onto 0..1 leaves the value unchanged, for example 0.5 stays
			// 0.5. The max clamps any undershoot below zero, so -0.05 becomes 0 rather than a
			// negative scale.
			float selectedPhotoScale = (float) SpringUtil
					.mapValueFromRangeToRange(value, 0, 1, 0, 1);
			selectedPhotoScale = Math.max(selectedPhotoScale, 0);
			photoPopoverLayout.setScaleX(selectedPhotoScale);
			photoPopoverLayout.setScaleY(selectedPhotoScale);
		}
	}

	/**
	 * Listens for connectivity and Wi-Fi state changes. On the first broadcast that finds no
	 * connection, it latches offlineAlertShown, hides both children's progress dialogs and shows
	 * an alert. The alert's button unregisters this receiver, so no further alerts appear.
	 */
	private void startNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		networkChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!offlineAlertShown) {
					if (NetworkUtils.getConnectivityStatus(context) == NetworkUtils.ConnectivityStatus.NOT_CONNECTED) {
						offlineAlertShown = true;
						listsFragment.hideProgressDialog();
						itemsFragment.hideProgressDialog();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								DisplayUtils
										.getThemedContext((getActivity())));
						builder.setTitle(Dictionary
								.getString("lista_spesa_offline_alert_title"));
						builder.setMessage(Dictionary
								.getString("lista_spesa_offline_alert_message"));
						builder.setPositiveButton(
								Dictionary
										.getString("lista_spesa_offline_alert_button"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										stopNetworkReceiver();
									}
								});
						builder.show();
					}
				}
			}
		};
		getActivity().registerReceiver(networkChangeReceiver, filter);
	}

	/**
	 * Listens for the three sync actions that SyncReceiver dispatches to children and the
	 * notification dialog.
	 */
	private void startSyncReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("sync_started");
		filter.addAction("sync_performed");
		filter.addAction("sync_failed");
		syncReceiver = new SyncReceiver();
		getActivity().registerReceiver(syncReceiver, filter);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
	 * for example after the offline alert's button has already removed it. Swallowing the
	 * exception lets onDetach call this unconditionally.
	 */
	private void stopNetworkReceiver() {
		try {
			getActivity().unregisterReceiver(networkChangeReceiver);
		} catch (Exception exception) {
			/* eat the exception */
		}
	}

	private void stopSyncReceiver() {
		try {
			getActivity().unregisterReceiver(syncReceiver);
		} catch (Exception exception) {
			/* eat the exception */
		}
	}

	/**
	 * Unregisters both receivers, then starts a sync with a listener that overrides nothing.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		stopNetworkReceiver();
		stopSyncReceiver();
		SCSLSyncService.getInstance().sync(new NetworkServiceListener() {
		}, getActivity(), getActivity());
	}

	/**
	 * Passes the list's UUID to the share screen under the extra "listUUID".
	 */
	public void showShareListFragment(SCSLList list) {
		Intent intent = new Intent(getActivity(), SCSLShareActivity.class);
		intent.putExtra("listUUID", list.getUUID());
		startActivity(intent);
	}

	public class SyncReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast matches exactly one of the three actions. It is forwarded to every
			// recipient that is currently visible or showing, checked in the order performed,
			// failed, started.
			boolean syncStarted = intent.getAction().equals("sync_started");
			boolean syncPerformed = intent.getAction().equals("sync_performed");
			boolean syncFailed = intent.getAction().equals("sync_failed");
			if (listsFragment != null && listsFragment.isVisible()) {
				if (syncPerformed) {
					listsFragment.onSyncExecuted();
				} else if (syncFailed) {
					listsFragment.onSyncFailed();
				} else if (syncStarted) {
					listsFragment.onSyncStarted();
				}
			}
			if (itemsFragment != null && itemsFragment.isVisible()) {
				if (syncPerformed) {
					itemsFragment.onSyncExecuted();
				} else if (syncFailed) {
					itemsFragment.onSyncFailed();
				} else if (syncStarted) {
					itemsFragment.onSyncStarted();
				}
			}
			if (notificationsDialog != null && notificationsDialog.isShowing()) {
				if (syncPerformed) {
					notificationsDialog.onSyncExecuted();
				} else if (syncFailed) {
					notificationsDialog.onSyncFailed();
				} else if (syncStarted) {
					notificationsDialog.onSyncStarted();
				}
			}
		}
	}

	/**
	 * Acts only in tablet mode, and swallows any exception thrown by the items fragment.
	 */
	public void onSyncExecuted() {
		if (itemsFragment != null && isTablet) {
			try {
				itemsFragment.onSyncExecuted();
			} catch (Exception e) {/* eat the exception */
			}
		}
	}

	public boolean isTablet() {
		return isTablet;
	}

	/**
	 * Writes the static field, so the change affects every instance.
	 */
	public void setTablet(boolean isTablet) {
		SCSLMainFragment.isTablet = isTablet;
	}

	/**
	 * Only RESULT_OK results are handled. Each request code ends in an in-package broadcast, and
	 * setPackage limits delivery to this app.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = null;
		if (resultCode == getActivity().RESULT_OK) {
			// See which child activity is calling us back.
			switch (requestCode) {
			case 1001:
				if (resultCode == getActivity().RESULT_OK) {
					ContentResolver cr = getActivity().getContentResolver();
					Uri uri = data.getData();
					String email = "";
					// The last path segment of the picked contact URI is used as the contact ID,
					// for example ".../contacts/42" gives "42". The first matching email is sent,
					// or "" if the contact has none.
					String id = uri.getLastPathSegment();
					Cursor cur = cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID
							+ "=?", new String[] { id }, null);
					int emailAddressColumn = cur.getColumnIndex(Email.DATA);
					if (cur.moveToFirst()) {
						email = cur.getString(emailAddressColumn);
					}
					if (cur != null) {
						cur.close();
					}
					intent = new Intent("email_invitation");
					intent.setPackage(getActivity().getPackageName());
					intent.putExtra("email_invitation_data", email);
					getActivity().sendBroadcast(intent);
				}
				break;
			case 100:
				if (resultCode == getActivity().RESULT_OK) {
					if (data != null) {
						Uri selectedImage = data.getData();
						// Resolves the picked image's file path through the MediaStore DATA
						// column. The image helper stores that path before "image_picked" is
						// broadcast, so listeners can read it from the helper.
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor c = getActivity().getContentResolver().query(
								selectedImage, filePathColumn, null, null, null);
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumn[0]);
						String picturePath = c.getString(columnIndex);
						c.close();
						SCSLImageHelper.getInstance(getActivity()).setImagePath(
								picturePath);
						intent = new Intent("image_picked");
						intent.setPackage(getActivity().getPackageName());
						getActivity().sendBroadcast(intent);
					}
				}
				break;
			case 294:
				// The image helper records request code 294 before "image_captured" is broadcast,
				// so listeners reading the helper see the camera request.
				SCSLImageHelper.getInstance(getActivity()).setImageIntent(intent);
				SCSLImageHelper.getInstance(getActivity()).setImageRequest(294);
				intent = new Intent("image_captured");
				intent.setPackage(getActivity().getPackageName());
				getActivity().sendBroadcast(intent);
				break;
			case 73:
				String code = null;
				IntentResult scanResult = IntentIntegrator.parseActivityResult(
						requestCode, resultCode, data);
				// parseActivityResult can return null, and in that case the "barcode_data" extra
				// is null.
				if (scanResult != null) {
					code = scanResult.getContents();
				}
				intent = new Intent("barcode");
				intent.setPackage(getActivity().getPackageName());
				intent.putExtra("barcode_data", code);
				getActivity().sendBroadcast(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Affects only a visible items fragment. Any exception is swallowed, so callers never see a
	 * failure from the child, and the other lock and unlock methods follow the same pattern.
	 */
	public void lockItemsFragment() {
		try {
			if (itemsFragment != null && itemsFragment.isVisible()) {
				itemsFragment.enableLock();
			}
		} catch (Exception exception) {
			// eat the exception
		}
	}

	public void unlockItemsFragment() {
		try {
			if (itemsFragment != null && itemsFragment.isVisible()) {
				itemsFragment.releaseLock();
			}
		} catch (Exception exception) {
			// eat the exception
		}
	}

	public void lockListsFragment() {
		try {
			if (listsFragment != null && listsFragment.isVisible()) {
				listsFragment.enableLock();
			}
		} catch (Exception exception) {
			// eat the exception
		}
	}

	public void unlockListsFragment() {
		try {
			if (listsFragment != null && listsFragment.isVisible()) {
				listsFragment.releaseLock();
			}
		} catch (Exception exception) {
			// eat the exception
		}
	}

}
