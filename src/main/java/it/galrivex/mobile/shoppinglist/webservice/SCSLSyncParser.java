/*
 * Applies a server sync response, given as a JSON string, to the local ActiveAndroid database and
 * reports whether it was processed without an escaping exception. parseSyncData is the entry
 * point. It can wipe local tables first, then runs UUID replacements, deletions, and upserts of
 * lists, items, attachments, attachment data, notifications and accessories, in that fixed order.
 * Each step is handled by one private parse method that catches errors per array element. The
 * upsert methods read the last-sync timestamp before it is refreshed at the end, and accessory
 * downloads are posted to the caller's UI thread, with help downloads reported through
 * SCSLSyncService.
 */
package it.galrivex.mobile.shoppinglist.webservice;

import android.app.Activity;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import it.galrivex.mobile.net.DownloadTask;
import it.galrivex.mobile.shoppinglist.database.SCSLLocalChangeManager;
import it.galrivex.mobile.shoppinglist.model.SCSLAccessory;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachment;
import it.galrivex.mobile.shoppinglist.model.SCSLAttachmentData;
import it.galrivex.mobile.shoppinglist.model.SCSLDeletedObject;
import it.galrivex.mobile.shoppinglist.model.SCSLItem;
import it.galrivex.mobile.shoppinglist.model.SCSLItemMovement;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.mobile.shoppinglist.model.SCSLListMovement;
import it.galrivex.mobile.shoppinglist.model.SCSLNotification;
import it.galrivex.mobile.shoppinglist.model.SCSLReplacedObject;
import it.galrivex.mobile.utils.DLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class SCSLSyncParser {

	/**
	 * Lazily created shared parser; the class holds no other state, so one instance serves every
	 * sync.
	 */
	private static SCSLSyncParser instance;

	public static SCSLSyncParser getInstance() {
		if (instance == null)
			instance = new SCSLSyncParser();

		return instance;
	}

	private SCSLSyncParser() {
		super();
	}

	/**
	 * Returns true only when no exception escapes the steps below; failures inside a single array
	 * element are caught by the helper methods and do not change this result. A null activity
	 * still applies all database changes but skips every accessory download.
	 */
	public boolean parseSyncData(String jsonString, Activity activity) {

		boolean success = true;

		try {

			DLog.i("SYNC RESPONSE", ""+jsonString);

			// A malformed string throws here and lands in the catch, so nothing is deleted or
			// saved and the last-sync time is not updated.
			JSONObject json = new JSONObject(jsonString);

			/*
			 * 1. Cancella le liste e i relativi dati se il server ne fa
			 * richiesta
			 */
			boolean masterSync = json.optBoolean("masterSync");

			// A master sync clears local lists, items, attachments, deletion records and movement
			// tables before anything else, so the arrays that follow rebuild them from the server
			// copy; notifications, attachment data and accessories are not cleared here.
			if (masterSync) {
				new Delete().from(SCSLList.class).execute();
				new Delete().from(SCSLItem.class).execute();
				new Delete().from(SCSLAttachment.class).execute();
				new Delete().from(SCSLDeletedObject.class).execute();
				new Delete().from(SCSLItemMovement.class).execute();
				new Delete().from(SCSLListMovement.class).execute();
			}

			boolean listsReset = json.optBoolean("listsReset");

			if (listsReset) {
			}

			/*
			 * 2. Esegue tutti i replace
			 */
			JSONArray replacedObject = json.optJSONArray("replacedObject");
			// Replacements run before deletions and upserts because those later steps find rows by
			// UUID; a row still carrying its previous UUID would otherwise be missed and the
			// incoming copy inserted as a new row.
			if (replacedObject != null)
				parseReplacedObjects(replacedObject);

			/*
			 * 3. Esegue tutti i delete
			 */
			JSONArray deletedObject = json.optJSONArray("deletedObject");
			if (deletedObject != null)
				parseDeletedObjects(deletedObject);

			/*
			 * 4. Porta su tutte le veriazoni nelle liste a partire dall'ultima
			 * data di sincronizzazione
			 */
			JSONArray jsonArray = json.optJSONArray("list");
			// optJSONArray only tests for presence and getJSONArray then reads the same array. The
			// results returned by the list, item, attachment, attachment-data and notification
			// helpers are not used here, so a refused merge does not change the return value.
			if (jsonArray != null)
				parseLists(json.getJSONArray("list"));

			/*
			 * 5. Porta su tutte le variazioni negli item a partire dall'ultima
			 * data di sincronizzazione
			 */
			JSONArray itemArray = json.optJSONArray("item");
			// Items are stored before attachments so parseAttachments can find an attachment's
			// item, including one that arrived in this same response, and copy its list UUID.
			if (itemArray != null)
				parseItems(json.getJSONArray("item"));

			/*
			 * 6. Porta su tutte le variazioni negli attachment a partire
			 * dall'ultima data di sincronizzazione
			 */
			JSONArray attachmentArray = json.optJSONArray("attachment");
			if (attachmentArray != null)
				parseAttachments(json.getJSONArray("attachment"));

			/*
			 * 7. Porta su tutte le variazioni negli attachmentData a partire
			 * dall'ultima data di sincronizzazione
			 */
			JSONArray attArray = json.optJSONArray("attachmentData");
			if (attArray != null)
				parseAttachmentDatas(json.getJSONArray("attachmentData"));

			/*
			 * 8. Porta su tutte le variazioni nelle notifiche
			 */
			JSONArray notArray = json.optJSONArray("notification");
			if (notArray != null)
				parseNotifications(json.getJSONArray("notification"));

			/*
			 * 9. Salva tutti gli accessory
			 */
			JSONArray accArray = json.optJSONArray("accessory");
			if (accArray != null) {
				// Inserted and merged accessories are joined into newObjects so both kinds are
				// downloaded; for example 2 new and 1 updated accessories give 3 downloads.
				SCSLSyncParserResult res = parseAccessories(json.getJSONArray("accessory"));

				res.newObjects.addAll(res.updatedObjects);

				for (int i = 0; i < res.newObjects.size(); i++) {
					// Declared final so the anonymous Runnable can capture it; each accessory gets
					// its own Runnable posted to the UI thread.
					final SCSLAccessory accessory = (SCSLAccessory) res.newObjects.get(i);

					if (activity != null) {

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A help accessory marks SCSLSyncService as busy before
								// downloading and clears the mark from either callback, which also
								// broadcasts the outcome; initSyncService must have run, or
								// getInstance returns null here. Other accessories download with
								// no listener.
								if (accessory.isHelp()) {
									SCSLSyncService.getInstance().startedDownloadingHELP();
									accessory.download(new DownloadTask.DownloadListener() {

										@Override
										public void onSuccess(String localURL) {
											SCSLSyncService.getInstance().finishedDownloadingHELP(true);
										}

										@Override
										public void onError() {
											SCSLSyncService.getInstance().finishedDownloadingHELP(false);
										}
									});
								} else {
									accessory.download(null);
								}
							}
						});
					}
				}

			}

			// Salva il momento in cui e' stata fatta la sincronizzazione
			SCSLLocalChangeManager.setLastSyncLocalChange();
		} catch (Exception e) {
			// Any exception escaping the steps above skips the last-sync update, so the next
			// sync's merges still compare against the earlier timestamp.
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	/**
	 * Sistema gli identificativi di oggetti modificati
	 */
	private void parseReplacedObjects(JSONArray jsonArray) {
		// Each entry renames one row from its previous UUID to its current one; the type string is
		// compared ignoring case, and an unknown type changes nothing.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				SCSLReplacedObject replacedObj = SCSLReplacedObject.fromJSON(jsonArray.getJSONObject(i));

				if (replacedObj.getObjectType().equalsIgnoreCase("LIST")) {
					// The row's own UUID is updated first, then cascadeReplace is called with both
					// UUIDs for lists, items and attachment data; attachments only get the row
					// update.
					new Update(SCSLList.class).set("UUID = ?", replacedObj.getCurrentUUID()).where("UUID = ?", replacedObj.getPreviousUUID()).execute();
					new SCSLList().cascadeReplace(replacedObj.getPreviousUUID(), replacedObj.getCurrentUUID());
				}

				if (replacedObj.getObjectType().equalsIgnoreCase("ITEM")) {
					new Update(SCSLItem.class).set("UUID = ?", replacedObj.getCurrentUUID()).where("UUID = ?", replacedObj.getPreviousUUID()).execute();
					new SCSLItem().cascadeReplace(replacedObj.getPreviousUUID(), replacedObj.getCurrentUUID());
				}

				if (replacedObj.getObjectType().equalsIgnoreCase("ATTACHMENT")) {
					new Update(SCSLAttachment.class).set("UUID = ?", replacedObj.getCurrentUUID()).where("UUID = ?", replacedObj.getPreviousUUID()).execute();
				}

				if (replacedObj.getObjectType().equalsIgnoreCase("ATTACHMENT_DATA")) {
					new Update(SCSLAttachmentData.class).set("UUID = ?", replacedObj.getCurrentUUID()).where("UUID = ?", replacedObj.getPreviousUUID()).execute();
					new SCSLAttachmentData().cascadeReplace(replacedObj.getPreviousUUID(), replacedObj.getCurrentUUID());
				}
			} catch (Exception e) {
				// A bad entry is logged and skipped so the remaining replacements still apply.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancella gli oggetti eliminati
	 */
	private void parseDeletedObjects(JSONArray jsonArray) {
		// Each entry names a type and a UUID; the matching local row, if present, is removed
		// through its own cascadeDelete, and a UUID with no local row is ignored. Notifications
		// can be deleted here although parseReplacedObjects never renames them.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				SCSLDeletedObject deletedObj = SCSLDeletedObject.fromJSON(jsonArray.getJSONObject(i));

				if (deletedObj.getObjectType().equalsIgnoreCase("LIST")) {
					SCSLList list = new Select().from(SCSLList.class).where("UUID = ?", deletedObj.getUUID()).executeSingle();
					if (list != null) {
						list.cascadeDelete();
					}
				}

				if (deletedObj.getObjectType().equalsIgnoreCase("ITEM")) {
					SCSLItem item = new Select().from(SCSLItem.class).where("UUID = ?", deletedObj.getUUID()).executeSingle();
					if (item != null) {
						item.cascadeDelete();
					}
				}

				if (deletedObj.getObjectType().equalsIgnoreCase("ATTACHMENT")) {
					SCSLAttachment attachment = new Select().from(SCSLAttachment.class).where("UUID = ?", deletedObj.getUUID()).executeSingle();
					if (attachment != null) {
						attachment.cascadeDelete();
					}
				}

				if (deletedObj.getObjectType().equalsIgnoreCase("ATTACHMENT_DATA")) {
					SCSLAttachmentData attachmentData = new Select().from(SCSLAttachmentData.class).where("UUID = ?", deletedObj.getUUID()).executeSingle();
					if (attachmentData != null) {
						attachmentData.cascadeDelete();
					}
				}

				if (deletedObj.getObjectType().equalsIgnoreCase("NOTIFICATION")) {
					SCSLNotification notification = new Select().from(SCSLNotification.class).where("UUID = ?", deletedObj.getUUID()).executeSingle();
					if (notification != null) {
						notification.cascadeDelete();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Salva le liste su database
	 */
	private SCSLSyncParserResult parseLists(JSONArray jsonArray) {
		// Existing lists go through merge and unknown UUIDs are inserted, with each outcome
		// recorded in the result.
		SCSLSyncParserResult result = new SCSLSyncParserResult();
		// Read before parseSyncData refreshes it, so merge compares against the previous sync
		// time.
		long lastSyncLocalChange = SCSLLocalChangeManager.lastSyncLocalChange();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				SCSLList jsonObject = SCSLList.fromJSON(jsonArray.getJSONObject(i));

				if (jsonObject != null) {

					SCSLList dbObject = (SCSLList) new Select().from(SCSLList.class).where("UUID = ?", jsonObject.getUUID()).executeSingle();

					if (dbObject != null) {
						// Esiste
						boolean mergedModel = dbObject.merge(jsonObject, lastSyncLocalChange);
						// Only an accepted merge is saved; a refused merge is not saved and clears
						// result.success.
						if (mergedModel) {
							result.updatedObjects.add(dbObject);
							dbObject.save();
						} else {
							// Merge fallito perchè c'è stata una modifica
							// dal lato app server
							result.success = false;
						}
					} else {
						// Non esiste

						if (jsonObject.getTitle().length() > 0) {
							// A new list with an empty title is not inserted; only a warning is
							// logged.
							result.newObjects.add(jsonObject);
							jsonObject.save();
						} else {
							DLog.w("SYNC", "List title cannot be null");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Salva gli items su database
	 */
	private SCSLSyncParserResult parseItems(JSONArray jsonArray) {
		SCSLSyncParserResult result = new SCSLSyncParserResult();
		long lastSyncLocalChange = SCSLLocalChangeManager.lastSyncLocalChange();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				SCSLItem jsonObject = SCSLItem.fromJSON(jsonArray.getJSONObject(i));

				if (jsonObject != null) {
					SCSLItem dbObject = (SCSLItem) new Select().from(SCSLItem.class).where("UUID = ?", jsonObject.getUUID()).executeSingle();

					if (dbObject != null) {
						// Esiste
						boolean mergedModel = dbObject.merge(jsonObject, lastSyncLocalChange);
						if (mergedModel) {

							// An item with a non-empty owner name flags its parent list with
							// hasGotNews = 1, both when merged here and when newly inserted below;
							// a null or empty owner name leaves the list untouched.
							if (dbObject.getOwnerName() != null && dbObject.getOwnerName().length() > 0)
								new Update(SCSLList.class).set("hasGotNews = 1").where("UUID = ?", dbObject.getListUUID()).execute();

							result.updatedObjects.add(dbObject);
							dbObject.save();
						} else {
							// Merge fallito perchè c'è stata una modifica
							// dal lato app server
							result.success = false;
						}
					} else {
						// Non esiste

						if (jsonObject.getTitle().length() > 0) {

							if (jsonObject.getOwnerName() != null && jsonObject.getOwnerName().length() > 0)
								new Update(SCSLList.class).set("hasGotNews = 1").where("UUID = ?", jsonObject.getListUUID()).execute();

							result.newObjects.add(jsonObject);
							jsonObject.save();
						} else {
							DLog.w("SYNC", "Item title cannot be null");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Salva gli attachments su database
	 */
	private SCSLSyncParserResult parseAttachments(JSONArray jsonArray) {
		SCSLSyncParserResult result = new SCSLSyncParserResult();
		long lastSyncLocalChange = SCSLLocalChangeManager.lastSyncLocalChange();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				SCSLAttachment jsonObject = SCSLAttachment.fromJSON(jsonArray.getJSONObject(i));

				// Copies the list UUID from the attachment's item; when the item is not stored
				// locally, setListUUID is not called.
				SCSLItem item = new Select().from(SCSLItem.class).where("UUID = ?", jsonObject.getItemUUID()).executeSingle();;
				if (item != null) {
					jsonObject.setListUUID(item.getListUUID());
				}
				SCSLAttachment dbObject = (SCSLAttachment) new Select().from(SCSLAttachment.class).where("UUID = ?", jsonObject.getUUID()).executeSingle();
				
				try {
					// Flags the list with hasGotNews when the local attachment has a list UUID and
					// its item has an owner name; any exception in this check is ignored so the
					// merge below still runs.
					if (dbObject.getListUUID() != null && item != null && item.getOwnerName() != null && item.getOwnerName().length() > 0)
						new Update(SCSLList.class).set("hasGotNews = 1").where("UUID = ?", dbObject.getListUUID()).execute();
				}
				catch(Exception e){}

				// Unlike lists and items, attachments are inserted without a title check.
				if (dbObject != null) {
					// Esiste
					boolean mergedModel = dbObject.merge(jsonObject, lastSyncLocalChange);
					if (mergedModel) {
						result.updatedObjects.add(dbObject);
						dbObject.save();
					} else {
						// Merge fallito perchè c'è stata una modifica
						// dal lato app server
						result.success = false;
					}
				} else {
					// Non esiste
					result.newObjects.add(jsonObject);
					jsonObject.save();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Salva gli attachment datas su database
	 */
	private SCSLSyncParserResult parseAttachmentDatas(JSONArray jsonArray) {
		SCSLSyncParserResult result = new SCSLSyncParserResult();
		long lastSyncLocalChange = SCSLLocalChangeManager.lastSyncLocalChange();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				SCSLAttachmentData jsonObject = SCSLAttachmentData.fromJSON(jsonArray.getJSONObject(i));
				// Same upsert as parseAttachments, without the item lookup or the hasGotNews flag.
				SCSLAttachmentData dbObject = (SCSLAttachmentData) new Select().from(SCSLAttachmentData.class).where("UUID = ?", jsonObject.getUUID()).executeSingle();

				if (dbObject != null) {
					// Esiste
					boolean mergedModel = dbObject.merge(jsonObject, lastSyncLocalChange);
					if (mergedModel) {
						result.updatedObjects.add(dbObject);
						dbObject.save();
					} else {
						// Merge fallito perchè c'è stata una modifica
						// dal lato app server
						result.success = false;
					}
				} else {
					// Non esiste
					result.newObjects.add(jsonObject);
					jsonObject.save();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Salva le notifiche su database
	 */
	private SCSLSyncParserResult parseNotifications(JSONArray jsonArray) {
		SCSLSyncParserResult result = new SCSLSyncParserResult();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				SCSLNotification jsonObject = SCSLNotification.fromJSON(jsonArray.getJSONObject(i));
				SCSLNotification dbObject = (SCSLNotification) new Select().from(SCSLNotification.class).where("UUID = ?", jsonObject.getUUID()).executeSingle();

				if (dbObject != null) {
					// Esiste
					boolean mergedModel = dbObject.merge(jsonObject);
					if (mergedModel) {
						result.updatedObjects.add(dbObject);
						dbObject.save();
					} else {
						// Merge fallito perchè c'è stata una modifica
						// dal lato app server
						result.success = false;
					}
				} else {
					// Non esiste
					result.newObjects.add(jsonObject);
					jsonObject.save();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Salva gli accessories su database
	 */

	private SCSLSyncParserResult parseAccessories(JSONArray jsonArray) {
		SCSLSyncParserResult result = new SCSLSyncParserResult();
		long lastSyncLocalChange = SCSLLocalChangeManager.lastSyncLocalChange();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {

				// Upserted like attachment data; parseSyncData then downloads both the inserted
				// and the merged accessories.
				SCSLAccessory jsonObject = SCSLAccessory.fromJSON(jsonArray.getJSONObject(i));
				SCSLAccessory dbObject = (SCSLAccessory) new Select().from(SCSLAccessory.class).where("UUID = ?", jsonObject.getUUID()).executeSingle();

				if (dbObject != null) {
					// Esiste
					boolean mergedModel = dbObject.merge(jsonObject, lastSyncLocalChange);
					if (mergedModel) {

						result.updatedObjects.add(dbObject);
						dbObject.save();
					} else {
						// Merge fallito perchè c'è stata una modifica
						// dal lato app server
						result.success = false;
					}
				} else {
					// Non esiste
					result.newObjects.add(jsonObject);
					jsonObject.save();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
