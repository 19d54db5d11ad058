/*
 * Walks a points donation through the card's features: opening the donation screen, entering the
 * receiving card, choosing an initiative and its amount, then confirming and checking the JSON the
 * app posts. It reuses openFidatyWorld, tapItem and text from FidatyWorldRewardsTest, and reads
 * the requests the backend got through received(). The initiative picker is a separate activity.
 * The test catches its start intent, builds it with Robolectric, taps a row and hands its result
 * back with receiveResult, as the framework would. onScreen checks that each panel lies inside the
 * window, not merely that it exists.
 */
package it.galrivex.mobile.hd.fragments;

import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static it.galrivex.mobile.hd.fragments.FidatyWorldRewardsTest.openFidatyWorld;
import static it.galrivex.mobile.hd.fragments.FidatyWorldRewardsTest.tapItem;
import static it.galrivex.mobile.hd.fragments.FidatyWorldRewardsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import it.galrivex.mobile.NCF.NCFSelectIniziativaActivity;
import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.standin.BackendStandIn;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Donazioni in the Fidaty world: a beneficiary card, an initiative and its points, the confirmation and the post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class NCFDonazioniFragmentTest {

	/**
	 * Set in setUp and stopped in tearDown for each test.
	 */
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-ncf-donations");
		// Sent before startApp; a sticky broadcast is kept and also delivered to receivers
		// registered later.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Returns the body of the first request to the donation path, decoded as UTF-8, or null while
	 * none has arrived, so a wait can poll it. The path is compared exactly.
	 */
	private String donation() {
		for (BackendStandIn.Received r : backend.received()) {
			if (r.path.equals("/imhotep/services/fidaty/carte/oggettivirtuali/SCUOLA/dona")) {
				return new String(r.body, StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** Some of the view lies inside the window, where the user sees it. */
	private static boolean onScreen(View view) {
		// getGlobalVisibleRect returns false when no part of the view is visible in the window;
		// the new Rect only receives the bounds and is then dropped.
		return view.getGlobalVisibleRect(new Rect());
	}

	@Test
	public void donatesThePointsOfAChosenInitiativeToAnotherCard() throws Exception {
		GalrivexHD activity = startApp().get();
		tapItem(openFidatyWorld(activity, 4), 2);
		assertTrue("donation screen not shown", waitFor(() -> shown(activity, R.id.beneficiarioPanel) != null));
		// the donor card is shown once the cards and initiatives (iniziativev2) have arrived
		assertTrue("donor card not shown", waitFor(() -> text(activity, R.id.donatoreNumeroCarta).endsWith("2000000000017")));

		shown(activity, R.id.beneficiarioPanel).performClick();
		assertTrue(waitFor(() -> shown(activity, R.id.barcodeText) != null));
		// The barcode button must be visible in the window, not only present in the view tree.
		assertTrue("destination screen off screen", onScreen(shown(activity, R.id.barcodeButton)));
		EditText barcode = (EditText) shown(activity, R.id.barcodeText);
		barcode.setText("2000000000099");
		// The key event follows the first number, and the second setText sends none. Since
		// 2000000000024 is expected below, the app must take the field's final text, not the text
		// it saw at the last key event.
		barcode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9));
		// the on-screen keyboard then changes the number without key events
		barcode.setText("2000000000024");
		shown(activity, R.id.okButton).performClick();
		assertTrue(waitFor(() -> shown(activity, R.id.barcodeText) == null));
		assertEquals("2000000000024", text(activity, R.id.beneficiarioNumCarta));
		// The number must also be visible once the barcode screen has closed.
		assertTrue(onScreen(shown(activity, R.id.beneficiarioNumCarta)));

		shown(activity, R.id.puntiDonatiPanel).performClick();
		assertTrue("points not offered", waitFor(() -> shown(activity, R.id.donationText) != null));
		assertTrue("quantity screen off screen", onScreen(shown(activity, R.id.donationText)));
		assertEquals("Punti Fidaty", text(activity, R.id.promotionText));
		// With the default initiative the amount offered is 100, and the final balance is written
		// with a comma separator, 1,150.
		assertEquals("100", text(activity, R.id.donationText));
		assertEquals("1,150", text(activity, R.id.saldoFinaleText));

		// the card has points of two initiatives: the user picks the school one
		shown(activity, R.id.iniziativaPanel).performClick();
		// The initiative panel starts another activity; getNextStartedActivity takes its intent
		// from the shadow.
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(NCFSelectIniziativaActivity.class.getName(), pick.getComponent().getClassName());
		// Built from the same intent, so the picker gets the extras the app passed.
		Activity picker = Robolectric.buildActivity(NCFSelectIniziativaActivity.class, pick).setup().get();
		ListView iniziative = (ListView) picker.findViewById(R.id.iniziativeListView);
		assertEquals(2, iniziative.getCount());
		// Row 1, the second of two, is the school initiative; getChildAt(1) only supplies the view
		// argument.
		iniziative.performItemClick(iniziative.getChildAt(1), 1, iniziative.getItemIdAtPosition(1));
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and intent back to the donation screen, the step the
		// framework takes when the picker finishes.
		shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(waitFor(() -> text(activity, R.id.promotionText).equals("Punti per la scuola")));
		// After the switch the amount offered is 50 and the final balance 250, both for the school
		// initiative.
		assertEquals("50", text(activity, R.id.donationText));
		assertEquals("250", text(activity, R.id.saldoFinaleText));
		shown(activity, R.id.okButton).performClick();
		assertTrue(waitFor(() -> shown(activity, R.id.donationText) == null));
		assertEquals("50", text(activity, R.id.puntiDonatiPunti));

		shown(activity, R.id.confirmButton).performClick();
		// The confirm button opens an AlertDialog; its positive button sends the donation.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait needs both the post at the backend and the summary on screen.
		assertTrue("donation not posted", waitFor(() -> donation() != null && shown(activity, R.id.congratulationsText) != null));
		assertTrue("summary off screen", onScreen(shown(activity, R.id.congratulationsText)));
		// Each check passes the body as the message, so a failure prints what was posted. The
		// number of objects is sent as a JSON string, not as a number.
		assertTrue(donation(), donation().contains("\"codCartaDonante\":\"2000000000017\""));
		assertTrue(donation(), donation().contains("\"codCartaRicevente\":\"2000000000024\""));
		assertTrue(donation(), donation().contains("\"numeroOggetti\":\"50\""));
	}
}
