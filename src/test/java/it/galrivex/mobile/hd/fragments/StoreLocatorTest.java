/*
 * Checks the store locator of the HD app on a large landscape screen against a backend started
 * from the store-locator fixture, with the device's network position set before the app starts.
 * The test logs in, picks a store from the list shown after the login, waits for home to settle,
 * then opens the locator from the more menu. From there it searches, opens a store's detail
 * dialog, shares the store through a chooser and confirms adding it to the preferred stores,
 * checking the request the backend received last. Views inside dialogs are read through
 * shownDialog, since the activity's own findViewById does not reach them.
 */
package it.galrivex.mobile.hd.fragments;

import static it.galrivex.mobile.hd.SessionSteps.logIn;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The store locator from the top bar: my stores and the nearest ones for the device's position,
 * a search, a store's detail with its map pin, sharing it and adding it to the preferred stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class StoreLocatorTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-storelocator");
		// the device knows where it is (network position in Milan)
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(45.4654);
		here.setLongitude(9.1866);
		// The network provider must be enabled and hold a last known location, so a lookup of the
		// last position through the location manager gets this one.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Returns the first dialog still showing that holds the id, or null; dialogs shown earlier and
	 * since dismissed are skipped.
	 */
	private static Dialog shownDialog(int id) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits while home loads (its answers must reach it before the user leaves it). */
	private void settle() throws Exception {
		// seen[0] is the last count of answers and seen[1] how many polls in a row found it
		// unchanged; it is an array because the lambda can only capture effectively final locals.
		// The wait ends after 8 unchanged polls: counts 3, 5, 5, … need the 5 seen nine times in a
		// row, its streak going 0, then 1 up to 8.
		int[] seen = {-1, 0};
		waitFor(() -> {
			int now = backend.answers().size();
			seen[1] = now == seen[0] ? seen[1] + 1 : 0;
			seen[0] = now;
			return seen[1] >= 8;
		});
	}

	@Test
	public void findsAStoreShowsAndSharesItAndAddsItToThePreferred() throws Exception {
		GalrivexHD activity = startApp().get();
		logIn(activity, "mario.rossi", "prova123");
		// after the login: my store, then the nearest ones (a title and a distance row between)
		assertTrue("stores not shown after the login", waitFor(() -> shown(activity, R.id.store_locator_list) != null
				&& ((ListView) shown(activity, R.id.store_locator_list)).getCount() == 6));
		ListView start = (ListView) shown(activity, R.id.store_locator_list);
		// Tapping the row at position 1 leaves the list for home.
		start.performItemClick(start.getChildAt(1), 1, 1);
		assertTrue("home not shown", waitFor(() -> shown(activity, R.id.home_login_button) != null));
		settle();
		assertTrue(waitFor(() -> shown(activity, R.id.button_more) != null));
		shown(activity, R.id.button_more).performClick();
		assertTrue(waitFor(() -> shown(activity, R.id.button_store_locator) != null));
		shown(activity, R.id.button_store_locator).performClick();

		// my store, then the nearest ones, nearest first, with their distance
		assertTrue("nearest stores not shown", waitFor(() -> shown(activity, R.id.locator_home_store_list) != null
				&& ((ListView) shown(activity, R.id.locator_home_store_list)).getCount() == 6
				&& ((ListView) shown(activity, R.id.locator_home_store_list)).getChildCount() >= 5));
		ListView list = (ListView) activity.findViewById(R.id.locator_home_store_list);
		assertNotNull("date search not offered", shown(activity, R.id.locator_home_calendar_button));
		// The same store appears twice: as my store in row 1 and as the nearest one in row 4, 0.5
		// km away.
		assertEquals("Milano Centro", text(list.getChildAt(1), R.id.store_locator_name));
		assertEquals("Milano Centro", text(list.getChildAt(4), R.id.store_locator_name));
		assertEquals("0.5", text(list.getChildAt(4), R.id.store_item_kilometers_label));
		// Row 5 is read from the adapter, since the wait above only ensures five laid-out
		// children, so getChildAt(5) may be null.
		assertEquals("Torino Porta Nuova", ((it.galrivex.mobile.model.Store) list.getItemAtPosition(5)).getDescription());

		EditText search = (EditText) activity.findViewById(R.id.locator_home_search_edit_with_date);
		search.setText("Torino");
		// Only the key-down of Enter is sent; it starts the search for the typed text.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Two rows: the results title and the one store found.
		assertTrue("search results not shown", waitFor(() -> list.getCount() == 2
				&& list.getChildAt(1) != null && text(list.getChildAt(1), R.id.store_locator_name).equals("Torino Porta Nuova")));
		assertEquals("Risultati per Torino", text(list.getChildAt(0), R.id.store_home_items_label));

		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue("store detail not shown", waitFor(() -> shownDialog(R.id.store_detail_name) != null
				&& text(shownDialog(R.id.store_detail_name).getWindow().getDecorView(), R.id.store_detail_name).length() > 0));
		View detail = shownDialog(R.id.store_detail_name).getWindow().getDecorView();
		assertEquals("Torino Porta Nuova", text(detail, R.id.store_detail_name));
		assertEquals("10123 - Torino (TO)", text(detail, R.id.store_detail_cap));
		// the map centres on the store's pin
		assertTrue(waitFor(() -> shown(activity, R.id.map_view) != null));
		// the services tab of a store with no services: the departments header and an empty label
		detail.findViewById(R.id.locator_detail_services_button).performClick();
		ListView services = (ListView) detail.findViewById(R.id.locator_detail_services_list);
		assertTrue("services not shown", waitFor(() -> services.isShown() && services.getChildCount() == 2));
		assertEquals("", text(services.getChildAt(1), R.id.store_detail_items_label));

		detail.findViewById(R.id.locator_detail_share_store_button).performClick();
		// The share goes through a chooser; the intent that carries the text sits in the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text itself is the failure message, so a mismatch shows what was sent.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
				share.getStringExtra(Intent.EXTRA_TEXT).contains("Torino Porta Nuova")
						&& share.getStringExtra(Intent.EXTRA_TEXT).contains("Corso Vittorio Emanuele II 10"));

		View add = detail.findViewById(R.id.locator_detail_add_favorites_button);
		assertTrue(add.isShown());
		add.performClick();
		// Runs the main looper's pending tasks so the confirmation dialog is shown before it is
		// fetched.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue("store not added", waitFor(() -> detail.findViewById(R.id.store_detail_star).isShown()));
		// The add must be the very last request received, with its query exactly as written here,
		// both store codes included.
		assertEquals("PUT /imhotep/services/user/store?neg1=MI01&neg2=TO02 ", backend.received().get(backend.received().size() - 1).toString());
		// Once the store is added, the add button hides and the alert button takes its place.
		assertTrue(!add.isShown() && detail.findViewById(R.id.locator_detail_alert_button).isShown());
	}
}
