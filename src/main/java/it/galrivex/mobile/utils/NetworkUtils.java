package it.galrivex.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;

/**
 * The Class NetworkUtils.
 * 
 */
public class NetworkUtils
{

	/**
	 * Identifies the status of connectivity.
	 */
	public enum ConnectivityStatus
	{
		NOT_CONNECTED, CONNECTED_WIFI, CONNECTED_CELLULAR
	}

	/** A userAgentString for identify the application to WS. */
	private static String mUAS = null;

	/** The application version. */
	private static String appVersion = null;

	/**
	 * Gets the connectivity status.
	 * 
	 * @param context
	 *            the context
	 * @return the connectivity status
	 */
	public static ConnectivityStatus getConnectivityStatus(final Context context)
	{

		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null)
		{

			// Only wifi and mobile count; any other active network type reports NOT_CONNECTED.
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
			{

				return ConnectivityStatus.CONNECTED_WIFI;
			}
			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				return ConnectivityStatus.CONNECTED_CELLULAR;
			}

		}
		return ConnectivityStatus.NOT_CONNECTED;
	}

	/**
	 * Set the userAgentString for UA parameters for HttpRequests.
	 * 
	 * @param c
	 *            context
	 */
	public static void setUserAgentInformations(final Context c)
	{

		mUAS = Utils.getUserAgentString(c);
		try
		{
			// versionCode as text, e.g. 42 gives "42"; on failure appVersion stays null.
			appVersion = Integer.toString(c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode);
		}
		catch (Exception e)
		{}
	}

	/**
	 * Create an httpPostRequest with Particular User Agent String.
	 * 
	 * @param endpoint
	 * @return
	 */
	public static HttpPost createHttpPostRequest(String endpoint)
	{
		HttpPost request = new HttpPost(endpoint);
		addCustomHeaders(request, true);
		return request;
	}

	/**
	 * Create an httpGetRequest with Particular User Agent String.
	 * 
	 * @param endpoint
	 * @return
	 */
	public static HttpGet createHttpGetRequest(String endpoint, boolean gZip)
	{
		HttpGet request = new HttpGet(endpoint);
		addCustomHeaders(request, gZip);
		return request;
	}

	public static HttpGet createHttpGetRequest(String endpoint)
	{
		return createHttpGetRequest(endpoint, true);
	}

	/**
	 * Create an httpPutRequest with Particular User Agent String.
	 * 
	 * @param endpoint
	 * @return
	 */
	public static HttpPut createHttpPutRequest(String endpoint)
	{
		HttpPut request = new HttpPut(endpoint);
		addCustomHeaders(request, true);
		return request;
	}

	public static HttpDelete createHttpDeleteRequest(String endpoint)
	{
		HttpDelete request = new HttpDelete(endpoint);
		addCustomHeaders(request, true);
		return request;
	}

	/**
	 * Add a set of custom headers.
	 * 
	 * @param request
	 */
	private static void addCustomHeaders(HttpRequest request, boolean gZip)
	{
		// Image downloads pass false so the raw bytes can be decoded without decompressing.
		if (gZip)
		{
			request.addHeader("Accept-Encoding", "gzip,deflate,sdch");
		}
		// mUAS is null until setUserAgentInformations runs, so call that at startup before
		// building requests.
		request.addHeader("User-Agent", mUAS);
		request.addHeader("X-Installation-Identifier", Installation.getInstallationId());
		request.addHeader("X-OS-Name", "android");
		String osversion = android.os.Build.VERSION.RELEASE;
		request.addHeader("X-OS-Version", osversion);
		String device = android.os.Build.MODEL;
		request.addHeader("X-Device-Model", device);
	}

	/**
	 * Get the userAgentString.
	 * 
	 * @return
	 */
	public static String getUserAgentString()
	{
		return mUAS;
	}
}
