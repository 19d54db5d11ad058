/*
 * Checks how the push service handles two kinds of message after login, delivering each by
 * building and starting the service with a receive intent. A plain message must post one
 * notification with the expected title and text. That notification's content intent must open the
 * main activity carrying the push launch marker. A message whose collapse key is
 * "content_available" must post no notification and must instead lead to a successful
 * shopping-list sync call on the backend.
 */
package it.galrivex.mobile.hd.push;

import static it.galrivex.mobile.hd.SessionSteps.logIn;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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

/**
 * A push message reaching the app's GCM service after the user has logged in: a text message
 * becomes a notification that opens the app as a push launch; a "content_available" one syncs
 * the shopping lists silently instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class StaticRegistrationReceiverTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-push");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Builds the intent a push would arrive with, putting the text under "message" and the key
	 * under "collapse_key". It then runs the service's create and startCommand directly, with
	 * flags 0 and start id 1.
	 */
	private static void deliver(String message, String collapseKey) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("message", message);
		push.putExtra("collapse_key", collapseKey);
		Robolectric.buildService(StaticRegistrationReceiver.class, push).create().startCommand(0, 1);
	}

	@Test
	public void aMessageIsNotifiedAndASyncRequestSyncsSilently() throws Exception {
		GalrivexHD activity = startApp().get();
		logIn(activity, "mario.rossi", "prova123");
		// After plain logIn the test waits for the store locator list before sending any message.
		assertTrue("login not done", waitFor(() -> shown(activity, R.id.store_locator_list) != null));
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		deliver("Nuove offerte nel tuo negozio", "offerte");
		assertTrue("no notification", waitFor(() -> shadowOf(notifications).size() == 1));
		// The test expects the service to post this notification under id 1, and getNotification
		// looks it up by that id.
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals("Informazioni da Galrivex", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Nuove offerte nel tuo negozio", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The shadow returns the intent saved in the PendingIntent, so its target and extras can
		// be checked without sending it.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GalrivexHD.class.getName(), opens.getComponent().getClassName());
		assertEquals(StaticRegistrationReceiver.TAG_KEY_PUSH, opens.getStringExtra(StaticRegistrationReceiver.KEY_PUSH));

		// Cancelling first makes the final count of zero depend only on the sync message.
		notifications.cancelAll();
		deliver("Liste aggiornate", "content_available");
		assertTrue("no silent sync", waitFor(() -> backend.answers().contains("POST /imhotep/services/shoppinglist/sync 200")));
		assertEquals(0, shadowOf(notifications).size());
	}
}
