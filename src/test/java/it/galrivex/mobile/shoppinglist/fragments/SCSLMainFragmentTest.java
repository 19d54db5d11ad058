/*
 * Drives the shopping lists of the HD app on a large landscape screen. Each test starts a backend
 * from the shopping-list fixture, logs in, opens the lists from the top bar and waits until both
 * lists are shown. Tests act through the list views and dialogs and run the main looper with idle
 * or waitFor. They then check what is shown, read through texts, and what reached the backend,
 * read through received, syncs and last. Each sync body is parsed as JSON, so the lists, items,
 * headers and attachments sent can be checked field by field. After each test the network service
 * is shut down before the backend stops.
 */
package it.galrivex.mobile.shoppinglist.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.SessionSteps;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.shoppinglist.SCSLShareActivity;
import it.galrivex.standin.BackendStandIn;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shopping lists as mario.rossi reaches them: logged in through the login screen, opened from
 * the top bar; the lists, items, suggestions, notifications and sharing come from the backend
 * stand-in (src/test/resources/standin-shoppinglist), whose sync reply carries two lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SCSLMainFragmentTest {

	private BackendStandIn backend;
	private GalrivexHD activity;

	@Before
	public void logInAndOpenTheShoppingLists() throws Exception {
		backend = SessionSteps.startBackend("standin-shoppinglist");
		activity = SessionSteps.startApp().get();
		SessionSteps.logIn(activity, "mario.rossi", "prova123");
		// Seeing the user's name on screen marks the login as done; this waitFor throws if it
		// never appears, failing the test in setup.
		waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Mario Rossi"));

		activity.findViewById(R.id.button_shoppinglist).performClick();
		// The lists pane is ready once the second list's title is shown.
		waitFor(() -> texts(lists()).contains("Festa"));
	}

	@After
	public void stopBackend() {
		// The network service is a singleton reached through getInstance, so its work is shut down
		// here, before the backend stops.
		NetworkService.getInstance().shutdown();
		backend.stop();
	}

	@Test
	public void theSyncBringsTheListsAndAProductPickedFromTheSuggestionsIsSentBack() throws Exception {
		// texts drops the add buttons and empty texts, so only the titles of the lists are left.
		assertEquals("[Spesa di casa, Festa]", texts(lists()).toString());
		// the first list opens beside them: its open item, then the completed one
		assertEquals("[Spesa di casa, Pane, Mele]", texts(activity.findViewById(R.id.containerRight)).toString());

		// Child 0 of the items list is its header; its add button opens the item search.
		items().getChildAt(0).findViewById(R.id.addButton).performClick();
		idle();
		((EditText) activity.findViewById(R.id.item_search_field)).setText("Latte");
		ListView suggestions = (ListView) activity.findViewById(R.id.list_item);
		// The adapter is set once suggestions come back; two matches are expected for the text
		// typed.
		waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 2);
		assertEquals("[Latte intero 1 l, Latte di capra 500 ml]", texts(suggestions).toString());

		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		idle();
		Dialog amount = ShadowDialog.getLatestDialog();
		((EditText) amount.findViewById(R.id.edittext)).setText("2");
		amount.findViewById(R.id.save).performClick();
		// Two syncs: the first one and the one sending the new item.
		waitFor(() -> syncs().size() == 2 && texts(items()).contains("(2) Latte intero 1 l"));

		JSONObject sent = syncs().get(1);
		JSONObject item = sent.getJSONArray("item").getJSONObject(0);
		assertEquals("Latte intero 1 l", item.getString("title"));
		// The product id comes from the picked suggestion, and the prefix holds the amount typed
		// in the dialog.
		assertEquals("100201", item.getString("productID"));
		assertEquals("2", item.getString("prefix"));
		assertEquals("lst-casa", item.getString("listUuid"));
		assertEquals("IH", sent.getJSONArray("itemMovement").getJSONObject(0).getString("movement"));
		assertEquals("[Spesa di casa, (2) Latte intero 1 l, Pane, Mele]",
				texts(activity.findViewById(R.id.containerRight)).toString());
		// the suggestions were asked for once, then from the row after them (an empty page)
		assertEquals(2, backend.answers().stream()
				.filter("GET /imhotep/services/shoppinglist/suggestions 200"::equals).count());
	}

	@Test
	public void anItemThatCameWithNoCompletedFlagIsTickedOffWithATap() throws Exception {
		// header, Spesa di casa, Festa; Festa's items as the first sync brought them
		lists().performItemClick(lists().getChildAt(2), 2, 0);
		idle();
		assertEquals("[Festa, Uova, Torta]", texts(activity.findViewById(R.id.containerRight)).toString());
		// header, Uova, Torta, footer: an item typed in from the footer goes at the bottom
		items().getChildAt(3).findViewById(R.id.addButton).performClick();
		idle();
		EditText name = (EditText) activity.findViewById(R.id.item_search_field);
		name.setText("Candeline");
		// IME_ACTION_DONE submits the name as the keyboard's done key would.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals("[Festa, Uova, Torta, Candeline]", texts(activity.findViewById(R.id.containerRight)).toString());
		// Tapping Uova, child 1 after the header, ticks it off.
		items().performItemClick(items().getChildAt(1), 1, 0);
		idle();
		// ticked off, it moves below the open ones
		assertEquals("[Festa, Torta, Candeline, Uova]", texts(activity.findViewById(R.id.containerRight)).toString());
		TextView ticked = (TextView) items().getChildAt(3).findViewById(R.id.product);
		// A ticked item is drawn struck through, which shows in its paint flags.
		assertTrue((ticked.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	@Test
	public void aNewListIsSentAsCreatedWithTheNextSync() throws Exception {
		// Child 0 of the lists view is its header, whose add button starts a new list; the new
		// list goes on top.
		lists().getChildAt(0).findViewById(R.id.addButton).performClick();
		idle();
		EditText name = (EditText) activity.findViewById(R.id.item_search_field);
		name.setText("Pic-nic");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals("[Pic-nic, Spesa di casa, Festa]", texts(lists()).toString());

		// The refresh button starts the second sync, which carries the new list.
		activity.findViewById(R.id.refresh_button).performClick();
		waitFor(() -> syncs().size() == 2);

		JSONObject sent = syncs().get(1);
		JSONObject list = sent.getJSONArray("list").getJSONObject(0);
		assertEquals("Pic-nic", list.getString("title"));
		// A list never synced is sent with timeSync -1.
		assertEquals("-1", list.getString("timeSync"));
		// The header of the new list is found by its uuid, whatever its place in the array; its op
		// C marks it as created.
		JSONObject header = header(sent.getJSONArray("listHeader"), list.getString("uuid"));
		assertEquals("C", header.getString("op"));
		// the lists the first sync brought go back with the change number they came with
		assertEquals("1", header(sent.getJSONArray("listHeader"), "lst-casa").getString("timeSync"));
		assertEquals("7", backend.received().get(backend.received().size() - 1).headers.get("Timesync"));

		// the list shown before it opens again with a tap (header, Pic-nic, Spesa di casa, Festa)
		lists().performItemClick(lists().getChildAt(2), 2, 0);
		idle();
		// The first list opens again with its items, as it did after the login.
		assertEquals("[Spesa di casa, Pane, Mele]", texts(activity.findViewById(R.id.containerRight)).toString());
	}

	@Test
	public void anInvitationFromTheNotificationsIsAccepted() throws Exception {
		activity.findViewById(R.id.notifications_button).performClick();
		idle();
		// The notifications open in a dialog; its list must hold the sharing invitation.
		Dialog notifications = ShadowDialog.getLatestDialog();
		assertTrue(texts(notifications.findViewById(R.id.listview)).toString(),
				texts(notifications.findViewById(R.id.listview)).contains("Giulia Bianchi vuole condividere con te la lista \"Cena\""));

		// accepting syncs, and the lists sync once more when told of the new list
		notifications.findViewById(R.id.accept).performClick();
		waitFor(() -> syncs().size() == 3);

		// The backend's answers become the failure message, showing what was answered instead.
		assertTrue(backend.answers().toString(),
				backend.answers().contains("PUT /imhotep/services/shoppinglist/list/lst-cena/sharing 200"));
	}

	@Test
	public void aListIsSharedFromItsActionsWithTheAddressTyped() throws Exception {
		// The long-click listener is called directly, as no touch events are sent here.
		lists().getOnItemLongClickListener().onItemLongClick(lists(), lists().getChildAt(2), 2, 0);
		idle();
		ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListview);
		// Child 3 of the actions dialog is the share action.
		assertEquals("Condividi", ((TextView) actions.getChildAt(3)).getText().toString());
		actions.performItemClick(actions.getChildAt(3), 3, 3);
		idle();

		// Robolectric only records the intent that starts the share screen, so the test builds
		// that activity itself from it.
		Intent share = shadowOf(activity).getNextStartedActivity();
		SCSLShareActivity sharing = Robolectric.buildActivity(SCSLShareActivity.class, share).setup().get();
		ListView people = (ListView) sharing.findViewById(R.id.listView);
		// Two people already share the list, each row with a name and a role, the second also with
		// an unlink action.
		waitFor(() -> people.getAdapter() != null && people.getChildCount() == 2);
		assertEquals("[Mario Rossi, Proprietario, Luca Verdi, Condivisa, Scollega]", texts(people).toString());

		sharing.findViewById(R.id.add_button).performClick();
		idle();
		((EditText) sharing.findViewById(R.id.txtEmail)).setText("anna.neri@example.com");
		((EditText) sharing.findViewById(R.id.txt_message)).setText("Ti aggiungo alla lista");
		sharing.findViewById(R.id.btn_share_list).performClick();
		// The form is closed once its email field is no longer in the hierarchy.
		waitFor(() -> sharing.findViewById(R.id.txtEmail) == null);

		// The invitation is the last request to the shared list's sharing path; its JSON body
		// carries the address and message typed.
		BackendStandIn.Received invitation = last("/imhotep/services/shoppinglist/list/lst-festa/sharing");
		assertEquals("POST", invitation.method);
		JSONObject body = new JSONObject(invitation.bodyText());
		assertEquals("anna.neri@example.com", body.getString("username"));
		assertEquals("Ti aggiungo alla lista", body.getString("message"));
	}

	/**
	 * Native graphics make compress write a real JPEG, so the uploaded body holds the JFIF marker
	 * checked below.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoTakenForAnItemIsSyncedAndUploaded() throws Exception {
		ListView items = items();
		// header, Pane, Mele, footer
		items.getOnItemLongClickListener().onItemLongClick(items, items.getChildAt(1), 1, 0);
		idle();
		ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListview);
		// In the item's actions, child 1 adds a photo; the picker that follows offers the camera
		// on its negative button.
		assertEquals("Aggiungi foto", ((TextView) actions.getChildAt(1)).getText().toString());
		actions.performItemClick(actions.getChildAt(1), 1, 1);
		idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Fotocamera", picker.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		// the camera writes its picture where it was asked to
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The picture is written to the file the app passed in EXTRA_OUTPUT, as a camera would.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Result OK with null data is what a camera returns after writing to EXTRA_OUTPUT; the app
		// then reads the file.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The photo leads to a second sync and one upload to a path ending in /upload.
		waitFor(() -> syncs().size() == 2 && received("/upload").size() == 1);

		JSONObject sent = syncs().get(syncs().size() - 1);
		JSONObject attachment = sent.getJSONArray("attachment").getJSONObject(0);
		assertEquals("itm-pane", attachment.getString("itemUuid"));
		assertEquals("USER_HQ", attachment.getString("type"));
		JSONObject data = sent.getJSONArray("attachmentData").getJSONObject(0);
		assertEquals(attachment.getString("attachmentDataUuid"), data.getString("uuid"));
		// The 640 × 480 picture is described as 320 × 240, each side halved.
		assertEquals(320, data.getInt("width"));
		assertEquals(240, data.getInt("height"));

		BackendStandIn.Received upload = received("/upload").get(0);
		// The upload path carries the list uuid, the item uuid and the attachment's uuid, in that
		// order.
		assertEquals("/imhotep/services/shoppinglist/lst-casa/itm-pane/" + attachment.getString("uuid") + "/upload",
				upload.path);
		// The body is a multipart form whose file part is named uploadedFile and typed image/jpeg.
		assertTrue(upload.bodyText().contains("name=\"uploadedFile\""));
		assertTrue(upload.bodyText().contains("Content-Type: image/jpeg"));
		assertTrue(upload.bodyText().contains("JFIF"));
	}

	private ListView lists() {
		return (ListView) activity.findViewById(R.id.lists_draglistview);
	}

	private ListView items() {
		return (ListView) activity.findViewById(R.id.items_draglistview);
	}

	/** The bodies of the syncs the stand-in received, oldest first. */
	private List<JSONObject> syncs() throws Exception {
		// Each sync request body is parsed as a JSON object; a body that is not JSON makes this
		// throw.
		List<JSONObject> syncs = new ArrayList<>();
		for (BackendStandIn.Received r : received("/imhotep/services/shoppinglist/sync")) {
			syncs.add(new JSONObject(r.bodyText()));
		}
		return syncs;
	}

	private List<BackendStandIn.Received> received(String path) {
		// Matches by suffix, so a short tail such as /upload finds uploads under any list and
		// item.
		List<BackendStandIn.Received> found = new ArrayList<>();
		for (BackendStandIn.Received r : backend.received()) {
			if (r.path.endsWith(path)) {
				found.add(r);
			}
		}
		return found;
	}

	private BackendStandIn.Received last(String path) {
		List<BackendStandIn.Received> found = received(path);
		// Fails with the path in the message when nothing was received there.
		assertFalse("nothing received at " + path, found.isEmpty());
		return found.get(found.size() - 1);
	}

	/**
	 * Finds the list header with the given uuid; with none, the AssertionError lists all headers
	 * sent.
	 */
	private static JSONObject header(JSONArray headers, String uuid) throws Exception {
		for (int i = 0; i < headers.length(); i++) {
			if (headers.getJSONObject(i).getString("uuid").equals(uuid)) {
				return headers.getJSONObject(i);
			}
		}
		throw new AssertionError("no header for " + uuid + " in " + headers);
	}

	/** The texts shown inside a view, in order; the add buttons left out. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden views, add buttons and everything under them are skipped, so their subtrees add
		// no texts.
		if (view == null || !view.isShown() || view.getId() == R.id.addButton) {
			return;
		}
		// EditTexts are left out so typed input does not count, and empty texts are dropped.
		if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Depth-first over the children in order, so texts come in hierarchy order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static void idle() {
		// Runs the tasks queued on the main looper that are due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper while the network tasks run, until the condition holds (10 s at most). */
	private static void waitFor(Condition condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			// The looper is idled before each check so results posted from background work are
			// applied first.
			idle();
			if (condition.holds()) {
				return;
			}
			// Sleeping gives background threads, which idling the looper does not run, time to
			// make progress.
			Thread.sleep(50);
		}
		// Reached after 200 failed checks.
		throw new AssertionError("condition not met in time");
	}

	/**
	 * Like a supplier of booleans but allowed to throw, so conditions can call syncs, which throws
	 * Exception.
	 */
	private interface Condition {
		boolean holds() throws Exception;
	}
}
