/*
 * Drives a BaseDialog shown on a Robolectric activity through its progress and its alert. Each
 * async call only posts work to the main looper, so the test idles that looper after every call
 * before it checks the result.
 */
package it.galrivex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class BaseDialogTest {

	@Test
	public void progressComesAndGoesAndTheAlertsOkClosesTheDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BaseDialog dialog = new BaseDialog(activity);
		dialog.show();

		dialog.showProgressAsync();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress is a dialog of its own, not the BaseDialog, and it must be showing.
		assertTrue(progress != dialog && progress.isShowing());
		dialog.hideProgressAsync();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());

		dialog.showUserDialogAsyncAndCloseDialog("Errore di rete");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Errore di rete", shadowOf(alert).getMessage().toString());
		// The alert alone leaves the dialog open; only the alert's OK closes it, once the looper
		// has run the click.
		assertTrue(dialog.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
