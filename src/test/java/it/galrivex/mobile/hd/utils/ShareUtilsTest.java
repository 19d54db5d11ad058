/*
 * Unit-tests the sharing helper's singleton on a bare activity, with no app setup. getToken must
 * return false and store nothing for an empty intent, for a callback lacking token and verifier,
 * and for a URI with another scheme. For a callback carrying both, it must return true and save
 * both query values in the "SharePreferences" file. resetFacebook must leave no cookie for that
 * site.
 */
package it.galrivex.mobile.hd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The new intent GalrivexHD hands to getToken is a Twitter authorisation only when it carries a
 * token and a verifier; logout ends the Facebook web session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareUtilsTest {

	/**
	 * JUnit creates one test instance per method, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

	private SharedPreferences prefs() {
		// Reads the same file name and mode the assertions expect the helper to write, so the keys
		// checked below are looked up where the helper stores them.
		return activity.getSharedPreferences("SharePreferences", Context.MODE_PRIVATE);
	}

	@Test
	public void onlyAnAuthorisedCallbackGivesAToken() {
		ShareUtils share = ShareUtils.getInstance();

		assertFalse(share.getToken(new Intent(), activity));
		// "denied=abc" carries neither value, and the tel: URI uses another scheme. Both must give
		// false and leave the token unset.
		assertFalse(share.getToken(new Intent(Intent.ACTION_VIEW, Uri.parse("galrivexhd://twitter?denied=abc")), activity));
		assertFalse(share.getToken(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:0212345")), activity));
		assertNull(prefs().getString("twitter_oauth_token", null));

		Intent callback = new Intent(Intent.ACTION_VIEW,
				Uri.parse("galrivexhd://twitter?oauth_token=tok123&oauth_verifier=ver456"));
		assertTrue(share.getToken(callback, activity));
		// The token and the verifier each come from their own query parameter of the callback URI.
		assertEquals("tok123", prefs().getString("twitter_oauth_token", null));
		assertEquals("ver456", prefs().getString("twitter_oauth_verifier", null));
	}

	@Test
	public void resetFacebookEndsTheFacebookWebSession() {
		CookieManager cookies = CookieManager.getInstance();
		cookies.setCookie("https://www.facebook.com", "c_user=42");

		ShareUtils.getInstance().resetFacebook(activity);

		assertNull(cookies.getCookie("https://www.facebook.com"));
	}
}
