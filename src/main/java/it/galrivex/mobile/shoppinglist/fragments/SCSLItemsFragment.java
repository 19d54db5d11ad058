/*
 * Shows the items of one shopping list in a drag-sortable list, loaded from the local database in
 * displayIndex order and rebuilt into a new adapter on every refresh. Taps, long-press actions,
 * drag drops and the add rows above and below the list change the local records and also save
 * movement or deleted-object records; some of these paths then start a sync. The list must be
 * given through setList, and the main fragment through setMainFragment, before onCreateView runs.
 * Item photos come from a camera chooser or a gallery pick and reach processAttachment, which
 * replaces the attachment of the item last long-pressed. Sync callbacks reload the list by its
 * local id on the UI thread and refresh the view.
 */
package it.galrivex.mobile.shoppinglist.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.mobeta.android.dslv.DragSortListView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.SCSLImageHelper;
import it.galrivex.mobile.shoppinglist.SCSLThumbResult;
import it.galrivex.mobile.shoppinglist.adapters.SCSLItemAdapter;
import it.galrivex.mobile.shoppinglist.dialogs.SCSLItemDeleteDialog;
import it.galrivex.mobile.shoppinglist.dialogs.SCSLItemPrefixDialog;
import it.galrivex.mobile.shoppinglist.dialogs.SCSLItemsActionDialog;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachment;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachmentData;
import it.galrivex.mobile.shoppinglist.model.SCSLDeletedObject;
import it.galrivex.mobile.shoppinglist.model.SCSLItem;
import it.galrivex.mobile.shoppinglist.model.SCSLItemMovement;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.shoppinglist.webservice.SCSLSyncService;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.DisplayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Implements the sync callbacks, which refresh or reset the UI, and the lock calls, which show or
 * hide an overlay on tablets.
 */
public class SCSLItemsFragment extends SCSLBaseFragment implements SCSLSyncableInterface, SCSLLockableInterface {
	/**
	 * Add or rename fragment currently open; promptAddNewItem and openRenameFragment replace it,
	 * and closeNewItemFragment pops the back stack only while it is non-null.
	 */
	private SCSLNewItemFragment newItemFragment;
	private DragSortListView listView;
	private SCSLItemAdapter adapter;
	private SCSLList list;
	/**
	 * Local row id of the list, kept so onSyncExecuted can query the list again after a sync and
	 * find out whether it still exists.
	 */
	private Long listLocalID;
	/**
	 * Item chosen by the last long-press; the action dialog callbacks, the rename fragment and
	 * processAttachment all act on it, so a photo is attached to whichever item was long-pressed
	 * last.
	 */
	private SCSLItem currentItem;
	/**
	 * Created only in openCameraPhotoPicker; ImageReceiver calls submit on it when
	 * "image_captured" arrives.
	 */
	private ImageChooserManager imageChooser;

	private TextView titleTextView;
	private ImageButton syncButton;
	/**
	 * Header and footer rows are inflated once and reused on every updateListView call, so they
	 * are never added twice.
	 */
	private View headerView;
	private View footerView;

	private ImageReceiver imageReceiver;

	/**
	 * Overlay shown by enableLock and hidden by releaseLock, on tablets only.
	 */
	private View lockingView;

	private SCSLMainFragment mainFragment;

	public void setMainFragment(SCSLMainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceBundle) {
		View rootView = layoutInflater.inflate(R.layout.shoppinglist_items, viewGroup, false);

		// With no list, the fragment asks the main fragment to pop it. If mainFragment is also
		// null, the else branch still runs, so the view setup is skipped but the receiver is
		// registered.
		if(this.list == null && this.mainFragment != null) {
			this.mainFragment.popFragment();
		}
		else {
			// init views
			if (this.list != null) {
				titleTextView = (TextView) rootView.findViewById(R.id.items_shimmer_description);
				syncButton = (ImageButton) rootView.findViewById(R.id.refresh_button);
				updateListTitle();
				setupNavigationBarButtons();
				// The local id is stored before any sync can replace the list object.
				listLocalID = list.getId();
				listView = (DragSortListView) rootView.findViewById(R.id.items_draglistview);
				setupListView();
				updateListView();
				// Runs after updateListView because it needs the adapter that updateListView
				// creates.
				toggleDragMode(false);
			}

			// locking view
			this.lockingView = rootView.findViewById(R.id.lockingView);

			// Registered here and unregistered in onDestroy; it handles the "image_captured" and
			// "image_picked" broadcasts.
			this.imageReceiver = new ImageReceiver();
			final IntentFilter filters = new IntentFilter();
			filters.addAction("image_captured");
			filters.addAction("image_picked");
			getActivity().registerReceiver(imageReceiver, filters);
		}

		return rootView;
	}

	private void updateListTitle() {
		// titleTextView is assigned only when a list was set, so it may still be null here.
		if (this.titleTextView != null) {
			titleTextView.setText(list.getTitle());
		}
	}

	private void downloadBadges() {
		// Badges are requested only when the list's time-sync value is non-null and not "-1";
		// otherwise nothing is fetched.
		if(list.getTimeSync() != null && !list.getTimeSync().equals("-1"))
		{
			NetworkService.getInstance().getShoppingListBadge(
					new NetworkServiceListener()
			{
				@Override
				public void onShoppingListBadgesRetrieved(
						HashMap<String, List<String>> badges) {

					// Any exception in the callback is swallowed. One example is getActivity
					// returning null inside showBadges after the fragment has been detached.
					try{
						super.onShoppingListBadgesRetrieved(badges);

						DLog.i("BADGES", badges.size() + "!");


						showBadges(badges);
					} catch(Exception exception) {
					}
				}

			}, list.getUUID());
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// Wrapped in try because unregisterReceiver throws for a receiver that was never
			// registered, and imageReceiver stays null when onCreateView popped the fragment.
			getActivity().unregisterReceiver(imageReceiver);
		} catch (Exception ex) {

		}
	}

	private void setupNavigationBarButtons() {
		if (this.syncButton != null) {
			syncButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					executeSync();
				}
			});
		}
	}

	/**
	 * Disables the sync button and shows a cancelable progress dialog before starting the sync.
	 * The listener passed here overrides no callbacks.
	 */
	protected void executeSync() {
		toggleSyncButton(true);
		showSyncProgressDialog();
			SCSLSyncService.getInstance().sync(new NetworkServiceListener() {
			}, getActivity(), getActivity());
	}

	private void showSyncProgressDialog() {
		// Cancelling only re-enables the sync button; nothing here stops the sync itself.
		showCancelableProgressDialog(Dictionary.getString("lista_spesa_sync_progress"),
				Dictionary.getString("lista_spesa_sync_cancel"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toggleSyncButton(false);
					}
				});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Hides the progress dialog so it does not outlive the fragment's attachment to its
		// activity.
		hideProgressDialog();
	}

	@Override
	public void onSyncStarted() {
		showSyncProgressDialog();
	}

	@Override
	public void onSyncExecuted() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The list is read again by its local id because its stored row may have
					// changed or been removed during the sync. If it is gone, the fragment pops
					// itself. Otherwise the title, dialog, button and items are refreshed.
					// Exceptions are swallowed.
					SCSLItemsFragment.this.list = new Select().from(SCSLList.class).where(
							"id = ?", SCSLItemsFragment.this.listLocalID
					).executeSingle();

					if (SCSLItemsFragment.this.list == null) {
						SCSLItemsFragment.this.mainFragment.popFragment();
					}
					else {
						updateListTitle();
						hideProgressDialog();
						toggleSyncButton(false);
						updateListView();
					}
				} catch (Exception ignored) {
				}
			}
		});
	}

	@Override
	public void onSyncFailed() {

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A failed sync only resets the button and the dialog; the local data stays as it
				// is.
				toggleSyncButton(false);
				hideProgressDialog();
			}
		});
	}

	private void setupListView() {

        // src and dst are adapter positions. A drop onto or from a completed item is ignored. For
        // src 5 and dst 2, src-dst is 3, which gives "MU" with distance 3; for src 1 and dst 4 it
        // gives "MD" with distance 3. The movement is saved before the adapter reorders.
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int src, int dst) {
            	//not possible to drag uncompleted items to completed section
            	if(Boolean.TRUE.equals(((SCSLItem) adapter.getItem(src)).isCompleted()) || Boolean.TRUE.equals(((SCSLItem) adapter.getItem(dst)).isCompleted()))
            		return;

            	SCSLItemMovement itemMovement = SCSLItemMovement.newItemMovement(
            			((SCSLItem) adapter.getItem(src)).getUUID(),
            			list.getUUID(),
                        ((src - dst) > 0 ? "MU" : "MD"),
                        Math.abs(src - dst));
            	itemMovement.save();

            	adapter.handleReorder(src, dst);
        		adapter.notifyDataSetChanged();
            }
        });

		// In drag mode a tap only leaves drag mode; otherwise it toggles the item's completion.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View clickedView, int position, long itemID) {
				if (adapter.isDragMode()) {
					toggleDragMode(false);
				} else {
					// The first visible row is recorded so the scroll position can be restored
					// after updateListView installs a new adapter.
					int beforePosition = listView.getFirstVisiblePosition();

					// List positions count header rows. With one header, a tap at position 3 maps
					// to adapter item 2.
					position -= listView.getHeaderViewsCount();

					SCSLItem item = (SCSLItem) adapter.getItem(position);

					// A null completion value counts as not completed.
					if (item.isCompleted() == null || !item.isCompleted()) {
						item.markAsCompleted(true);
						// A 50 ms vibration marks completion; any failure, such as a missing
						// service, is ignored.
						try {
							Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
							if (vibrator != null) {
								vibrator.vibrate(50);
							}
						} catch (Exception ignored) { }
					} else {
						item.markAsCompleted(false);
					}
					item.save();

					// A full reload from the database re-sorts the items by displayIndex, so the
					// toggled item may change position.
					updateListView();

					// Restored only when the list was scrolled; the header count is added back to
					// turn the item index into a list position.
					if (beforePosition > 0) {
						listView.setSelection(listView.getHeaderViewsCount() + beforePosition);
					}
				}
			}
		});

		// Only acts outside drag mode, returning true to consume the press; in drag mode it
		// returns false so the list view can handle the press.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long itemID) {
				if (!adapter.isDragMode()) {
					position -= listView.getHeaderViewsCount();

					currentItem = (SCSLItem) adapter.getItem(position);

					// The dialog learns whether the item has no attachment.
					SCSLAttachment attachment = new Select().from(SCSLAttachment.class)
							.where("itemUUID = ?", currentItem.getUUID()).executeSingle();

					SCSLItemsActionDialog actionDialog = new SCSLItemsActionDialog(
							getActivity(),
							currentItem, attachment == null,
							new SCSLItemsActionDialog.ItemActionDialogListener() {
								@Override
								public void onReorder() {
									toggleDragMode(true);
								}

								@Override
								public void onRename() {
									// Opening the rename fragment is delayed 100 ms through a
									// Handler.
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											openRenameFragment();
										}
									}, 100);
								}

								@Override
								public void onDelete() {
									SCSLItemDeleteDialog deleteDialog = new SCSLItemDeleteDialog(
											getActivity(),
											currentItem,
											new SCSLItemDeleteDialog.ItemDeleteDialogListener() {
												@Override
												public void onDelete() {
													performItemDeletion(currentItem);
												}
											});
									deleteDialog.show();
								}

								@Override
								public void onChangePhoto() {
									// The attachment is looked up again at tap time. The photo may
									// change only when the item has no attachment or one of type
									// "USER_HQ"; any other type shows an alert.
									SCSLAttachment attachment = new Select().from(SCSLAttachment.class)
											.where("itemUUID = ?", currentItem.getUUID()).executeSingle();

									if (attachment != null &&
											!attachment.getObjectType().equalsIgnoreCase("USER_HQ")) {
										showAlert(null,
												Dictionary.getString("lista_spesa_item_action_error_changephoto"),
												Dictionary.getString("lista_spesa_item_action_error_changephoto_button"),
												null);
									} else {
										changePhoto();
									}
								}

								@Override
								public void onChangeAmount() {
									// Non-cancelable. A chosen prefix is saved and pushed into the
									// adapter at once.
									SCSLItemPrefixDialog prefixDialog = new SCSLItemPrefixDialog(
											getActivity(),
											currentItem.getTitle(), currentItem.getPrefix(),
											new SCSLItemPrefixDialog.ItemPrefixDialogListener() {
												@Override
												public void onPrefixSet(String prefix) {
													currentItem.updatePrefix(prefix);
													currentItem.save();
													adapter.updateItem(currentItem);
													adapter.notifyDataSetChanged();
												}
											});
									prefixDialog.setCancelable(false);
									prefixDialog.show();
								}
							});
					actionDialog.setCancelable(false);
					actionDialog.show();

					return true;
				}

				return false;
			}
		});
	}

	/**
	 * Returns true when it consumed the back press. A visible new-item fragment on a tablet gets
	 * the first chance to handle it; otherwise an active drag mode is turned off.
	 */
	public boolean handleBackPressed() {
		if (CommonsBase.getInstance().isTablet() && newItemFragment != null && newItemFragment.isVisible()) {
			if (newItemFragment.handleBackPressed()) {
				return true;
			}
		}

		if (adapter != null && adapter.isDragMode()) {
			toggleDragMode(false);
			return true;
		}

		return false;
	}

	private void setupHeaderFooter(int itemCount) {
		// The header is always present, but the footer only when there is at least one item. With
		// itemCount 0, a footer already present is removed.
		boolean footers = itemCount > 0;
        if (headerView == null ) {
            headerView = getActivity().getLayoutInflater().inflate(R.layout.shoppinglist_list_addlist, null);
        }

        // Click listeners are set again on every call; each one replaces the listener set before.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
            	addItemOnTop();
            }
        });

        headerView.findViewById(R.id.addButton).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View clickedView) {
        		addItemOnTop();
        	}
        });

        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }


        if (footerView == null ) {
            footerView = getActivity().getLayoutInflater().inflate(R.layout.shoppinglist_list_addlist, null);
        }

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
            	addItemOnBottom();
            }
        });

        footerView.findViewById(R.id.addButton).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View clickedView) {
        		addItemOnBottom();
        	}
        });

        if(footers && !(listView.getFooterViewsCount() > 0)) {
            // if no footers already
            listView.addFooterView(footerView);
        } else if(!footers && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
	}

	/**
	 * Only items with a product ID other than "-1" and with their UUID present as a key receive
	 * badges. The adapter refresh is posted to the UI thread because this runs from a network
	 * callback.
	 */
	private void showBadges(HashMap<String, List<String>> badges) {
		if(badges != null) {
			List<SCSLItem> items = adapter.getItems();
			for(SCSLItem item : items) {
				if(item.getProductID() != null && !item.getProductID().equals("-1")) {
					if(badges.containsKey(item.getUUID())) {
						item.setBadges(badges.get(item.getUUID()));

					}
				}
			}
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void updateListView() {
        // Every call reads all items of the list again and builds a fresh adapter, so the
        // adapter's earlier state, such as drag mode, is not carried over.
        List<SCSLItem> items = new Select()
				.from(SCSLItem.class)
				.where("listUUID = ?", list.getUUID())
				.orderBy("displayIndex ASC")
				.execute();

        // The header and footer are configured before the new adapter is attached below.
        setupHeaderFooter(items.size());

		this.adapter = new SCSLItemAdapter(items, getActivity(), new SCSLItemAdapter.ItemListener() {
            @Override
            public void onImageTapped(SCSLItem item, final SCSLAttachment attachment) {
                // Deleting the photo from the popover saves an "ATTACHMENT" deleted-object record
                // before cascadeDelete removes it, then reloads the list.
                mainFragment.showPhotoPopover(item, attachment, new SCSLMainFragment.ItemPhotoListener() {
                    @Override
                    public void onPhotoDeleted() {
                        SCSLDeletedObject deletedObject = SCSLDeletedObject.newDeletedObject(
                                attachment.getUUID(), list.getUUID(), "ATTACHMENT");
                        deletedObject.save();

                        attachment.cascadeDelete();

                        updateListView();
                    }
                });
            }
        });

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// setAdapter is posted to the UI thread, and an IllegalStateException from it
					// is ignored.
					listView.setAdapter(adapter);
				} catch (IllegalStateException ignored) {

				}
			}
		});

		// Each refresh also starts a new badge request.
		downloadBadges();
	}



	private void changePhoto() {
		final AlertDialog.Builder alert;
		// The negative button opens the camera and the positive button opens the gallery.
		alert = new AlertDialog.Builder(DisplayUtils.getThemedContext(getActivity()));
		alert.setTitle(Dictionary.getString("lista_spesa_item_photo_picker_title"));

		alert.setNegativeButton(Dictionary.getString("lista_spesa_item_photo_picker_camera"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openCameraPhotoPicker();
			}
		});

		alert.setPositiveButton(Dictionary.getString("lista_spesa_item_photo_picker_gallery"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openGalleryPhotoPicker();
			}
		});

		alert.setCancelable(true).create().show();
	}

	private void openGalleryPhotoPicker() {
		// The result of this request (code 100) goes to the activity's onActivityResult, not to
		// this fragment. Here the picked image is handled through the "image_picked" broadcast.
		final Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		getActivity().startActivityForResult(intent, 100);
	}

	private void openCameraPhotoPicker() {
		imageChooser = new ImageChooserManager(getActivity(),
				294, true);
		imageChooser.setImageChooserListener(new ImageChooserListener() {
			@Override
			public void onImageChosen(ChosenImage chosenImage) {
				final String originalFile = chosenImage.getFilePathOriginal();
				final String thumbFile = chosenImage.getFileThumbnail();
				// The MediaStore insert and the attachment creation run in the background.
				// onPostExecute then refreshes the adapter and starts a sync, ignoring errors.
				final AsyncTask<Void, Void, SCSLThumbResult> thumbTask = new AsyncTask<Void, Void, SCSLThumbResult>() {
					@Override
					protected SCSLThumbResult doInBackground(Void... params) {
						moveToGallery(originalFile);
						SCSLThumbResult thumbResult = processAttachment(thumbFile);
						return thumbResult;
					}

					@Override
					protected void onPostExecute(SCSLThumbResult scslThumbResult) {
						super.onPostExecute(scslThumbResult);

						try {
							adapter.notifyDataSetChanged();
							executeSync();
						} catch (Exception ignored) {

						}
					}
				};
				thumbTask.execute();
			}

			@Override
			public void onError(String reason) {

			}
		});

		try {
			// A failure to start the chooser is only printed.
			imageChooser.choose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void moveToGallery(String imageFile) {
		try {
			// Only inserts a MediaStore row pointing at the existing file path; the file itself is
			// not copied. A failure is logged.
			final ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put("mime_type", "image/jpeg");
			values.put("_data", imageFile);
			getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception ex) {
			DLog.e("PHOTO", "Failed to save photo to media gallery\n" + imageFile);
		}
	}

	private SCSLThumbResult processAttachment(String imageFile) {
		// A fresh UUID names the new attachment data, and the thumbnail is created under it. A
		// null result saves nothing and is returned as is.
		String attachmentDataUUID = UUID.randomUUID().toString();

		final SCSLThumbResult result = SCSLImageHelper.getInstance(getActivity())
				.createThumbnail(imageFile, attachmentDataUUID);

		if (result != null) {

			// delete previous attachment: there can be only one
			new Delete().from(SCSLAttachment.class).where("itemUUID = ?", currentItem.getUUID()).execute();

			// create attachment data
			final SCSLAttachmentData attachmentData = SCSLAttachmentData.newAttachmentData("",
					attachmentDataUUID, //uuid
					result.getLocalURL(),
					result.getMime(),
					result.getWidth(),
					result.getHeight(),
					result.getByteSize());
			// The data is saved before the attachment that refers to it by UUID. This runs on a
			// background thread for camera photos and inside the receiver for gallery picks.
			attachmentData.save();

			// create new attachment
			final SCSLAttachment attachment = SCSLAttachment.newAttachment(
					currentItem.getUUID(),
					attachmentData.getUUID());
			attachment.setListUUID(currentItem.getListUUID());
			attachment.save();
		}

		return result;
	}

	private void addItemOnTop() {
		// For bounds {3, 10} the new item gets 2 and type "IH"; with no items the bounds are {0,
		// 0}, which gives -1.
		long[] bounds = getBoundsForSortIndex();
		long newSortIndex = bounds[0] - 1;
		promptAddNewItem("IH", true, newSortIndex);
	}

	private void addItemOnBottom() {


		// For bounds {3, 10} the new item gets 11 and type "IT"; with no items it gets 1.
		long[] bounds = getBoundsForSortIndex();
		long newSortIndex = bounds[1] + 1;
		promptAddNewItem("IT", true, newSortIndex);
	}

	private void promptAddNewItem(final String insertType, boolean showBelow, final long newSortIndex) {
		newItemFragment = new SCSLNewItemFragment();
		newItemFragment.setItemType(SCSLNewItemFragment.NewItemType.ITEM);
		newItemFragment.setOperationType(SCSLNewItemFragment.OperationType.NEW);

		// Custom entries (productID null) and stock entries both go to insertItem with the
		// captured sort index and insert type.
		SCSLNewItemFragment.NewInsertItemListener alertListener = new SCSLNewItemFragment.NewInsertItemListener() {
			@Override
			public void close() {
				closeNewItemFragment();
			}

			@Override
			public void saveListName(String name) {}

			@Override
			public void customItemAdded(String text) {
				insertItem(text, null, newSortIndex, insertType);
			}

			@Override
			public void stockItemAdded(String title, String productID) {
				insertItem(title, productID, newSortIndex, insertType);
			}

			@Override
			public void onDelete() {}
		};

		newItemFragment.setNewInsertItemListener(alertListener);

		showNewItemFragment();
	}

	private void insertItem(String title, String productID, long newSortIndex, String insertType) {
		// Saved first, then placed in the adapter according to insertType. The header and footer
		// are refreshed so the footer appears once the list is no longer empty.
		final SCSLItem newItem = SCSLItem.newItem(title, productID, list.getUUID(), newSortIndex);
		newItem.save();

		adapter.addItem(newItem, insertType);

		adapter.notifyDataSetChanged();

		setupHeaderFooter(adapter.getCount());

		// insert movement
		SCSLItemMovement newItemMovement = SCSLItemMovement.newItemMovement(newItem.getUUID(),
				list.getUUID(),
				insertType, 0);
		newItemMovement.save();

		// The prefix dialog opens only for a product ID other than "-1", and its dismissal starts
		// a sync. The other branch shows no dialog and starts no sync.
		if (!newItem.getProductID().equals("-1")) {
			final SCSLItemPrefixDialog dialog = new SCSLItemPrefixDialog(getActivity(),
					newItem.getTitle(),
					newItem.getPrefix(),
					new SCSLItemPrefixDialog.ItemPrefixDialogListener() {
						@Override
						public void onPrefixSet(String prefix) {
							newItem.updatePrefix(prefix);
							newItem.save();
							adapter.updateItem(newItem);
						}
					});
			dialog.setCancelable(false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					executeSync();
				}
			});
			dialog.show();
		}

		closeNewItemFragment();
	}

    private void toggleDragMode(boolean value) {
        // The list view's drag switch and the adapter's mode change together, and the refresh
        // redraws the rows for the new mode.
        listView.setDragEnabled(value);
        adapter.setDragMode(value);
		adapter.notifyDataSetChanged();
    }

	private void toggleSyncButton(boolean value) {
		// Only on phones: true disables the button and false enables it again.
		if (!SCSLMainFragment.isTablet) {
			if (value) {
				syncButton.setEnabled(false);
			} else {
				syncButton.setEnabled(true);
			}
		}
	}

	/**
	 * Must be called before onCreateView; without a list the view pops itself.
	 */
	public void setList(SCSLList list) {
		this.list = list;
	}

	private void openRenameFragment() {
		newItemFragment = new SCSLNewItemFragment();
		newItemFragment.setItemType(SCSLNewItemFragment.NewItemType.ITEM);
		newItemFragment.setOperationType(SCSLNewItemFragment.OperationType.EDIT);
		// The rename fragment starts from the item's current title.
		newItemFragment.setOldTitle(currentItem.getTitle());

		SCSLNewItemFragment.NewInsertItemListener listener = new SCSLNewItemFragment.NewInsertItemListener() {
			@Override
			public void close() {
				closeNewItemFragment();
			}

			@Override
			public void saveListName(String name) {}

			@Override
			public void customItemAdded(String text) {
				closeNewItemFragment();

				// A custom rename deletes the attachment only when the item had a product ID other
				// than "-1". Its badges are cleared either way.
				if (!currentItem.getProductID().equalsIgnoreCase("-1")) {
					// delete attachment attached
					new Delete().from(SCSLAttachment.class).where("itemUUID = ?", currentItem.getUUID()).execute();
				}

				// A non-empty prefix is kept by wrapping it in the dictionary prefix and suffix
				// strings ahead of the new text. For prefix "2" the title becomes the prefix
				// string, then "2", then the suffix string, then the text.
				if (currentItem.getPrefix() != null && !currentItem.getPrefix().equals("")) {
					currentItem.editedFree(Dictionary.getString("lista_spesa_item_title_prefix") +
							currentItem.getPrefix() +
							Dictionary.getString("lista_spesa_item_title_suffix") +
							text);
				}
				else {
					currentItem.editedFree(text);
				}
				currentItem.setBadges(null);
				currentItem.save();

				adapter.updateItem(currentItem);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void stockItemAdded(final String text, String productID) {
				closeNewItemFragment();

				// delete attachment attached
				new Delete().from(SCSLAttachment.class).where("itemUUID = ?", currentItem.getUUID()).execute();

				currentItem.editedStock(text, productID);
				currentItem.setBadges(null);
				currentItem.save();
				adapter.updateItem(currentItem);
				adapter.notifyDataSetChanged();

				final SCSLItemPrefixDialog dialog = new SCSLItemPrefixDialog(getActivity(),
						text, null,
						new SCSLItemPrefixDialog.ItemPrefixDialogListener() {
							@Override
							public void onPrefixSet(String prefix) {
								currentItem.updatePrefix(prefix);
								currentItem.save();
								adapter.updateItem(currentItem);
								adapter.notifyDataSetChanged();
							}
						});
				dialog.setCancelable(false);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						executeSync();
					}
				});
				dialog.show();
			}

			@Override
			public void onDelete() {
				closeNewItemFragment();
				performItemDeletion(currentItem);
			}
		};

		newItemFragment.setNewInsertItemListener(listener);

		showNewItemFragment();
	}

	private void showNewItemFragment() {
		try {
			if (getActivity() != null && newItemFragment != null) {
				// The fragment is added to the back stack so closeNewItemFragment can remove it
				// with popBackStack. The lists fragment is locked while it is open. Exceptions,
				// such as a commit after the state was saved, are ignored.
				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.new_item_fragment_container, newItemFragment)
						.addToBackStack(null)
						.commit();
			}

			// lock list fragment
			this.mainFragment.lockListsFragment();
		} catch (Exception ignored) {

		}
	}

	private void closeNewItemFragment() {
		try {
			if (getActivity() != null && newItemFragment != null) {
				// Unlocks the lists fragment even when nothing was popped.
				getActivity().getSupportFragmentManager().popBackStack();
			}

			// release list fragment
			this.mainFragment.unlockListsFragment();
		} catch (Exception ignored) {

		}
	}

	private void performItemDeletion(SCSLItem item) {
		// The adapter and footer are updated first. Then an "ITEM" deleted-object record and a "D"
		// movement with distance 0 are saved, and only after that is the item cascade-deleted. The
		// UUID is read before the delete.
		adapter.removeItem(item);
		adapter.notifyDataSetChanged();
		setupHeaderFooter(adapter.getCount());

		final String itemUUID = item.getUUID();

		SCSLDeletedObject deletedObject = SCSLDeletedObject.newDeletedObject(itemUUID, list.getUUID(), "ITEM");
		deletedObject.save();

		SCSLItemMovement itemMovement = SCSLItemMovement.newItemMovement(itemUUID, list.getUUID(),
				"D", 0);
		itemMovement.save();

		item.cascadeDelete();
	}

	private long[] getBoundsForSortIndex() {
		// Starting values are inverted, so min > max after the loop means no item qualified, and
		// the bounds fall back to {0, 0}.
		long max = Long.MIN_VALUE;
		long min = Long.MAX_VALUE;

		if (adapter.getItems().size() == 0) {
			min = max = 0;
		} else {
			for(SCSLItem item : adapter.getItems()) {
				// Only uncompleted items with a sort index count. Sort indexes 4 and 7
				// (uncompleted) and 9 (completed) give {4, 7}.
				if (!Boolean.TRUE.equals(item.isCompleted()) && item.getSortIndex() != null) {
					max = item.getSortIndex() > max ? item.getSortIndex() : max;
					min = item.getSortIndex() < min ? item.getSortIndex() : min;
				}
			}
			if (min > max) {
				min = max = 0;
			}
		}

		return new long[] { min, max };
	}

	@Override
	public void enableLock() {
		// The overlay shows only on tablets.
		if (SCSLMainFragment.isTablet) {
			this.lockingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void releaseLock() {
		if (SCSLMainFragment.isTablet) {
			this.lockingView.setVisibility(View.GONE);
		}
	}

	private class ImageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "image_captured" hands the stored request and intent to imageChooser, whose listener
			// then runs onImageChosen; this needs openCameraPhotoPicker to have run first.
			// "image_picked" builds the attachment right here, then refreshes the adapter and
			// starts a sync.
			if (intent.getAction().equals("image_captured")) {
				imageChooser.submit(SCSLImageHelper.getInstance(getActivity()).getImageRequest(),
						SCSLImageHelper.getInstance(getActivity()).getImageIntent());
			} else if (intent.getAction().equals("image_picked")) {
				processAttachment(SCSLImageHelper.getInstance(getActivity()).getImagePath());

				adapter.notifyDataSetChanged();
				executeSync();
			}
		}
	}
}
