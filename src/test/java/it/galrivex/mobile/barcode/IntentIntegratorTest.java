/*
 * Checks how IntentIntegrator starts BarcodeActivity and reads its answer. initiateScan returns
 * null when it starts the scanner for a result; when no activity can take the scan, it shows the
 * given dialog and returns it. parseActivityResult gives a result only for
 * BarcodeActivity.REQUEST_CODE and a completed search; backing out gives null.
 */
package it.galrivex.mobile.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class IntentIntegratorTest {

	@Test
	public void scanStartsBarcodeActivityAndItsResultIsReadBack() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog downloadDialog = new AlertDialog.Builder(host).create();

		assertNull(IntentIntegrator.initiateScan(host, downloadDialog));
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(BarcodeActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(BarcodeActivity.REQUEST_CODE, started.requestCode);

		// The user types the code in the scanner (its manual search).
		BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class, started.intent).setup().get();
		// didManualSearch sets the scanner's result; the shadow's result code and intent are what
		// the host would get in onActivityResult.
		scanner.didManualSearch("8001234567890");
		IntentResult result = IntentIntegrator.parseActivityResult(started.requestCode,
				shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("8001234567890", result.getContents());
		// A typed code has no barcode format, so the format name comes back empty.
		assertEquals("", result.getFormatName());

		// Not a scan's request code: not a scan result, even with the same data.
		assertNull(IntentIntegrator.parseActivityResult(1001, shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent()));
	}

	@Test
	public void backOutOfTheScannerGivesNoResult() {
		BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
		// Back with no search yields no result, even with the right request code.
		scanner.onBackPressed();
		assertNull(IntentIntegrator.parseActivityResult(BarcodeActivity.REQUEST_CODE,
				shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent()));
	}

	@Test
	public void withoutAScannerTheGivenDialogIsShown() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Removing the activity from the package manager leaves the scan intent with no target,
		// which sends initiateScan to the dialog branch.
		shadowOf(host.getPackageManager()).removeActivity(new ComponentName(host, BarcodeActivity.class));
		AlertDialog downloadDialog = new AlertDialog.Builder(host).setMessage("Scarica").create();

		assertEquals(downloadDialog, IntentIntegrator.initiateScan(host, downloadDialog));
		assertEquals(true, downloadDialog.isShowing());
		assertNull(shadowOf(host).getNextStartedActivityForResult());
	}
}
