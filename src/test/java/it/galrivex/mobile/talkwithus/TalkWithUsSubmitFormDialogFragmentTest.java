/*
 * Checks that TalkWithUsSubmitFormDialogFragment reports each button to its hosting activity
 * through AlertDialogListener: the negative button calls NoPressed and the positive one calls
 * OkPressed. Host records the calls in order, so one list shows both which method ran and how
 * often. Two fragments are shown one after the other under different tags, and the looper is idled
 * after each show and each click.
 */
package it.galrivex.mobile.talkwithus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import it.galrivex.mobile.dictionary.Dictionary;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TalkWithUsSubmitFormDialogFragmentTest {

	/**
	 * Test activity that records each listener callback as a word in answers.
	 */
	public static class Host extends FragmentActivity implements TalkWithUsSubmitFormDialogFragment.AlertDialogListener {
		final List<String> answers = new ArrayList<String>();

		public void OkPressed() {
			answers.add("ok");
		}

		public void NoPressed() {
			answers.add("no");
		}
	}

	@Test
	public void eachButtonReachesItsOwnAnswer() {
		Dictionary.init(RuntimeEnvironment.getApplication(), false);
		Host host = Robolectric.buildActivity(Host.class).setup().get();

		new TalkWithUsSubmitFormDialogFragment().show(host.getSupportFragmentManager(), "submit");
		// Idles the looper so the show() transaction commits and the dialog exists before
		// getLatestAlertDialog() reads it.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A new fragment under its own tag, so the positive button is tested on a fresh dialog.
		new TalkWithUsSubmitFormDialogFragment().show(host.getSupportFragmentManager(), "submit2");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// "[no, ok]" shows that each button called its own method exactly once, in the order the
		// buttons were pressed.
		assertEquals("[no, ok]", host.answers.toString());
	}
}
