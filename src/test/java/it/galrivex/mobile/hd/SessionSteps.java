package it.galrivex.mobile.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.task.NetworkTask;
import it.galrivex.standin.BackendStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the session tests do as the user: start the app, wait for screens, log in. */
public final class SessionSteps {

	private SessionSteps() {
	}

	/**
	 * A fresh process (no CommonsBase, NetworkService or signed-in credentials left by an earlier
	 * test in this JVM), then the stand-in on the test's data.
	 */
	public static BackendStandIn startBackend(String dataFolder) throws Exception {
		// Nulls the static _instance by reflection, so this test does not see the CommonsBase an
		// earlier test in this JVM left behind.
		Field commons = CommonsBase.class.getDeclaredField("_instance");
		commons.setAccessible(true);
		commons.set(null, null);
		NetworkService.getInstance().shutdown();
		NetworkTask.logout();
		// replies to an earlier test's requests, still arriving, go to that test's screens
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			try {
				shadowOf(Looper.getMainLooper()).idle();
			} catch (RuntimeException forAnEarlierTest) {
				// not this test's
			}
		}
		// The data folder is the parent of its users subfolder on the classpath; without users,
		// getResource returns null and this throws.
		return BackendStandIn.start(new File(SessionSteps.class.getResource("/" + dataFolder + "/users").toURI()).getParentFile());
	}

	/** GalrivexHD from the manifest, up to the login screen after the bootstrap. */
	public static ActivityController<GalrivexHD> startApp() throws Exception {
		ActivityController<GalrivexHD> controller = Robolectric.buildActivity(GalrivexHD.class).setup();
		// setup() returns before the bootstrap's replies arrive, so the login button is waited for
		// instead of looked up once.
		if (!waitFor(() -> shown(controller.get(), R.id.login_button) != null)) {
			throw new AssertionError("login screen not shown");
		}
		return controller;
	}

	/** Idles the main looper while the network tasks run, until the condition holds (at most 20 s). */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 100 ms make the 20 s; idling comes before each check, so a condition
		// already met costs no sleep.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** The view with this id that the user sees (some ids occur in more than one panel). */
	public static View shown(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	private static View shown(View view, int id) {
		// A hidden view cuts off its whole subtree, and the first match in depth-first order wins.
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view, in this one, that shows this text. */
	public static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types the credentials on the login screen and taps Accedi. */
	public static void logIn(GalrivexHD activity, String username, String password) {
		((EditText) activity.findViewById(R.id.username)).setText(username);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login_button).performClick();
	}

	/** After the login: taps the first preferred store in the store locator, which opens home. */
	public static void logInToHome(GalrivexHD activity, String username, String password) throws Exception {
		logIn(activity, username, password);
		// More than one row, so position 1, tapped next, exists.
		if (!waitFor(() -> shown(activity, R.id.store_locator_list) != null
				&& ((ListView) shown(activity, R.id.store_locator_list)).getCount() > 1)) {
			throw new AssertionError("store locator not shown after the login");
		}
		ListView stores = (ListView) shown(activity, R.id.store_locator_list);
		// getChildAt(1) is the second laid-out row, which is adapter position 1 only while the
		// list sits at its top.
		stores.performItemClick(stores.getChildAt(1), 1, stores.getItemIdAtPosition(1));
		if (!waitFor(() -> shown(activity, R.id.home_login_button) != null)) {
			throw new AssertionError("home not shown");
		}
	}
}
