/*
 * Tests the store manager's two store choosers, set-default and delete, without the app running.
 * Before each test two preferred stores are registered and the second, B2, is made the user's
 * default. The manager is subclassed so that its two confirmation alerts only record the store
 * they receive, which the tests read back from askedDefault and askedDelete. Each dialog is shown
 * and the main looper idled before its list is read or clicked.
 */
package it.galrivex.mobile.hd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Checkable;
import android.widget.ListView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.hd.fragments.SettingsStoreManagerDialog;
import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.model.Stores;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The store manager's two store choosers: the list opens on the default store, and OK hands the
 * chosen store to the manager for confirmation (setting a default only when the choice changed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xlarge-land")
public class StoreDialogTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private Store askedDefault;
	private Store askedDelete;

	/**
	 * The subclass records the store instead of showing an alert, and a field still null means the
	 * manager was never asked.
	 */
	private final SettingsStoreManagerDialog manager = new SettingsStoreManagerDialog(activity) {
		@Override
		public void showDefaultStoreAlert(Store store) {
			askedDefault = store;
		}

		@Override
		public void showDeleteStoreAlert(Store store) {
			askedDelete = store;
		}
	};

	private static Store store(String code, String description) throws Exception {
		// Builds a Store with Jackson from a JSON object with sigla and descrizione fields. The
		// values are inserted unescaped, so they must not contain quotes.
		return new ObjectMapper().readValue("{\"sigla\":\"" + code + "\",\"descrizione\":\"" + description + "\"}",
				Store.class);
	}

	@Before
	public void preferredStores() throws Exception {
		Stores stores = new Stores();
		stores.getStores().add(store("A1", "Milano Viale Piave"));
		stores.getStores().add(store("B2", "Monza Via Borgazzi"));
		Commons.getInstance().setPreferredStores(stores);
		Commons.getInstance().setLoggedUserDefaultStore("B2", activity);
	}

	private static void choose(StoreDialog dialog, int row) {
		ListView list = (ListView) dialog.findViewById(R.id.share_item_list);
		// Takes the row from the adapter rather than from the list's children, so it works whether
		// or not that row is laid out.
		list.getAdapter().getView(row, null, list).findViewById(R.id.channels_alert_checked_text).performClick();
	}

	private static boolean checked(ListView list, int row) {
		return ((Checkable) list.getChildAt(row).findViewById(R.id.channels_alert_checked_text)).isChecked();
	}

	private static StoreDialog shown(StoreDialog dialog) {
		dialog.show();
		// Runs what show() posted to the main looper before the test reads the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void setDefaultAsksOnlyForAnotherStore() {
		StoreDialog unchanged = shown(new SetDefaultStoreDialog(activity, manager, true, 635, 180, false));
		// The start position is 1 because B2, the default, is the second preferred store.
		assertEquals(1, unchanged.mStartPosition);
		ListView list = (ListView) unchanged.findViewById(R.id.share_item_list);
		assertFalse("the first store shows as chosen too", checked(list, 0));
		assertTrue(checked(list, 1));
		// OK on the unchanged choice closes the dialog without asking, so askedDefault stays null.
		// Choosing row 0 (A1) instead asks about A1 and leaves the dialog showing.
		unchanged.mOkButton.performClick();
		assertFalse(unchanged.isShowing());
		assertNull(askedDefault);

		StoreDialog changed = shown(new SetDefaultStoreDialog(activity, manager, true, 635, 180, false));
		choose(changed, 0);
		changed.mOkButton.performClick();
		assertEquals("A1", askedDefault.getCode());
		assertTrue(changed.isShowing());
	}

	@Test
	public void deleteAsksForTheChosenStore() {
		StoreDialog dialog = shown(new DeleteStoreDialog(activity, manager, true, 635, 180, false));
		// Delete asks even when the choice is unchanged: OK straight away gives B2, the start
		// store, and after choosing row 0 it gives A1.
		dialog.mOkButton.performClick();
		assertEquals("B2", askedDelete.getCode());

		choose(dialog, 0);
		dialog.mOkButton.performClick();
		assertEquals("A1", askedDelete.getCode());
	}
}
