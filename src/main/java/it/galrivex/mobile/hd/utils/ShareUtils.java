package it.galrivex.mobile.hd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.CookieManager;

/**
 * Social sharing session helper: keeps the Twitter authorisation that comes back to the app as
 * a new intent, and ends the Facebook web session on logout.
 */
public class ShareUtils {

	private static final String PREFS_NAME = "SharePreferences";
	private static final String KEY_TWITTER_TOKEN = "twitter_oauth_token";
	private static final String KEY_TWITTER_VERIFIER = "twitter_oauth_verifier";

	private static ShareUtils sInstance;

	private ShareUtils() {
	}

	/**
	 * Synchronized so that threads racing on the first call share one instance.
	 */
	public static synchronized ShareUtils getInstance() {
		if (sInstance == null) {
			sInstance = new ShareUtils();
		}
		return sInstance;
	}

	/**
	 * Reads the Twitter authorisation callback: an intent whose data carries both oauth_token and
	 * oauth_verifier. The pair is kept for the share and true is returned; any other intent (a
	 * push, a relaunch, a denied authorisation) gives false and keeps nothing.
	 */
	public boolean getToken(Intent intent, Activity activity) {
		Uri uri = intent.getData();
		// An opaque uri, such as a mailto: one, has no query, and getQueryParameter would throw on
		// it.
		if (uri == null || uri.isOpaque()) {
			return false;
		}
		String token = uri.getQueryParameter("oauth_token");
		String verifier = uri.getQueryParameter("oauth_verifier");
		if (token == null || token.length() == 0 || verifier == null || verifier.length() == 0) {
			return false;
		}
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes before returning, so the pair is stored by the time true comes back. A
		// later callback overwrites it.
		prefs.edit().putString(KEY_TWITTER_TOKEN, token).putString(KEY_TWITTER_VERIFIER, verifier).commit();
		return true;
	}

	/**
	 * Signs Facebook out of the app's web views, where a Facebook sign-in keeps its session: their
	 * cookies are dropped.
	 */
	public void resetFacebook(Activity activity) {
		// Removes every cookie the web views hold, not only Facebook's.
		CookieManager.getInstance().removeAllCookie();
	}
}
