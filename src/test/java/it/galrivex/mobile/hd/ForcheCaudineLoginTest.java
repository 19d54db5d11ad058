/*
 * Runs the whole login against a backend that refuses the first check with 412. The test waits for
 * GalrivexHD to start FCLoginActivity for a result, presses continue on that page while home is
 * stopped, and hands the page's result back. It then checks that the second check succeeds and
 * that the welcome text shows.
 */
package it.galrivex.mobile.hd;

import static it.galrivex.mobile.hd.SessionSteps.logIn;
import static it.galrivex.mobile.hd.SessionSteps.shown;
import static it.galrivex.mobile.hd.SessionSteps.startApp;
import static it.galrivex.mobile.hd.SessionSteps.startBackend;
import static it.galrivex.mobile.hd.SessionSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import it.galrivex.mobile.forchecaudine.FCLoginActivity;
import it.galrivex.standin.BackendStandIn;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The backend answers a login with 412 and the page the user must pass first: the app opens it
 * (FCLoginActivity) and, when the user goes on, logs in again with the same credentials.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ForcheCaudineLoginTest {

	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = startBackend("standin-forchecaudine");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void theLoginGoesOnAfterTheForcheCaudinePage() throws Exception {
		ActivityController<GalrivexHD> controller = startApp();
		GalrivexHD activity = controller.get();
		logIn(activity, "mario.rossi", "prova123");

		// A one-slot array lets the lambda given to waitFor keep the intent it polled, since
		// lambdas can only read effectively final locals.
		ShadowActivity.IntentForResult[] page = new ShadowActivity.IntentForResult[1];
		assertTrue("the page is not opened",
				waitFor(() -> (page[0] = shadowOf(activity).getNextStartedActivityForResult()) != null));
		assertEquals(FCLoginActivity.class.getName(), page[0].intent.getComponent().getClassName());
		assertEquals(GalrivexHD.FORCHECAUDINE_REQUEST_CODE, page[0].requestCode);
		assertEquals("https://www.grocer.example/forche/conferma", page[0].intent.getStringExtra("forcheUrl"));

		// the page covers the app until the user goes on
		controller.pause().saveInstanceState(new Bundle()).stop();
		Activity fc = Robolectric.buildActivity(FCLoginActivity.class, page[0].intent).setup().get();
		fc.findViewById(it.galrivex.mobile.common.R.id.fc_login_continue_button).performClick();
		controller.restart();
		// receiveResult calls onActivityResult with the page's result code and data, and the
		// second login is expected to follow from it.
		shadowOf(activity).receiveResult(page[0].intent, shadowOf(fc).getResultCode(), shadowOf(fc).getResultIntent());
		controller.resume();

		assertTrue("not logged in after the page", waitFor(() -> shown(activity, R.id.welcome_text) != null));
		assertEquals("Mario Rossi", ((TextView) shown(activity, R.id.welcome_text)).getText().toString());
		// Only checkForche answers are kept and 401s are left out; the expected pair is the
		// refusal and then the success.
		assertEquals(Arrays.asList("GET /imhotep/services/user/checkForche 412", "GET /imhotep/services/user/checkForche 200"),
				backend.answers().stream().filter(a -> a.contains("checkForche") && !a.endsWith(" 401"))
						.collect(Collectors.toList()));
	}
}
