// Stand-in for Google Play services' GooglePlayServicesUtil (the served play-services 8.4.0 AARs
// pull in support-v4 23 beside this app's 19.1.0, and on this host they find no services app, so
// push registration would never start). The push service it checks for is the stand-in
// GoogleCloudMessaging, which is always there.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** The stand-in has no services app for the user to install, enable or update. */
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}
}
