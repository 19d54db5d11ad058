/*
 * Sends a navigation log entry as a GET request with three custom headers. The caller supplies no
 * listener and gets no result. Success, other statuses and exceptions are only written to the
 * Android debug log.
 */
package it.galrivex.mobile.net.task;

import android.util.Log;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class LogSectionTask extends NetworkTask {

	private String functionality;
	private String step;
	private String xParams;

	public LogSectionTask(String functionality, String step, String xParams) {
		// A fresh NetworkServiceListener is created here, so no caller is notified of the outcome.
		super("https://app.retailer.example/imhotep/services/navigationlogger/log", new NetworkServiceListener());

		this.functionality = functionality;
		this.step = step;
		this.xParams = xParams;
	}

	@Override
	public void runTask() {
		try {

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			// The functionality, step and extra params are sent as request headers rather than in
			// the URL.
			request.addHeader("X-Functionality", functionality);
			request.addHeader("X-Functionality-Step", step);
			request.addHeader("X-Params", xParams);

			HttpResponse response = mClient.execute(request);
			
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {
				Log.d(getTag(), "Log succesfully");
			} else {
				// A non-200 status is only logged with its code, and there is no retry.
				Log.d(getTag(), "Log succesfully with status code: " + status.getStatusCode());
			}
		} catch (Exception ex) {
			Log.d(getTag(), "Log failed with exception:" + ex.getMessage());
		}
	}

	/**
	 * Builds the log tag from all three values. For example, "cart", "open" and "x" give
	 * "LogSectionTask-cart-open-x".
	 */
	private String getTag() {
		return "LogSectionTask-" + functionality + "-" + step + "-" + xParams;
	}
}
