/*
 * Exercises the personal discounts screen end to end under Robolectric. After login it opens the
 * discounts and checks the store name, the two categories and the first category's three
 * discounts. It then puts two discounts on the card, one through a detail's button and one through
 * a row's plus icon. Finally it finds a product by typing its barcode into the scanner activity
 * and passing that activity's result back. After each addition it waits until the home pager shows
 * the discount and the reloaded category no longer offers it, then checks the JSON body of the
 * last received request and that no error alert is open.
 */
package it.galrivex.mobile.hd.one2one;

import static it.galrivex.mobile.hd.SessionSteps.logInToHome;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static it.galrivex.mobile.hd.SessionSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.barcode.BarcodeActivity;
import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The personal discounts ("Il tuo sconto") for the user's enabled card in the preferred store:
 * the categories and the first one's discounts, two put on the card (a detail's "Aggiungi", a row's
 * "+"), then a product found by scanning its barcode (typed in the scanner, which has no camera
 * here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class One2OneTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-one2one");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Returns null instead of throwing when the view lacks the id, so polling conditions can call
	 * it before a row is filled.
	 */
	private static String firstText(View view, int id) {
		View found = view.findViewById(id);
		return found == null ? null : ((TextView) found).getText().toString();
	}

	/**
	 * Searches depth-first in child order and returns the first EditText met, or null. This
	 * reaches the scanner's code field without knowing its id.
	 */
	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger on the middle of the view, as the user taps it. */
	private static void tap(GalrivexHD activity, View view) {
		// Sends DOWN and then UP at the view's centre, in window coordinates, through the decor
		// view. Unlike performClick, the touch passes through the parents' dispatch, so the list
		// and row take part as they would on a device. Example: a 48 by 48 view placed at (100,
		// 40) is touched at (124, 64).
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View window = activity.getWindow().getDecorView();
		long now = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// The UP event is stamped 50 ms after the DOWN, which keeps the gesture a short tap.
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The home pager shows this title. */
	private static boolean onCard(GalrivexHD activity, String title) {
		// Returns false while the pager is absent, so waitFor can poll it before the home screen
		// is laid out.
		View pager = shown(activity, R.id.one2one_home_pager);
		return pager != null && withText(pager, title) != null;
	}

	private static void assertNoError() {
		// Passes when no alert dialog has been created, or when the latest one is no longer
		// showing. Only the most recent alert is checked.
		AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("error shown", shown == null || !shown.isShowing());
	}

	@Test
	public void showsTheStoreDiscountsAndFindsOneByItsBarcode() throws Exception {
		GalrivexHD activity = startApp().get();
		logInToHome(activity, "mario.rossi", "prova123");
		assertTrue(waitFor(() -> backend.answers().contains("GET /imhotep/services/alert 404")));
		shown(activity, R.id.button_one2one).performClick();

		// The count is of laid-out rows. The first three are Mele Golden, Pere Williams and Kiwi,
		// and later steps take the first two away.
		assertTrue("discounts not shown", waitFor(() -> shown(activity, R.id.list_promotions) != null
				&& ((ListView) shown(activity, R.id.list_promotions)).getChildCount() == 3));
		// A fixed prefix is stripped from the store label before comparing.
		assertEquals("Milano Centro", firstText(activity.getWindow().getDecorView(), R.id.one2one_store_name).replace("Galrivex di ", ""));
		ListView categories = (ListView) shown(activity, R.id.list_categories);
		assertEquals(2, categories.getCount());
		assertEquals("Frutta", firstText(categories.getChildAt(0), R.id.category_name_text));
		assertEquals("Latticini", firstText(categories.getChildAt(1), R.id.category_name_text));
		ListView promotions = (ListView) shown(activity, R.id.list_promotions);
		assertEquals("Mele Golden", firstText(promotions.getChildAt(0), R.id.promo_item_name));
		assertEquals("5 disponibili", firstText(promotions.getChildAt(0), R.id.item_count));

		// the second discount's detail: "Aggiungi" puts it on the card; the home pager lists it,
		// the category (loaded again) no longer offers it, no error
		promotions.performItemClick(promotions.getChildAt(1), 1, 1);
		// The detail is ready once its button exists, and the button must read "Aggiungi" before
		// it is clicked.
		assertTrue("detail not shown", waitFor(() -> shown(activity, R.id.detail_button) != null));
		Button add = (Button) shown(activity, R.id.detail_button);
		assertEquals("Aggiungi", add.getText().toString());
		add.performClick();

		// Both conditions must hold in the same poll: the pager lists the discount with its piece
		// count, and the reloaded category has no row for it.
		assertTrue("discount not on the home pager", waitFor(() -> onCard(activity, "Pere Williams (4 pezzi)")
				&& withText(shown(activity, R.id.list_promotions), "Pere Williams") == null));
		// The last body holds the article code and type number of the added discount: A2 for this
		// second row, and A1 for the first row below.
		assertEquals("{\"codArt\":\"A2\",\"typeNumber\":1}", backend.received().get(backend.received().size() - 1).bodyText());
		assertNoError();

		// the "+" puts the first one on the card
		ListView left = (ListView) shown(activity, R.id.list_promotions);
		assertEquals("Mele Golden", firstText(left.getChildAt(0), R.id.promo_item_name));
		// The plus icon gets a dispatched touch rather than a click, so the touch travels through
		// the list and the row to the icon.
		tap(activity, left.getChildAt(0).findViewById(R.id.add_promo_image));
		assertTrue("discount not on the home pager", waitFor(() -> onCard(activity, "Mele Golden (5 pezzi)")));
		assertEquals("{\"codArt\":\"A1\",\"typeNumber\":1}", backend.received().get(backend.received().size() - 1).bodyText());
		// The list is read again from the screen, because the category is reloaded after each
		// addition.
		assertNull(withText(shown(activity, R.id.list_promotions), "Mele Golden"));
		assertNoError();

		// the row that stays opens its own detail, alone
		ListView after = (ListView) shown(activity, R.id.list_promotions);
		assertEquals("Kiwi", firstText(after.getChildAt(0), R.id.promo_item_name));
		after.performItemClick(after.getChildAt(0), 0, 0);
		// The counter text, checked inside the wait, must read "1 di 1" before the description and
		// button are compared.
		assertTrue("Kiwi's detail not shown", waitFor(() -> shown(activity, R.id.one2one_detail_counter) != null
				&& "1 di 1".equals(((TextView) shown(activity, R.id.one2one_detail_counter)).getText().toString())));
		assertEquals("Kiwi 500 g", ((TextView) shown(activity, R.id.detail_item_description)).getText().toString());
		assertEquals("Aggiungi", ((Button) shown(activity, R.id.detail_button)).getText().toString());

		shown(activity, R.id.barcode_button).performClick();
		// Robolectric records the started intent instead of launching the scanner, so the test
		// reads that intent back and builds the scanner from it.
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BarcodeActivity.class.getName(), scan.intent.getComponent().getClassName());
		// setup() takes the scanner through create, start and resume, so its views exist before
		// the code is typed.
		BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class, scan.intent).setup().get();
		View picker = scanner.getWindow().getDecorView();
		EditText code = editText(picker);
		code.setText("8001234567890");
		withText(picker, "Cerca").performClick();
		// Hands the scanner's recorded result code and intent to the discounts activity, as the
		// platform would once the scanner finished.
		shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

		// The search result replaces the list with a single row for the scanned product. The
		// backend's answers must also include the successful search call for MI01.
		assertTrue("scanned product not shown", waitFor(() -> shown(activity, R.id.list_promotions) != null
				&& ((ListView) shown(activity, R.id.list_promotions)).getChildCount() == 1
				&& "Yogurt bianco".equals(firstText(((ListView) shown(activity, R.id.list_promotions)).getChildAt(0), R.id.promo_item_name))));
		assertTrue(backend.answers().contains("GET /imhotep/services/one2one/promotions/multitype/MI01/search 200"));

	}
}
