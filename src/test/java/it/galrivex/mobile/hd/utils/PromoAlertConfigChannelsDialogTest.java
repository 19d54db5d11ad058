package it.galrivex.mobile.hd.utils;

import static it.galrivex.mobile.hd.SessionSteps.logInToHome;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.ListView;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.standin.BackendStandIn;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** "Avvisami" on a promotion's detail: choosing push sends the store's promo alert for the item's category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PromoAlertConfigChannelsDialogTest {

	private BackendStandIn backend;
	private GalrivexHD activity;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-promoalerts");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private void tapFirst(int listId) {
		AbsListView list = (AbsListView) shown(activity, listId);
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	private static Dialog channelsDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (Dialog dialog : dialogs) {
			if (dialog.isShowing() && dialog.findViewById(R.id.share_item_list) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void pushChoicePostsThePromoAlert() throws Exception {
		activity = startApp().get();
		logInToHome(activity, "mario.rossi", "prova123");
		assertTrue("home not loaded", waitFor(() -> shown(activity, R.id.home_store_detail_name) != null));

		activity.findViewById(R.id.button_promo).performClick();
		assertTrue(waitFor(() -> shown(activity, R.id.section_name_text) != null));
		tapFirst(R.id.promo_sections_list);
		assertTrue(waitFor(() -> shown(activity, R.id.category_name_text) != null));
		tapFirst(R.id.promo_categories_list);
		assertTrue(waitFor(() -> shown(activity, R.id.item_name) != null));
		tapFirst(R.id.promo_items_grid);
		assertTrue("detail not shown", waitFor(() -> shown(activity, R.id.promo_item_alert_button) != null));

		shown(activity, R.id.promo_item_alert_button).performClick();
		assertTrue("channels not shown", waitFor(() -> channelsDialog() != null
				&& backend.answers().contains("GET /imhotep/services/alertconfig 200")));
		Dialog dialog = channelsDialog();
		ListView channels = (ListView) dialog.findViewById(R.id.share_item_list);
		assertTrue(waitFor(() -> channels.getChildCount() == 1));
		channels.getChildAt(0).findViewById(R.id.channels_alert_checked_text).performClick();
		dialog.findViewById(R.id.share_ok).performClick();

		assertTrue("alert not sent", waitFor(() -> !backend.received().isEmpty()
				&& backend.received().get(backend.received().size() - 1).path.equals("/imhotep/services/alertconfig")));
		JSONObject sent = new JSONObject(backend.received().get(backend.received().size() - 1).bodyText());
		assertEquals("Promo", sent.getString("tipoAlert"));
		assertEquals("MI1", sent.getString("sigla"));
		assertEquals("Push", sent.getString("canale"));
		assertEquals("mario.rossi", sent.getString("username"));
		assertEquals("10", sent.getString("grm1"));
		assertEquals("101", sent.getString("subgrm1"));
		assertTrue("dialog not closed", waitFor(() -> channelsDialog() == null));
	}
}
