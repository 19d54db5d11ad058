/*
 * Runs NetworkService's singleton against one BackendStandIn shared by the whole class. A listener
 * collects what each call reports by appending every callback argument to one queue. setUp points
 * the singleton at a fresh temporary cache folder, and tearDown logs out and shuts it down, so no
 * session or cache carries into the next test. Tests read results in arrival order with next() and
 * cast each one to the type the expected callback delivers.
 */
package it.galrivex.mobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import it.galrivex.mobile.model.ConfigList;
import it.galrivex.mobile.model.SettingMap;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.net.task.NetworkTask;
import it.galrivex.standin.BackendStandIn;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * NetworkService's own calls against the backend stand-in, with the data in
 * src/test/resources/standin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkServiceTest {

	private static BackendStandIn backend;

	@Rule
	public TemporaryFolder cacheDir = new TemporaryFolder();

	/** What reached the listener, in order. */
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

	/**
	 * Success and failure callbacks feed the same queue, so a wrong outcome shows up in the test
	 * as a failed cast or a mismatched value.
	 */
	private final NetworkServiceListener listener = new NetworkServiceListener() {
		@Override
		public void getUserPerformed(User user) {
			results.add(user);
		}

		@Override
		public void getUserFailed(Throwable reason) {
			results.add(reason);
		}

		@Override
		public void getConfigPerformed(Map<String, ConfigList> configMap) {
			results.add(configMap);
		}

		@Override
		public void getConfigFailed(Throwable reason) {
			results.add(reason);
		}

		@Override
		public void onNetworkCallSucceeded() {
			results.add("ok");
		}

		@Override
		public void onNetworkCallFailed(int errorCode) {
			results.add(errorCode);
		}
	};

	@BeforeClass
	public static void startBackend() throws Exception {
		// The resource is used only to find its folder on disk, and that folder's parent is the
		// root the backend serves from.
		backend = BackendStandIn.start(
				new File(NetworkServiceTest.class.getResource("/standin/users").toURI()).getParentFile());
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void setUp() {
		// A new empty folder for each test means the config test's first call cannot be answered
		// from an earlier test's cache.
		NetworkService.getInstance().setCacheDir(cacheDir.getRoot());
	}

	@After
	public void tearDown() {
		NetworkService.getInstance().logout();
		NetworkService.getInstance().shutdown();
	}

	/** The password as LoginFragment sends it. */
	private static String typed(String password) {
		// Base64.DEFAULT ends the text with a newline, so "prova123" becomes "BASE64cHJvdmExMjM="
		// followed by a line break.
		return "BASE64" + Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
	}

	private Object next() throws InterruptedException {
		// poll returns null after 30 seconds, and the assertion turns that into a failure instead
		// of a hang.
		Object result = results.poll(30, TimeUnit.SECONDS);
		assertNotNull("nothing reached the listener", result);
		return result;
	}

	@Test
	public void loginGivesTheUserWithTheRightPasswordAnd401WithAWrongOne() throws Exception {
		NetworkService.getInstance().getUser("mario.rossi", typed("prova123"), listener);
		User user = (User) next();
		assertEquals("Rossi", user.getSurname());
		assertEquals("2000000000017", user.getElencoFidatiCards().get(0).getCardCode());

		NetworkService.getInstance().getUser("mario.rossi", typed("prova124"), listener);
		// Only onNetworkCallFailed enqueues an Integer, so 401 matches just that callback; a
		// Throwable from getUserFailed would not equal it.
		assertEquals(401, next());
	}

	@Test
	public void configGivesTheConfigMapAndTheCachedCopyWhenTheServerAnswers304() throws Exception {
		for (int call = 0; call < 2; call++) {
			// The first call fills the cache, and the second gets 304 but must still deliver the
			// same map from the cached copy.
			NetworkService.getInstance().getConfig(listener);
			@SuppressWarnings("unchecked")
			Map<String, ConfigList> config = (Map<String, ConfigList>) next();
			assertEquals("800 000 000", ((SettingMap) config.get("setting")).getSetting("telefono"));
			assertEquals("Parcheggio", config.get("servizi").getConfigList().get(0).getDescription());
		}
		List<String> answers = backend.answers();
		assertEquals("GET /imhotep/services/config 304", answers.get(answers.size() - 1));
	}

	@Test
	public void talkWithUsPostsTheMessageTheTaskBuilt() throws Exception {
		// The post reads its credentials from these static fields rather than from a login made in
		// this test.
		NetworkTask.mUsername = "mario.rossi";
		NetworkTask.mPassword = typed("prova123");
		NetworkService.getInstance().postTalkWithUs(listener, "Negozi", "Perché chiude alle 20?");
		assertEquals("ok", next());

		List<BackendStandIn.Received> received = backend.received();
		BackendStandIn.Received post = received.get(received.size() - 1);
		assertEquals("POST /imhotep/services/parlaconnoi", post.method + " " + post.path);
		// startsWith lets a charset parameter follow the media type.
		assertTrue(post.headers.get("Content-type").startsWith("application/json"));
		JSONObject body = new JSONObject(post.bodyText());
		assertEquals("Negozi", body.getString("reason"));
		// The accented character checks that the text survives the request's encoding.
		assertEquals("Perché chiude alle 20?", body.getString("message"));
	}
}
