/*
 * Drives the HD app on a large landscape screen through a special initiative, against a backend
 * started from the special-initiative fixture. It covers the initiative's landing page, its
 * rewards, leaving before its banners load, and coming back after the system rebuilds the
 * activity. Each test gets a fresh backend in setUp and stops it in tearDown. Helpers from the
 * session steps and the rewards test open the section and read texts. The first test also holds a
 * local server socket whose queued connections are answered only at the end, so the banner
 * requests are still open when the user leaves.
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

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.R;
import it.galrivex.standin.BackendStandIn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A special initiative among the Fidaty world sections opens its landing page (title, menu, FAQ button) and its rewards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class IniziativaSpecialeHDFragmentTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-special-initiative");
		// A sticky broadcast is kept after it is sent, so a connectivity receiver that the app
		// registers later still gets it when it registers.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Answers one held request with a PNG, as a slow image server would once let go. */
	private static void answerWithImage(ServerSocket images) throws Exception {
		// Blocks in accept until a connection is queued; with the 2 s timeout set by the test, it
		// throws SocketTimeoutException when none comes, and the client socket is closed once the
		// answer is written.
		try (Socket client = images.accept()) {
			BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
			// Skips the request line and headers up to the blank line that ends them; nothing
			// after that is read.
			while (!request.readLine().isEmpty()) {
				// the request's headers
			}
			byte[] png = Files.readAllBytes(Paths.get("src/test/resources/standin-home/www/img/banner.png"));
			// Content-Length and Connection: close tell the client where the image ends, and
			// closing the socket after the write ends the exchange.
			client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			client.getOutputStream().write(png);
		}
	}

	@Test
	public void initiativeSectionShowsItsLandingPageAndRewards() throws Exception {
		// the landing page's banner comes from a server that answers only when the test lets it
		ServerSocket images = new ServerSocket(8087, 5, InetAddress.getByName("localhost"));
		// Bound before the app starts, so connections wait in the backlog of 5 until accepted; the
		// 2 s accept timeout is what later ends the answering loop.
		images.setSoTimeout(2000);
		GalrivexHD activity = startApp().get();
		tapItem(openFidatyWorld(activity, 4), 3);
		assertTrue("initiative not shown", waitFor(() -> shown(activity, R.id.titleIniziative) != null
				&& text(activity, R.id.titleIniziative).equals("Raccolta di Natale")));
		assertTrue(backend.answers().contains("GET /imhotep/services/fidaty/iniziativespeciali/natale 200"));
		assertEquals("Premi della raccolta", text(activity, R.id.text));
		assertEquals("Domande frequenti", text(activity, R.id.faqButton));

		View row = shown(activity, R.id.text);
		// Climbs from the text to its nearest clickable ancestor, the view a finger would tap.
		while (!row.isClickable()) {
			row = (View) row.getParent();
		}
		row.performClick();
		assertTrue("initiative rewards not shown", waitFor(() -> shown(activity, R.id.productTitle) != null));
		assertEquals("Premi della raccolta", text(activity, R.id.titleIniziative));
		assertEquals("Peluche renna", text(activity, R.id.productTitle));

		// back on the landing page (loaded again), the user goes to the promotions before the
		// banners arrive; they land afterwards, and nothing breaks
		activity.onBackPressed();
		assertTrue("landing page not shown again", waitFor(() -> shown(activity, R.id.text) != null));
		// Taken while the landing page is shown; after leaving, shown no longer finds it, yet this
		// same view is checked at the end.
		ImageView banner = (ImageView) shown(activity, R.id.iniziativaBannerImage);
		activity.findViewById(R.id.button_promo).performClick();
		assertTrue("initiative not left", waitFor(() -> shown(activity, R.id.titleIniziative) == null));
		try (ServerSocket held = images) {
			// Answers every held request, then one more accept waits 2 s; its timeout means none
			// is left, so the test need not know how many images were asked for.
			while (true) {
				try {
					answerWithImage(held);
				} catch (SocketTimeoutException noneLeft) {
					break;
				}
			}
		}
		// The view of the page already left must still get its drawable once the answers are out.
		assertTrue("banner not handled", waitFor(() -> banner.getDrawable() != null));
	}

	@Test
	public void theInitiativeComesBackWhenTheSystemRebuildsTheActivity() throws Exception {
		ActivityController<GalrivexHD> app = startApp();
		tapItem(openFidatyWorld(app.get(), 4), 3);
		assertTrue("initiative not shown", waitFor(() -> shown(app.get(), R.id.titleIniziative) != null));
		// the system destroys the activity in the background, then rebuilds it from its saved state
		Bundle saved = new Bundle();
		// saveInstanceState fills the bundle before destroy, in the order the system uses; the
		// rebuilt activity gets that bundle through setup.
		app.pause().stop().saveInstanceState(saved).destroy();
		GalrivexHD rebuilt = Robolectric.buildActivity(GalrivexHD.class).setup(saved).get();
		assertTrue("initiative not shown again", waitFor(() -> shown(rebuilt, R.id.titleIniziative) != null
				&& text(rebuilt, R.id.titleIniziative).equals("Raccolta di Natale")));
		assertEquals("Premi della raccolta", text(rebuilt, R.id.text));
	}
}
