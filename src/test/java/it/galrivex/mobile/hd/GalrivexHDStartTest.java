/*
 * Checks a fresh start of GalrivexHD, driven through SessionSteps. Before each test, startBackend
 * clears what an earlier test left in the JVM and starts BackendStandIn on the "standin" data. The
 * test then brings the app up to the login screen, and after each test the backend is stopped,
 * whether the test passed or failed.
 */
package it.galrivex.mobile.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import it.galrivex.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A fresh install starts from the manifest, bootstraps against the backend and shows the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class GalrivexHDStartTest {

	private BackendStandIn backend;

	@Before
	public void startBackend() throws Exception {
		backend = SessionSteps.startBackend("standin");
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	@Test
	public void freshInstallShowsTheLoginScreenAfterTheBootstrap() throws Exception {
		// startApp already throws if the login button never becomes visible, so the asserts below
		// check the rest of that screen.
		GalrivexHD activity = SessionSteps.startApp().get();
		assertEquals("Accedi al mondo Mercatino", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertTrue(activity.findViewById(R.id.username) instanceof EditText);
		assertTrue(activity.findViewById(R.id.password) instanceof EditText);
		assertTrue(activity.findViewById(R.id.guest_button) instanceof Button);
		assertTrue(activity.findViewById(R.id.registration_button).isShown());
		// The answers' text is the failure message, so a missing config request shows every
		// request the app did make.
		assertTrue(backend.answers().toString(), backend.answers().toString().contains("GET /imhotep/services/config 200"));
	}
}
