/*
 * Reads a username and password pair from the private UserPreferences file, turning each stored
 * string back into text through CryptoUtils. areValid reports whether both values came back.
 */
package it.galrivex.mobile.model;

import android.content.Context;
import android.content.SharedPreferences;

import it.galrivex.mobile.utils.CryptoUtils;

/**
 * POJO containing user credentials
 *
 */
public class UserCredentials {
	private String username;
	private String password;
	
	public String getPassword() {
		return password;
	}
	
	public String getUsername() {
		return username;
	}

	/**
	 * loadCredentials always returns an object, so this is the check that tells callers whether
	 * usable credentials were found.
	 */
	public boolean areValid() {
		return (username != null && password != null);
	}

	/**
	 * Loads from preferences an existing user's credentials
	 */
	public static UserCredentials loadCredentials(Context context) {
		UserCredentials userCredentials = new UserCredentials();

		SharedPreferences loggedUserPreferences = context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
		String encryptedUsername = loggedUserPreferences.getString("Username", null);
		String encryptedPassword = loggedUserPreferences.getString("Password", null);

		// Both keys must exist; if either is missing, the result has both fields null.
		if (encryptedUsername != null && encryptedPassword != null) {
			try {
				// The context is handed to CryptoUtils before either conversion.
				CryptoUtils.setApplicationContext(context);
				userCredentials.username = CryptoUtils.decrypt(CryptoUtils.hexStringToByteArray(encryptedUsername));
				userCredentials.password = CryptoUtils.decrypt(CryptoUtils.hexStringToByteArray(encryptedPassword));
			} catch (Exception e) {
				SharedPreferences.Editor editor = loggedUserPreferences.edit();
				editor.remove("Username");
				editor.remove("Password");
				editor.commit();
			}
		}
		return userCredentials;
	}
}
