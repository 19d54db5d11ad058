package it.galrivex.mobile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.utils.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Credentials stored by GalrivexHD.saveCredentials are read back by UserCredentials.loadCredentials.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCredentialsTest {

	/**
	 * Any password will do: the test checks only that it is stored unreadable and comes back
	 * unchanged.
	 */
	private static final String PASSWORD = "abiphhc0FdqvE9clE=";

	/** Stored by the app's own saveCredentials (the activity only attached, not created). */
	private SharedPreferences store(String username, String password) {
		Context context = RuntimeEnvironment.getApplication();
		// Set before saving, as the encryption runs with this context.
		CryptoUtils.setApplicationContext(context);
		Robolectric.buildActivity(GalrivexHD.class).get().saveCredentials(username, password);
		return context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
	}

	@Test
	public void storedCredentialsAreEncryptedAndReadBack() {
		SharedPreferences prefs = store("mario.rossi@example.com", PASSWORD);

		String stored = prefs.getString("Password", null);
		// The stored password is hex text and holds no trace of the plain one.
		assertFalse(stored.contains(PASSWORD));
		assertTrue(stored.matches("[0-9A-Fa-f]+"));

		UserCredentials credentials = UserCredentials.loadCredentials(RuntimeEnvironment.getApplication());
		assertTrue(credentials.areValid());
		assertEquals("mario.rossi@example.com", credentials.getUsername());
		assertEquals(PASSWORD, credentials.getPassword());
	}

	@Test
	public void unreadableCredentialsAreDropped() {
		SharedPreferences prefs = store("mario", PASSWORD);
		String stored = prefs.getString("Password", null);
		// One byte short of a whole block: the cipher text never decrypts (another last byte could
		// still end in valid padding now and then).
		String broken = stored.substring(0, stored.length() - 2);
		// commit() writes at once, so loadCredentials reads the broken value.
		prefs.edit().putString("Password", broken).commit();

		UserCredentials credentials = UserCredentials.loadCredentials(RuntimeEnvironment.getApplication());
		// A value that fails to decrypt gives invalid credentials and removes both the username
		// and the password.
		assertFalse(credentials.areValid());
		assertNull(prefs.getString("Username", null));
		assertNull(prefs.getString("Password", null));
	}
}
