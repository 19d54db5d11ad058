/*
 * Browses the promotion panels in order, sections, categories, items and an item's detail, each
 * reached by tapping the first row and waiting for its expected text. It then checks how back, the
 * promo button and the search field reshape that stack. Back must close only the detail. Pressing
 * promo again must leave the sections list alone with two entries. A search replaces the flyers
 * with results, and the search's cancel button clears the field and brings the flyers back.
 */
package it.galrivex.mobile.hd.fragments;

import static it.galrivex.mobile.hd.SessionSteps.logInToHome;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.AbsListView;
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
import org.robolectric.annotation.Config;

/** Promotions from the top bar: section, category, items, an item's detail, then a search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PromoSectionsFragmentTest {

	private BackendStandIn backend;
	/**
	 * Set at the start of the test; both helpers below read it, so neither may run before startApp
	 * has returned.
	 */
	private GalrivexHD activity;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-promotions");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Returns the text of the view with this id, or null when shown finds none, so waits can
	 * compare with equals and no null check.
	 */
	private String shownText(int id) {
		TextView view = (TextView) shown(activity, id);
		return view != null ? view.getText().toString() : null;
	}

	/**
	 * Taps row 0 of a list or grid; the list must be shown, or the call fails on the null cast
	 * value.
	 */
	private void tapFirst(int listId) {
		AbsListView list = (AbsListView) shown(activity, listId);
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	@Test
	public void browsesSectionCategoryItemDetailAndSearches() throws Exception {
		activity = startApp().get();
		logInToHome(activity, "mario.rossi", "prova123");
		assertTrue("home not loaded", waitFor(() -> shown(activity, R.id.home_store_detail_name) != null));

		activity.findViewById(R.id.button_promo).performClick();
		// Waiting for the expected name, not only for the view, makes sure the panel holds loaded
		// data.
		assertTrue("sections not shown", waitFor(() -> "Freschi".equals(shownText(R.id.section_name_text))));
		tapFirst(R.id.promo_sections_list);
		assertTrue("categories not shown", waitFor(() -> "Frutta".equals(shownText(R.id.category_name_text))));
		tapFirst(R.id.promo_categories_list);
		assertTrue("items not shown", waitFor(() -> "Arance di Sicilia".equals(shownText(R.id.item_name))));
		// The price is written with a comma as the decimal separator.
		assertEquals("2,49", shownText(R.id.new_item_price));
		tapFirst(R.id.promo_items_grid);
		assertTrue("detail not shown", waitFor(() -> shownText(R.id.promo_item_detail_product_name_text) != null));
		assertEquals("Arance rosse, rete da 2 kg", shownText(R.id.promo_item_detail_product_name_text));
		assertEquals("Dal 1 al 31 dicembre", shownText(R.id.promo_item_detail_pretty_date_period_text));
		assertEquals("Fino a esaurimento scorte", shownText(R.id.promo_item_detail_message_text));

		// back closes the detail alone, over the items
		activity.onBackPressed();
		// Back must close the detail alone and leave the items grid.
		assertTrue("back did not close the detail", waitFor(() -> shownText(R.id.promo_item_detail_product_name_text) == null));
		assertEquals("Arance di Sicilia", shownText(R.id.item_name));
		// Back must not fall through to home.
		assertNull("home shown", shown(activity, R.id.home_store_detail_name));

		// Promozioni again: the sections panel alone
		activity.findViewById(R.id.button_promo).performClick();
		// The wait needs all three panels gone and exactly two sections listed.
		assertTrue("categories, items or detail still over the sections", waitFor(() -> shown(activity, R.id.promo_categories_list) == null
				&& shown(activity, R.id.promo_items_grid) == null && shown(activity, R.id.promo_item_detail_product_name_text) == null
				&& ((AbsListView) shown(activity, R.id.promo_sections_list)).getCount() == 2));

		assertTrue("search field not shown", waitFor(() -> shown(activity, R.id.search_edit) != null));
		EditText search = (EditText) shown(activity, R.id.search_edit);
		search.setText("pane");
		// The search starts from the ENTER key-down sent after the text is set.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue("search results not shown", waitFor(() -> "Pane integrale".equals(shownText(R.id.item_name))));
		// Results take the place of the flyer list.
		assertNull("flyers shown under the results", shown(activity, R.id.promo_flyer_list));

		// the search's X: no results, the flyers panel back
		shown(activity, R.id.search_cancel_button).performClick();
		assertTrue("results still shown", waitFor(() -> shown(activity, R.id.promo_items_grid) == null));
		// The cancel button also empties the search field.
		assertEquals("", search.getText().toString());
		assertNotNull("flyers not back", shown(activity, R.id.promo_flyer_list));
	}
}
