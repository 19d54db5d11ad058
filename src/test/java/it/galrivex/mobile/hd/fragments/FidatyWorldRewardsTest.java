/*
 * Walks the Fidaty world on the standin-fidaty-world data in one long test. Each step uses waitFor
 * on what the previous tap loads: sections, a point range's rewards, the tabs between them and a
 * reward's detail. It then returns to the sections and runs two searches and their cancel. The
 * helpers are public and static so other tests can call them. Rows are read with getChildAt only
 * after a wait has seen the expected count, since the index refers to laid-out views.
 */
package it.galrivex.mobile.hd.fragments;

import static it.galrivex.mobile.hd.SessionSteps.logInToHome;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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

/**
 * The Fidaty world from the top bar: its sections, the catalogue's point ranges, the rewards of a
 * range and a reward's detail, the reward search, and the PDF catalogue tile with its validity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class FidatyWorldRewardsTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-fidaty-world");
		// the system's sticky connectivity broadcast, on which home starts loading the card points
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Logs in, waits for the card points on home and taps Mondo Fidaty; returns the sections list. */
	public static AdapterView<?> openFidatyWorld(GalrivexHD activity, int sections) throws Exception {
		logInToHome(activity, "mario.rossi", "prova123");
		// Waits until the card points are shown, the load that the sticky broadcast in setUp sets
		// off, before the top bar is used.
		assertTrue("card points not loaded", waitFor(() -> shown(activity, R.id.fidaty_card_gallery_points) != null));
		activity.findViewById(R.id.button_fidaty_world).performClick();
		// The expected section count is waited for, so the caller can read every row it expects.
		assertTrue("Fidaty world sections not shown", waitFor(() -> shown(activity, R.id.fidaty_world_sections_list) != null
				&& ((AdapterView<?>) shown(activity, R.id.fidaty_world_sections_list)).getCount() == sections));
		return (AdapterView<?>) shown(activity, R.id.fidaty_world_sections_list);
	}

	public static void tapItem(AdapterView<?> list, int position) {
		// Clicks the way a user tap does, with the row's view, position and id. The index equals
		// the position only while the first row is at the top, and getChildAt returns null for a
		// row that is not laid out.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Only a visible view with this id is read, so copies of the id in hidden panels are skipped.
	 * When none is shown, the call throws a NullPointerException.
	 */
	public static String text(Activity activity, int id) {
		return ((TextView) shown(activity, id)).getText().toString();
	}

	@Test
	public void sectionsRangesRewardsDetailAndSearch() throws Exception {
		GalrivexHD activity = startApp().get();
		AdapterView<?> sections = openFidatyWorld(activity, 4);
		assertEquals("Catalogo premi", ((TextView) sections.getChildAt(0).findViewById(R.id.section_name_text)).getText().toString());
		assertEquals("Donazioni", ((TextView) sections.getChildAt(2).findViewById(R.id.section_name_text)).getText().toString());
		assertEquals("Raccolta di Natale", ((TextView) sections.getChildAt(3).findViewById(R.id.section_name_text)).getText().toString());
		// The validity text is polled rather than read once, so it may arrive after the sections
		// are counted.
		assertTrue(waitFor(() -> shown(activity, R.id.fidaty_world_home_missing_points) != null
				&& text(activity, R.id.fidaty_world_home_missing_points).equals("Valido fino al 31/08/2027")));

		tapItem(sections, 0);
		// There are two point ranges, and the first row is read once that count is reached.
		assertTrue("point ranges not shown", waitFor(() -> shown(activity, R.id.rewards_points_ranges_list) != null
				&& ((AdapterView<?>) shown(activity, R.id.rewards_points_ranges_list)).getCount() == 2));
		AdapterView<?> ranges = (AdapterView<?>) shown(activity, R.id.rewards_points_ranges_list);
		assertEquals("Fino a 1000 punti", ((TextView) ranges.getChildAt(0).findViewById(R.id.category_name_text)).getText().toString());

		tapItem(ranges, 0);
		// The grid opens on the tab that holds one reward, while the points tab, tapped below,
		// lists two.
		assertTrue("rewards not shown", waitFor(() -> shown(activity, R.id.reward_items_grid) != null
				&& ((AdapterView<?>) shown(activity, R.id.reward_items_grid)).getCount() == 1));
		// the tab "Punti + contributo" lists the set of glasses only; the toaster is for points only
		AdapterView<?> rewards = (AdapterView<?>) shown(activity, R.id.reward_items_grid);
		// the ranges, moved left, end where the tabs and the search field begin
		Rect rangesRect = new Rect(), tabRect = new Rect(), searchRect = new Rect();
		shown(activity, R.id.rewards_points_ranges_list).getGlobalVisibleRect(rangesRect);
		activity.findViewById(R.id.reward_items_money_button).getGlobalVisibleRect(tabRect);
		shown(activity, R.id.reward_search_layout_items).getGlobalVisibleRect(searchRect);
		// Global rectangles compare screen positions across different parents. Because the check
		// is <=, edges that touch still pass.
		assertTrue(rangesRect + " over the tab " + tabRect, rangesRect.right <= tabRect.left);
		assertTrue(rangesRect + " over the search field " + searchRect, rangesRect.right <= searchRect.left);
		assertEquals("Set di 6 bicchieri", ((TextView) rewards.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
		activity.findViewById(R.id.reward_items_points_button).performClick();
		assertTrue(waitFor(() -> ((AdapterView<?>) shown(activity, R.id.reward_items_grid)).getCount() == 2));
		activity.findViewById(R.id.reward_items_money_button).performClick();
		waitFor(() -> ((AdapterView<?>) shown(activity, R.id.reward_items_grid)).getCount() == 1);

		tapItem((AdapterView<?>) shown(activity, R.id.reward_items_grid), 0);
		assertTrue("reward detail not shown", waitFor(() -> shown(activity, R.id.reward_item_detail_name_text) != null));
		// The detail's fields are looked up inside the detail gallery, so views with the same ids
		// elsewhere are not matched.
		View detail = shown(activity, R.id.reward_item_detail_gallery);
		assertEquals("Set di 6 bicchieri", text(detail, R.id.reward_item_detail_name_text));
		// The detail shows 500 points plus a contribution written with a decimal comma, or 800
		// points alone.
		assertEquals("500", text(detail, R.id.points_with_contribution_text));
		assertEquals("+ 4,50", text(detail, R.id.contribution_text));
		assertEquals("800", text(detail, R.id.points_only_text));
		assertTrue(detail.findViewById(R.id.reward_item_button_reservation).isShown());

		// Mondo Fidaty again: the sections panel alone
		activity.findViewById(R.id.button_fidaty_world).performClick();
		// A second tap on the top bar button must hide all three deeper panels and leave the
		// sections list showing its four rows.
		assertTrue("ranges, rewards or detail still over the sections", waitFor(() -> shown(activity, R.id.rewards_points_ranges_list) == null
				&& shown(activity, R.id.reward_items_grid) == null && shown(activity, R.id.reward_item_detail_gallery) == null
				&& ((AdapterView<?>) shown(activity, R.id.fidaty_world_sections_list)).getCount() == 4));

		// The first field is reached through findViewById under reward_search_layout, so it can
		// still be read later while that layout is hidden. The second field is taken from the
		// results' visible layout.
		EditText search = (EditText) activity.findViewById(R.id.reward_search_layout).findViewById(R.id.search_edit);
		search.setText("bicicletta");
		// A single ENTER key-down starts the search, with no key-up sent.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue("search results not shown", waitFor(() -> shown(activity, R.id.rewards_items_description_text) != null
				&& text(activity, R.id.rewards_items_description_text).equals("Risultati per bicicletta")
				&& ((AdapterView<?>) shown(activity, R.id.reward_items_grid)).getCount() == 1));
		AdapterView<?> found = (AdapterView<?>) shown(activity, R.id.reward_items_grid);
		assertEquals("Bicicletta da città", ((TextView) found.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
		// The search goes through the catalogue request, and the answers' text is the failure
		// message.
		assertTrue(backend.answers().toString(), backend.answers().contains("GET /imhotep/services/fidaty/catalogo 200"));

		// a second search, from the results' own field, is headed by its own word
		EditText again = (EditText) shown(activity, R.id.reward_search_layout_items).findViewById(R.id.search_edit);
		again.setText("lampada");
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Waits on the first row's name, which tells the new results apart from the earlier ones
		// still in the grid.
		assertTrue("second search results not shown", waitFor(() -> "Lampada da tavolo".equals(
				text(((AdapterView<?>) shown(activity, R.id.reward_items_grid)).getChildAt(0), R.id.item_name))));
		assertEquals("Risultati per lampada", text(activity, R.id.rewards_items_description_text));

		// the search's X: no results, the Fidaty world home back
		shown(activity, R.id.reward_search_layout_items).findViewById(R.id.search_cancel_button).performClick();
		// The grid leaving the screen shows that the cancel ran. The first field, which still held
		// the first search word, must then be empty too, so the cancel from the results' field
		// also clears that one.
		assertTrue("results still shown", waitFor(() -> shown(activity, R.id.reward_items_grid) == null));
		assertEquals("", search.getText().toString());
		assertTrue("Fidaty world home not back", shown(activity, R.id.fidaty_world_home_missing_points) != null);
	}
}
