/*
 * Shows the stored shopping lists in a drag-sortable list loaded from the local database by
 * sortIndex, and lets the user add, rename, reorder, delete, share or email them. Every local edit
 * is saved at once and also recorded as an SCSLListMovement or SCSLDeletedObject row, and a sync
 * through SCSLSyncService reloads the list when onSyncExecuted runs. listUUID, selectedItemSync
 * and listPosition are shared by click, drop, dialog and sync handlers to keep the chosen list
 * highlighted and, on tablets, shown in the parent's items pane. parentFragment is used from
 * onCreateView on tablets and from most handlers, so setParentFragment has to run first.
 */
package it.galrivex.mobile.shoppinglist.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.facebook.rebound.ui.Util;
import com.mobeta.android.dslv.DragSortListView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.adapters.SCSLListAdapter;
import it.galrivex.mobile.shoppinglist.database.SCSLLocalChangeManager;
import it.galrivex.mobile.shoppinglist.dialogs.SCSLHelpDialog;
import it.galrivex.mobile.shoppinglist.dialogs.SCSLListActionDialog;
import it.galrivex.mobile.shoppinglist.dialogs.SCSLListDeleteDialog;
import it.galrivex.mobile.shoppinglist.dialogs.SCSLNotificationDialog;
import it.galrivex.mobile.shoppinglist.model.SCSLAccessory;
import it.galrivex.mobile.shoppinglist.model.SCSLDeletedObject;
import it.galrivex.mobile.shoppinglist.model.SCSLItem;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.shoppinglist.model.SCSLListMovement;
import it.galrivex.mobile.shoppinglist.model.SCSLNotification;
import it.galrivex.mobile.shoppinglist.webservice.SCSLSyncService;
import it.galrivex.mobile.utils.DLog;

import java.util.Date;
import java.util.List;

public class SCSLListsFragment extends SCSLBaseFragment implements SCSLSyncableInterface, SCSLLockableInterface {

	private SCSLMainFragment parentFragment;
	private TextView titleTextView;
	private ImageButton helpButton;
	private ImageButton syncButton;
	private View headerView;
	private View footerView;

	private DragSortListView listView;
	private SCSLListAdapter adapter;
	private List<SCSLList> lists;
	/**
	 * Local change counter value saved when the last sync finished; onCreateView syncs again when
	 * it is null or the counter has moved past it.
	 */
	private Long lastSyncLocalChange;

	/**
	 * UUID of the list last opened; onResume clears its hasGotNews flag and, on tablets,
	 * updateListView reopens it after a reload.
	 */
	private String listUUID = null;

	/**
	 * Adapter position (header excluded) of the selected list, kept pointing at the same list
	 * through drops, additions and deletions and reapplied after a sync; -1 until a list is
	 * chosen.
	 */
	private int selectedItemSync = -1;
	private SharedPreferences sharedPreferences;
	/**
	 * Holds the preference value read in setFirstTimeViewHelp; it stays false until that runs, so
	 * updateHelpButton shows the plain icon before then.
	 */
	private boolean firstTimeShoppingListOpened;
	/**
	 * Lets the first onResume pass without animating, so the spring slide only plays on later
	 * resumes.
	 */
	private boolean firstTimeLoaded;
	private SCSLNewItemFragment newItemFragment;

	private HELPDownloadReceiver helpDownloadReceiver;

	private Spring spring;
	private View lockingView;
	/**
	 * Set while a sync runs only to make a list shareable; the sync callbacks then reopen the
	 * share screen or show an alert, and openShareDialog ignores new requests meanwhile.
	 */
	private boolean syncForSharing = false;
	/**
	 * Adapter position of the long-pressed list, read later by the action dialog callbacks and by
	 * the sync callbacks for sharing.
	 */
	private int listPosition;
	private ImageButton notificationsButton;
	private Handler handler = new Handler();

	public void setParentFragment(SCSLMainFragment parentFragment) {
		this.parentFragment = parentFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// View created with the inflater
		View rootView = inflater.inflate(R.layout.shoppinglist_lists,
				container, false);

		this.titleTextView = (TextView) rootView
				.findViewById(R.id.lists_shimmer_description);
		this.helpButton = (ImageButton) rootView
				.findViewById(R.id.info_button);
		this.syncButton = (ImageButton) rootView
				.findViewById(R.id.refresh_button);
		syncButton = (ImageButton) rootView.findViewById(R.id.refresh_button);
		this.notificationsButton = (ImageButton) rootView
				.findViewById(R.id.notifications_button);

		this.titleTextView.setText(Dictionary
				.getString("lista_spesa_main_title"));

		setupNavigationBarButtons();
		lockingView = rootView.findViewById(R.id.lockingView);
		listView = (DragSortListView) rootView
				.findViewById(R.id.lists_draglistview);
		setupListView();

		// The list is filled from local data first, so it shows even while the sync below is still
		// running.
		updateListView();

		// Syncs only when nothing was synced by this instance yet, or a local edit happened since,
		// and the device is online.
		if ((lastSyncLocalChange == null || SCSLLocalChangeManager
				.localChange() > lastSyncLocalChange)
				&& !CommonsBase.getInstance().isOffline(getActivity())) {
			executeSync(true);
		}

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		stopHELPDownloadReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list opened last may have received news while the fragment was paused, so its flag
		// is cleared in the database.
		if (listUUID != null) {
			try {
				new Update(SCSLList.class).set("hasGotNews = 0")
						.where("UUID = ?", listUUID).execute();
			} catch (Exception e) {
			}
		}
		// Registered here and unregistered in onPause, so help download broadcasts only update the
		// button while the fragment is resumed.
		startHELPDownloadReceiver();
		updateHelpButton();
		updateNotificationButton();

		// The spring is built once and reused across resumes.
		if (spring == null) {
			setupSpring();
		}

		if (firstTimeLoaded) {
			// Animating to 1.0 brings the list back to zero translation, undoing the 0.9 offset
			// set when a list was opened.
			spring.setEndValue(1.0);
		} else {
			firstTimeLoaded = true;
		}
	}

	/**
	 * Returns true when the back press was consumed. On tablets a visible new-item fragment gets
	 * the first chance; otherwise back only leaves drag mode, and false lets the caller handle it.
	 */
	public boolean handleBackPressed() {
		boolean handled = true;
		if (!(CommonsBase.getInstance().isTablet()
				&& newItemFragment != null && newItemFragment.isVisible() && newItemFragment
					.handleBackPressed())) {
			if (adapter.isDragMode()) {
				toggleDragMode(false);
			} else {
				handled = false;
			}
		}
		return handled;
	}

	private void setupSpring() {
		spring = SpringSystem.create().createSpring();
		// Origami tension 50 and friction 7; each spring update calls render to move the list.
		spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50,
				7));
		spring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				render();
			}
		});
	}

	private void render() {
		// setTranslationY exists from Honeycomb on, and the slide is applied on phones only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& !parentFragment.isTablet()) {

			double value = spring.getCurrentValue();
			// Maps the spring value linearly from 0..1 onto 100 dp..0, so 1.0 gives no offset and
			// 0.9, set when a list is opened, gives 10 dp down.
			float selectedPhotoTranslateY = (float) SpringUtil
					.mapValueFromRangeToRange(value, 0, 1, // input range
							Util.dpToPx(100, getResources()),
							0);
			this.listView.setTranslationY(selectedPhotoTranslateY);
		}
	}

	private void updateHelpButton() {
		SCSLAccessory helpAccessory = new Select().from(SCSLAccessory.class)
				.where("objectType = ?", "HELP").executeSingle();
		// The yellow icon shows only when a HELP accessory exists, it is unread, and the
		// first-time flag is true.
		if (helpAccessory == null || helpAccessory.isRead()
				|| !firstTimeShoppingListOpened) {

			this.helpButton.setImageDrawable(getResources().getDrawable(
					R.drawable.shoppinglist_icon_info_selector));
		} else {
			this.helpButton.setImageDrawable(getResources().getDrawable(
					R.drawable.shoppinglist_icon_info_selector_yellow));
		}
	}

	private void updateNotificationButton() {
		List<SCSLNotification> notifications = new Select()
				.from(SCSLNotification.class)
				.where("shouldBeHighlighted = ?", true).execute();
		// Any notification still marked shouldBeHighlighted turns the button yellow.
		if (notifications.size() > 0) {
			this.notificationsButton.setImageDrawable(getResources()
					.getDrawable(
							R.drawable.shoppinglist_icon_notification_selector_yellow));
		} else {
			this.notificationsButton.setImageDrawable(getResources()
					.getDrawable(
							R.drawable.shoppinglist_icon_notification_selector));
		}
	}

	private void setupNavigationBarButtons() {

		// Help
		helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentFragment
						.showHelpDialog(new SCSLHelpDialog.HelpDialogListener() {
							@Override
							public void onHelpRead() {
								// Reading help may change the accessory's read state, so the icon
								// is refreshed.
								updateHelpButton();
							}
						});
			}
		});

		notificationsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						updateNotificationButton();
					}
				};
				// Accepting a shared list syncs without a progress dialog so the new list appears
				// in the reloaded view.
				SCSLNotificationDialog.ListAcceptedListener listAcceptedListener = new SCSLNotificationDialog.ListAcceptedListener() {
					@Override
					public void onListAccepted() {
						executeSync(false);
					}
				};
				parentFragment.showNotificationDialog(onDismissListener,
						listAcceptedListener);
			}
		});

		// Sync
		syncButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				executeSync(true);
			}
		});

		// Sets the initial icon state before the first onResume.
		updateHelpButton();
	}

	private void setupListView() {
		listView.setDropListener(new DragSortListView.DropListener() {

			@Override
			public void drop(int from, int to) {

				// Records the move as "MU" when the list moved towards the top (from > to) and
				// "MD" otherwise, with the distance; dropping from 5 to 2 saves "MU" with 3, and a
				// drop in place saves "MD" with 0.
				SCSLListMovement listMovement = SCSLListMovement
						.newListMovement(
								((SCSLList) adapter.getItem(from)).getUUID(),
								from - to > 0 ? "MU" : "MD",
								Math.abs(from - to));
				listMovement.save();
				adapter.handleReorder(from, to);

				// Keeps the selection on the same list: if it was dragged it follows to "to"; if
				// it sat between the two positions it shifts by one. From 1 to 4 moves a selection
				// at 3 to 2; from 4 to 1 moves a selection at 2 to 3.
				if (selectedItemSync == from) {
					selectedItemSync = to;
				} else if (((selectedItemSync > from) && selectedItemSync <= to)
						|| ((selectedItemSync < from) && selectedItemSync >= to)) {
					selectedItemSync += (from > to) ? 1 : -1;
				}
				adapter.setSelectedPosition(selectedItemSync);
				adapter.notifyDataSetChanged();
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter.isDragMode()) {
					toggleDragMode(false);
				} else {
					// Click positions count the header view, so the header count is subtracted to
					// get the adapter index.
					int newPos = position
							- SCSLListsFragment.this.listView.getHeaderViewsCount();
					SCSLList actualList = (SCSLList) adapter.getItem(newPos);
					// On tablets tapping the list already shown does nothing more than clear its
					// news; on phones the list is always opened.
					if (!(SCSLMainFragment.isTablet
							&& (SCSLListsFragment.this.listUUID != null) && listUUID
								.equals(actualList.getUUID()))) {

						listUUID = actualList.getUUID();
						adapter.setSelectedPosition(newPos);
						parentFragment.showItemsFragment(actualList);
						// Pushes the list 10 dp down through render while the items screen opens.
						spring.setEndValue(0.9);
						selectedItemSync = newPos;
					}
					actualList.setHasGotNews(false);
					// Uses listUUID, which at this point always equals the tapped list's UUID in
					// both branches.
					new Update(SCSLList.class).set("hasGotNews = 0")
							.where("UUID = ?", listUUID).execute();
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				boolean consumed = false;

				if (!adapter.isDragMode()) {

					// Saved in a field because the dialog callbacks run after this handler
					// returns.
					listPosition = position
							- SCSLListsFragment.this.listView.getHeaderViewsCount();

					SCSLListActionDialog dialog = new SCSLListActionDialog(
							getActivity(), (SCSLList) adapter.getItem(listPosition),
							new SCSLListActionDialog.ListActionDialogListener() {

								@Override
								public void onRename() {
									// Rename opens 100 ms after the action dialog callback rather
									// than inside it.
									final Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											openRenameDialog((SCSLList) adapter
													.getItem(listPosition));
										}
									}, 100);
								}

								@Override
								public void onReorder() {
									toggleDragMode(true);
								}

								@Override
								public void onDelete() {
									openDeleteDialog((SCSLList) adapter
											.getItem(listPosition));
								}

								@Override
								public void onShare() {
									openShareDialog((SCSLList) adapter
											.getItem(listPosition));
								}

								@Override
								public void onSendEmail() {
									openSendEmailDialog((SCSLList) adapter
											.getItem(listPosition));
								}
							});
					// Back and outside touches do not dismiss the action dialog, so it closes only
					// through its own controls.
					dialog.setCancelable(false);
					dialog.show();
					consumed = true;
				}

				// In drag mode false is returned, leaving the long press unconsumed.
				return consumed;
			}
		});
	}

	private void setupHeaderFooter() {

		// The footer add row is shown only when at least one list exists; with none, the header
		// alone offers adding.
		boolean shouldInsertFooter = lists.size() > 0;

		// Header and footer are inflated once and reused; their click listeners are reattached on
		// each call.
		if (headerView == null) {
			headerView = getActivity().getLayoutInflater().inflate(
					R.layout.shoppinglist_list_addlist, null);
		}

		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				addListOnTop();
			}
		});

		headerView.findViewById(R.id.addButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addListOnTop();
					}
				});

		// Added only once, since this method runs on every reload and deletion.
		if (listView.getHeaderViewsCount() == 0) {
			listView.addHeaderView(headerView);
		}

		if (footerView == null) {
			footerView = getActivity().getLayoutInflater().inflate(
					R.layout.shoppinglist_list_addlist, null);
		}
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				addListOnBottom();
			}
		});

		footerView.findViewById(R.id.addButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addListOnBottom();
					}
				});

		// Adds or removes the footer as the list count crosses zero, e.g. deleting the last list
		// removes it.
		if (shouldInsertFooter && listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		} else if (!shouldInsertFooter && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}
	}

	private void updateListView() {
		// Reloads every list from the database and builds a fresh adapter, so drag mode always
		// ends and the selection has to be set again by the caller.
		lists = new Select().from(SCSLList.class).orderBy("sortIndex ASC")
				.execute();

		// Header and footer are set up before setAdapter below.
		setupHeaderFooter();

		adapter = new SCSLListAdapter(lists, getActivity().getBaseContext());
		adapter.setDragMode(false);
		listView.setDragEnabled(false);
		listView.setAdapter(adapter);
		listView.setDragEnabled(false);
		DLog.i("updateListView", this.listUUID + " dimensione: " + lists.size());
		// On tablets the right pane reopens listUUID if it is still present (nothing is shown if
		// it is gone), otherwise selects and opens the first list; with no lists it shows the
		// empty pane.
		if (CommonsBase.getInstance().isTablet()) {

			if (adapter.getCount() > 0) {
				if (listUUID != null) {
					for (SCSLList l : lists) {
						if (l.getUUID().equals(listUUID)) {
							parentFragment.showItemsFragment(l);
							break;
						}
					}
				} else {
					parentFragment
							.showItemsFragment((SCSLList) adapter.getItem(0));
					listUUID = ((SCSLList) adapter.getItem(0)).getUUID();
					adapter.setSelectedPosition(0);
					selectedItemSync = 0;
				}

			} else {
				parentFragment.showEmptyItemsFragment();
			}
		}
	}

	private void addListOnTop() {
		// One below the current minimum: with sortIndex 3 to 7 the new list gets 2; with no lists
		// the bounds are 0 and it gets -1.
		long sortIndex = getBoundsForSortIndex()[0];
		promptAddNewList("IH", sortIndex - 1);
	}

	private void addListOnBottom() {
		// One above the current maximum: with sortIndex 3 to 7 the new list gets 8; with no lists
		// it gets 1.
		long sortIndex = getBoundsForSortIndex()[1];
		promptAddNewList("IT", sortIndex + 1);
	}

	private void promptAddNewList(final String insertType,
			final long newSortIndex) {

		// Default cap used when the dictionary value is missing, empty or not all digits; "20"
		// gives a cap of 20, while a digit string too large for int makes parseInt throw and the
		// default stays.
		int max = 9999;
		String maxString = Dictionary
				.getString("lista_spesa_numero_massimo_liste");
		if (maxString != null) {
			try {
				if (!"".equals(maxString) && maxString.matches("\\d+")) {
					max = Integer.parseInt(Dictionary
							.getString("lista_spesa_numero_massimo_liste"));
				}
			} catch (Exception e) {

			}
		}
		// At or above the cap an alert is shown instead of the new-list form.
		if (lists.size() >= max) {
			showAlert(Dictionary
					.getString("lista_spesa_numero_massimo_liste_titolo"),
					Dictionary
							.getString("lista_spesa_numero_massimo_liste_messaggio"),
					Dictionary
							.getString("lista_spesa_numero_massimo_liste_pulsante"),
					null);
		} else {
			newItemFragment = new SCSLNewItemFragment();
			newItemFragment.setItemType(SCSLNewItemFragment.NewItemType.LIST);
			newItemFragment.setOperationType(SCSLNewItemFragment.OperationType.NEW);
			newItemFragment
					.setNewInsertItemListener(new SCSLNewItemFragment.NewInsertItemListener() {

						@Override
						public void saveListName(String listName) {
							SCSLList newList = SCSLList.newList(listName,
									newSortIndex);

							newList.save();
							SCSLListMovement newListMovement = SCSLListMovement
									.newListMovement(newList.getUUID(),
											insertType, 0);
							newListMovement.save();

							// Selection moves to the new list: 0 for "IH", and for "IT" the count
							// before insertion, which becomes the new last index.
							if (insertType.equalsIgnoreCase("IH")) {
								selectedItemSync = 0;
							} else if (insertType.equalsIgnoreCase("IT")) {
								selectedItemSync = adapter.getCount();
							}

							// selectedItemSync is computed above before addList, so getCount still
							// gives the pre-insert count.
							adapter.addList(newList, insertType);
							adapter.setSelectedPosition(selectedItemSync);
							adapter.notifyDataSetChanged();
							if (CommonsBase.getInstance().isTablet()) {
								listUUID = newList.getUUID();
								parentFragment.showItemsFragment(newList);
							}

							listView.setSelection((int) newSortIndex);
							closeNewItemFragment();
						}

						@Override
						public void close() {
							closeNewItemFragment();
						}

						@Override
						public void onDelete() {
							// Does nothing
						}

						@Override
						public void stockItemAdded(String itemTitle,
								String itemBarcode) {
							// Does nothing

						}

						@Override
						public void customItemAdded(String itemTitle) {
							// Does nothing

						}
					});
			showNewItemFragment();
		}
	}

	private void toggleDragMode(boolean enable) {
		listView.setDragEnabled(enable);
		adapter.setDragMode(enable);
		adapter.notifyDataSetChanged();
	}

	private void toggleSyncButton(boolean disable) {
		if (disable) {
			syncButton.setEnabled(false);
		} else {
			syncButton.setEnabled(true);
		}
	}

	private void openRenameDialog(final SCSLList list) {
		newItemFragment = new SCSLNewItemFragment();
		newItemFragment.setItemType(SCSLNewItemFragment.NewItemType.LIST);
		newItemFragment.setOperationType(SCSLNewItemFragment.OperationType.EDIT);
		newItemFragment.setOldTitle(list.getTitle());
		newItemFragment
				.setNewInsertItemListener(new SCSLNewItemFragment.NewInsertItemListener() {

					@Override
					public void saveListName(String listName) {
						// Besides the title, stores the user edit time and a new local change
						// value, so the next onCreateView sees a change newer than
						// lastSyncLocalChange.
						new Update(SCSLList.class).set(
								"title = ?, titleUserModifiedTime = ?, titleLastLocalChange = ?",
								listName, new Date(),
								SCSLLocalChangeManager.newLocalChange()).where(
								"UUID = ?", list.getUUID()).execute();
						closeNewItemFragment();
						// The row is read back so the adapter holds the saved values.
						SCSLList updatedList = new Select()
								.from(SCSLList.class)
								.where("UUID = ?", list.getUUID())
								.executeSingle();
						adapter.updateList(updatedList);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void close() {
						closeNewItemFragment();
					}

					@Override
					public void onDelete() {
						// The edit form is closed before the deletion so the items pane is
						// unlocked first.
						closeNewItemFragment();
						performListDeletion(list);
					}

					@Override
					public void stockItemAdded(String itemTitle,
							String itemBarcode) {
						// Does nothing

					}

					@Override
					public void customItemAdded(String itemTitle) {
						// Does nothing

					}
				});
		showNewItemFragment();
	}

	private void showNewItemFragment() {
		// Added to the back stack so closeNewItemFragment can pop it; the items pane is locked
		// while the form is open.
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.fadein, R.anim.fadeout,
						R.anim.fadein, R.anim.fadeout)
				.replace(R.id.new_list_fragment_container, newItemFragment)
				.addToBackStack("").commit();
		parentFragment.lockItemsFragment();
	}

	private void closeNewItemFragment() {
		// Must pair with showNewItemFragment: pops the form and unlocks the items pane.
		getActivity().getSupportFragmentManager().popBackStack();
		parentFragment.unlockItemsFragment();
	}

	private void openDeleteDialog(final SCSLList list) {
		SCSLListDeleteDialog deleteDialog = new SCSLListDeleteDialog(
				getActivity(), list,
				new SCSLListDeleteDialog.ListDeleteDialogListener() {
					@Override
					public void onDelete() {
						performListDeletion(list);
					}
				});
		deleteDialog.show();
	}

	private void performListDeletion(final SCSLList list) {
		// The view is updated first; on tablets the first remaining list is shown, or the empty
		// pane when none remain.
		adapter.removeList(list);
		adapter.setSelectedPosition(0);
		if (CommonsBase.getInstance().isTablet()) {
			if (adapter.getCount() > 0) {
				parentFragment.showItemsFragment((SCSLList) adapter.getItem(0));
			} else {
				parentFragment.showEmptyItemsFragment();
			}

		}
		adapter.notifyDataSetChanged();
		// Removing from lists lets setupHeaderFooter drop the footer once the last list is gone.
		lists.remove(list);
		setupHeaderFooter();

		String listUUID = list.getUUID();

		// The deletion is recorded as a "LIST" deleted object and a "D" movement before the list
		// row and its items are removed from the database.
		SCSLDeletedObject deletedObject = SCSLDeletedObject
				.newDeletedObject(listUUID, listUUID, "LIST");
		deletedObject.save();

		SCSLListMovement listMovement = SCSLListMovement.newListMovement(
				listUUID, "D", 0);
		listMovement.save();

		new Delete().from(SCSLList.class).where("UUID = ?", listUUID).execute();
		SCSLItem.deleteThoseFromList(listUUID);

		// Selection falls back to the first list, matching the position set on the adapter above.
		selectedItemSync = 0;
	}

	private void openShareDialog(SCSLList list) {
		if (!syncForSharing) {
			// A list whose timeSync is "-1" is synced first; onSyncExecuted then calls back here
			// with listPosition, and onSyncFailed shows an alert.
			if (!list.getTimeSync().equalsIgnoreCase("-1")) {
				parentFragment.showShareListFragment(list);
			} else {
				executeSync(true);
				syncForSharing = true;
			}
		}
	}

	private void openSendEmailDialog(SCSLList list) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// The body is the list's HTML email text, shown through a chooser titled from the
		// dictionary.
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, list.getTitle());
		emailIntent.putExtra(Intent.EXTRA_TEXT,
				Html.fromHtml(list.getEmailBody()));
		startActivity(Intent.createChooser(emailIntent,
				Dictionary.getString("lista_spesa_email_alert")));
	}

	/**
	 * Returns {min, max} of sortIndex over the loaded lists, or {0, 0} when none has one. The
	 * Long.MAX_VALUE and Long.MIN_VALUE seeds never escape, because that case gives {0, 0}.
	 */
	private long[] getBoundsForSortIndex() {

		long sortIndexLowerBound = Long.MAX_VALUE;
		long sortIndexUpperBound = Long.MIN_VALUE;
		if (lists.size() == 0) {
			sortIndexLowerBound = 0;
			sortIndexUpperBound = 0;
		} else {
			for (SCSLList l : lists) {
				if (l.getSortIndex() == null) {
					continue;
				}
				if (l.getSortIndex() > sortIndexUpperBound) {
					sortIndexUpperBound = l.getSortIndex();
				}
				if (l.getSortIndex() < sortIndexLowerBound) {
					sortIndexLowerBound = l.getSortIndex();
				}
			}
			if (sortIndexLowerBound > sortIndexUpperBound) {
				sortIndexLowerBound = 0;
				sortIndexUpperBound = 0;
			}
		}

		return new long[] { sortIndexLowerBound, sortIndexUpperBound };
	}

	private void executeSync(boolean showProgress) {
		// The sync button stays disabled until onSyncExecuted, onSyncFailed or the progress
		// dialog's cancel re-enables it.
		toggleSyncButton(true);
		if (showProgress) {
			showSyncProgressDialog();
		}
		SCSLSyncService.getInstance().sync(new NetworkServiceListener() {
		}, getActivity(), getActivity());
	}

	private void showSyncProgressDialog() {
		showCancelableProgressDialog(
				Dictionary.getString("lista_spesa_sync_progress"),
				Dictionary.getString("lista_spesa_sync_cancel"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel re-enables the button and runs the first-time help check, as a
						// finished sync does.
						toggleSyncButton(false);
						setFirstTimeViewHelp();
					}
				});
	}

	@Override
	public void onSyncStarted() {
		showSyncProgressDialog();
	}

	@Override
	public void onSyncExecuted() {
		// Runs on the UI thread because it touches views.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Recording the counter lets onCreateView skip a sync when nothing changed locally
				// since.
				lastSyncLocalChange = SCSLLocalChangeManager.localChange();
				toggleSyncButton(false);
				updateNotificationButton();
				updateListView();
				setFirstTimeViewHelp();
				hideProgressDialog();

				// updateListView built a new adapter, so the saved selection is applied again and
				// scrolled to.
				adapter.setSelectedPosition(selectedItemSync);
				listView.setSelection(selectedItemSync);

				if (CommonsBase.getInstance().isTablet()) {
					if (adapter.getCount() == 0) {
						parentFragment.showEmptyItemsFragment();
					} else if (adapter.getCount() > selectedItemSync) {
						parentFragment.showItemsFragment((SCSLList) adapter
								.getItem(selectedItemSync));
						parentFragment.onSyncExecuted();
					}
				}

				if (syncForSharing) {
					syncForSharing = false;
					// The share screen opens in a later message, after this runnable finishes.
					handler.post(new Runnable() {
						@Override
						public void run() {
							openShareDialog((SCSLList) adapter
									.getItem(listPosition));
						}
					});
				}
			}
		});

	}

	@Override
	public void onSyncFailed() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toggleSyncButton(false);
				setFirstTimeViewHelp();
				hideProgressDialog();

				// A sync for sharing that failed ends with an alert titled with the list name.
				if (syncForSharing) {
					syncForSharing = false;
					showAlert(((SCSLList) adapter.getItem(listPosition))
							.getTitle(),
							Dictionary
									.getString("list_spesa_list_action_share_unavailable"),
							Dictionary
									.getString("list_spesa_list_action_share_unavailable_button"),
							null);
				}
			}
		});

	}

	private void setFirstTimeViewHelp() {
		sharedPreferences = getActivity().getSharedPreferences(
				"SCSLPreferences", Context.MODE_PRIVATE);
		// Defaults to true, then is written false before help is shown, so the help dialog opens
		// automatically only once for these preferences.
		firstTimeShoppingListOpened = sharedPreferences.getBoolean(
				"FirstTimeShoppingListOpened", true);

		if (firstTimeShoppingListOpened) {
			sharedPreferences.edit().putBoolean("FirstTimeShoppingListOpened",
					false).commit();
			parentFragment
					.showHelpDialog(new SCSLHelpDialog.HelpDialogListener() {
						@Override
						public void onHelpRead() {
							updateHelpButton();
						}
					});
		}
	}

	private void startHELPDownloadReceiver() {
		try {
			helpDownloadReceiver = new HELPDownloadReceiver();
			// Listens for the "help_downloaded" broadcast.
			getActivity().registerReceiver(helpDownloadReceiver,
					new IntentFilter("help_downloaded"));
		} catch (IllegalStateException ex) {

		}
	}

	private void stopHELPDownloadReceiver() {
		try {
			getActivity().unregisterReceiver(helpDownloadReceiver);
		} catch (IllegalStateException exc) {

		}
	}

	/**
	 * On each help download broadcast, refreshes the help icon and tells the parent to update its
	 * help dialog.
	 */
	private class HELPDownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateHelpButton();
			parentFragment.notifyHelpDialog();
		}
	}

	@Override
	public void enableLock() {
		// The locking overlay is shown only on tablets, where both panes are visible at once.
		if (SCSLMainFragment.isTablet) {
			lockingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void releaseLock() {
		if (SCSLMainFragment.isTablet) {
			lockingView.setVisibility(View.GONE);
		}
	}
}
