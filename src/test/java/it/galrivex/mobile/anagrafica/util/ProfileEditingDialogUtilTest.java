/*
 * Calls ProfileEditingDialogUtil.showAlert on a Robolectric FragmentActivity and checks the alert
 * end to end: it shows the message, and pressing OK reaches the given listener with the positive
 * button's code and closes the alert.
 */
package it.galrivex.mobile.anagrafica.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ProfileEditingDialogUtilTest {

	@Test
	public void alertShowsTheMessageAndItsOkReachesTheListener() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final List<Integer> clicks = new ArrayList<Integer>();
		ProfileEditingDialogUtil.showAlert(activity, "Codice fiscale non valido", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clicks.add(which);
			}
		});
		// The alert is there only after the main looper runs, so the looper is idled before the
		// latest alert is read.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Codice fiscale non valido", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one click was recorded, with BUTTON_POSITIVE as which.
		assertEquals("[" + DialogInterface.BUTTON_POSITIVE + "]", clicks.toString());
		assertFalse(alert.isShowing());
	}
}
