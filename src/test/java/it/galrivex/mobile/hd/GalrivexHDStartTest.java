package it.galrivex.mobile.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.standin.BackendStandIn;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A fresh install starts from the manifest, bootstraps against the backend and shows the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class GalrivexHDStartTest {

	private BackendStandIn backend;

	@Before
	public void startBackend() throws Exception {
		// a fresh process: no shared state left by the tests before this one
		Field commons = CommonsBase.class.getDeclaredField("_instance");
		commons.setAccessible(true);
		commons.set(null, null);
		backend = BackendStandIn.start(new File(getClass().getResource("/standin/users").toURI()).getParentFile());
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	@Test
	public void freshInstallShowsTheLoginScreenAfterTheBootstrap() throws Exception {
		GalrivexHD activity = Robolectric.buildActivity(GalrivexHD.class).setup().get();
		View login = null;
		for (int i = 0; i < 300 && (login == null || !login.isShown()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			login = activity.findViewById(R.id.login_button);
		}
		assertTrue("login screen not shown", login != null && login.isShown());
		assertEquals("Accedi al mondo Mercatino", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertTrue(activity.findViewById(R.id.username) instanceof EditText);
		assertTrue(activity.findViewById(R.id.password) instanceof EditText);
		assertTrue(activity.findViewById(R.id.guest_button) instanceof Button);
		assertTrue(activity.findViewById(R.id.registration_button).isShown());
		assertTrue(backend.answers().toString(), backend.answers().toString().contains("config"));
	}
}
