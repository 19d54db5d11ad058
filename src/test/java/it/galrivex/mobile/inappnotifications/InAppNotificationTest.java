package it.galrivex.mobile.inappnotifications;

import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import it.galrivex.mobile.hd.R;
import it.galrivex.standin.BackendStandIn;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The backend's in-app notification for the login screen shows as a page over it, as many times
 * as its expiration count allows (here once: the next start shows none).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class InAppNotificationTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-inapp");
		// a fresh process: no helper kept from an earlier test
		Field helper = InAppHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		// The field is static, so a null receiver clears it.
		helper.set(null, null);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Only in-app notification dialogs count, as other dialogs may be shown too.
	 */
	private int notificationsShown() {
		int shown = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof InAppNotificationDialog) {
				shown++;
			}
		}
		return shown;
	}

	@Test
	public void theLoginNotificationShowsOnlyAsOftenAsItsCount() throws Exception {
		startApp();
		// The notifications request must have been answered before the dialog is awaited.
		assertTrue(waitFor(() -> backend.answers().contains("GET /imhotep/services/inappnotifications 200")));
		// it comes up a second after the screen
		assertTrue("notification not shown", waitFor(() -> {
			// The looper clock moves 200 ms per try, letting the delayed show run; the wait ends
			// once exactly one is shown.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return notificationsShown() == 1;
		}));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("http://app.grocer.example/imhotep_images/supermercato/mobile/html/avviso.html",
				shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());
		dialog.dismiss();

		// the next start asks again, but the notification has been shown its one time
		startApp();
		// Waits for a second answer to the same request: its last index then passes its first.
		assertTrue(waitFor(() -> backend.answers().lastIndexOf("GET /imhotep/services/inappnotifications 200")
				> backend.answers().indexOf("GET /imhotep/services/inappnotifications 200")));
		// Two seconds is past the one-second delay, so a second notification would be showing by
		// now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, notificationsShown());
	}
}
