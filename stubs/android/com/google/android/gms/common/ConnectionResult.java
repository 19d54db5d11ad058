// Stand-in for Google Play services' ConnectionResult (the served play-services 8.4.0 AARs pull in
// support-v4 23 beside this app's 19.1.0, and on this host they find no services app): the status
// code that GooglePlayServicesUtil reports.
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
