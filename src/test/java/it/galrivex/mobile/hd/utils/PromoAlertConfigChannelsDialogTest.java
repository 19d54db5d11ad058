/*
 * Drives a promotion's detail screen end to end. After login it saves an empty shopping list, then
 * goes from the promotions button through the first section and first category to a two-item grid,
 * and opens the second item. Sharing, adding to a list and the alert button are each checked
 * against the page the detail gallery has selected, not a neighbouring page. Writes to the alert
 * configuration are filtered out of the backend's received requests, and their count, order and
 * JSON body are asserted. openChannels waits for the channel dialog, for the required number of
 * alert-config reloads, and for any progress view to go away.
 */
package it.galrivex.mobile.hd.utils;

import static it.galrivex.mobile.hd.SessionSteps.logInToHome;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static it.galrivex.mobile.hd.fragments.FidatyWorldRewardsTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.shoppinglist.model.SCSLItem;
import it.galrivex.mobile.shoppinglist.model.SCSLList;
import it.galrivex.standin.BackendStandIn;

import com.activeandroid.query.Select;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A promotion's detail: "Condividi", "Aggiungi alla lista" and "Avvisami" (the store's promo alert for the item's category). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PromoAlertConfigChannelsDialogTest {

	private BackendStandIn backend;
	/**
	 * Assigned by the test before any helper runs. tapFirst, detailPage and showPage all read it,
	 * so none of them can be used earlier.
	 */
	private GalrivexHD activity;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-promoalerts");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Clicks the first laid-out child with position and id 0, which is the first entry only while
	 * the list is scrolled to the top.
	 */
	private void tapFirst(int listId) {
		AbsListView list = (AbsListView) shown(activity, listId);
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	/**
	 * Finds the channel chooser among the shown dialogs by its channel list, and returns null once
	 * it is closed. The tests use that null to detect dismissal.
	 */
	private static Dialog channelsDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (Dialog dialog : dialogs) {
			if (dialog.isShowing() && dialog.findViewById(R.id.share_item_list) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** The detail page on screen (the gallery lays out its neighbours too). */
	private View detailPage() {
		// A lookup on the whole activity could land on a neighbouring page, so each lookup starts
		// from the selected view.
		return ((AdapterView<?>) shown(activity, R.id.promo_item_detail_gallery)).getSelectedView();
	}

	private List<BackendStandIn.Received> alertWrites() {
		// Keeps, in arrival order, only the received requests whose path begins with the
		// alert-config prefix.
		return backend.received().stream().filter(r -> r.path.startsWith("/imhotep/services/alertconfig")).collect(Collectors.toList());
	}

	/** Moves the detail's gallery to this page. */
	private void showPage(int position, String productName) throws Exception {
		((AdapterView<?>) shown(activity, R.id.promo_item_detail_gallery)).setSelection(position);
		// Polls until the selected page shows the product's name, so no button on it is touched
		// before the gallery settles.
		assertTrue(waitFor(() -> productName.equals(((TextView) detailPage().findViewById(R.id.promo_item_detail_product_name_text)).getText().toString())));
	}

	/**
	 * alertConfigGets is how many successful alert-config GET answers must have arrived since the
	 * backend started. Each opening fetches again, so the first opening passes 1 and the second
	 * passes 2. The dialog is looked up again after the wait and returned.
	 */
	private Dialog openChannels(int alertConfigGets) throws Exception {
		detailPage().findViewById(R.id.promo_item_alert_button).performClick();
		// shown, and the store's alerts fetched again (its progress gone)
		assertTrue("channels not shown", waitFor(() -> channelsDialog() != null
				&& backend.answers().stream().filter("GET /imhotep/services/alertconfig 200"::equals).count() >= alertConfigGets
				&& ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.progress_container) != null)));
		return channelsDialog();
	}

	/**
	 * The second item's detail (Taleggio, grm 20/205, beside Burrata 10/101, whose category the
	 * store's promo alert already holds): share, add to a list and Avvisami act on Taleggio; OK
	 * on Burrata's page with its channel unchanged sends nothing.
	 */
	@Test
	public void detailButtonsActOnTheItemShown() throws Exception {
		activity = startApp().get();
		logInToHome(activity, "mario.rossi", "prova123");
		assertTrue("home not loaded", waitFor(() -> shown(activity, R.id.home_store_detail_name) != null));
		// The list is saved before any UI step, so the add-to-list chooser shows two rows. Row 1
		// is the one chosen, and the added item must carry this list's UUID.
		SCSLList list = SCSLList.newList("Spesa", 0);
		list.save();

		activity.findViewById(R.id.button_promo).performClick();
		assertTrue(waitFor(() -> shown(activity, R.id.section_name_text) != null));
		tapFirst(R.id.promo_sections_list);
		assertTrue(waitFor(() -> shown(activity, R.id.category_name_text) != null));
		tapFirst(R.id.promo_categories_list);
		assertTrue(waitFor(() -> shown(activity, R.id.promo_items_grid) != null
				&& ((AbsListView) shown(activity, R.id.promo_items_grid)).getChildCount() == 2));
		// tapItem is shared with another test class. Position 1 is the second of the grid's two
		// items.
		tapItem((AdapterView<?>) shown(activity, R.id.promo_items_grid), 1);
		assertTrue("detail not shown", waitFor(() -> shown(activity, R.id.promo_item_alert_button) != null));

		assertEquals("Taleggio DOP, 200 g", ((TextView) detailPage().findViewById(R.id.promo_item_detail_product_name_text)).getText().toString());

		detailPage().findViewById(R.id.promo_item_share_button).performClick();
		// The share button starts a chooser, and the intent inside EXTRA_INTENT must have text
		// beginning with the shown item's name. The assertion message prints that text if the
		// check fails.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Taleggio DOP "));

		detailPage().findViewById(R.id.promo_item_button_add_list).performClick();
		AlertDialog lists = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(waitFor(() -> lists.getListView().getChildCount() == 2));
		lists.getListView().getChildAt(1).findViewById(R.id.channels_alert_checked_text).performClick();
		lists.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// ActiveAndroid's Select reads the local database. Exactly one item must exist, titled
		// with the item's name.
		assertTrue("item not added", waitFor(() -> new Select().from(SCSLItem.class).execute().size() == 1));
		List<SCSLItem> items = new Select().from(SCSLItem.class).execute();
		assertEquals("Taleggio DOP", items.get(0).getTitle());
		assertEquals(list.getUUID(), items.get(0).getListUUID());

		// Burrata's page: its channel is already push, so OK sends nothing and closes
		showPage(0, "Burrata pugliese, 250 g");
		// This is the first opening, so one alert-config GET answer is enough.
		openChannels(1).findViewById(R.id.share_ok).performClick();
		assertTrue("dialog not closed", waitFor(() -> channelsDialog() == null));
		// The failure message prints the recorded writes, showing what was sent.
		assertEquals(alertWrites().toString(), 0, alertWrites().size());

		// Taleggio's page, Avvisami, push: the store's alert is deleted and posted again with
		// Taleggio's category
		showPage(1, "Taleggio DOP, 200 g");
		// This is the second opening, hence two GET answers. The dialog lists one channel, and its
		// checkbox is clicked before OK.
		Dialog dialog = openChannels(2);
		ListView channels = (ListView) dialog.findViewById(R.id.share_item_list);
		assertTrue(waitFor(() -> channels.getChildCount() == 1));
		channels.getChildAt(0).findViewById(R.id.channels_alert_checked_text).performClick();
		dialog.findViewById(R.id.share_ok).performClick();

		// Expects exactly two writes: first the DELETE of the existing alert 32, then a body
		// holding both categories. Burrata's 10/101 is the first pair and Taleggio's 20/205 the
		// second, so the category already held is kept alongside the new one.
		assertTrue("alert not sent", waitFor(() -> alertWrites().size() == 2));
		assertEquals("DELETE /imhotep/services/alertconfig/32 ", alertWrites().get(0).toString());
		JSONObject sent = new JSONObject(alertWrites().get(1).bodyText());
		assertEquals("Promo", sent.getString("tipoAlert"));
		assertEquals("MI1", sent.getString("sigla"));
		assertEquals("Push", sent.getString("canale"));
		assertEquals("mario.rossi", sent.getString("username"));
		assertEquals("10", sent.getString("grm1"));
		assertEquals("101", sent.getString("subgrm1"));
		assertEquals("20", sent.getString("grm2"));
		assertEquals("205", sent.getString("subgrm2"));
		assertTrue("dialog not closed", waitFor(() -> channelsDialog() == null));
	}
}
