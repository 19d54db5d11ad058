/*
 * Resolves a PDF address without downloading it. It requests the endpoint with Accept
 * application/pdf and automatic redirects turned off, and expects a 303 whose first Location
 * header goes to getPdfPerformed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class GetPdfTask extends NetworkTask {

	public GetPdfTask(String endpoint, NetworkServiceListener listener) {
		super(endpoint, listener);
	}

	@Override
	public void runTask() {

		try {

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			HttpParams httpParameters = new BasicHttpParams();
			// With redirects off, the client returns the 303 itself so its Location can be read;
			// any other status, including 200, counts as a failure.
			httpParameters.setParameter("http.protocol.handle-redirects", false);
			request.setParams(httpParameters);
			request.addHeader("Accept", "application/pdf");
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();
			Header[] redirects = response.getHeaders("Location");

			if (status.getStatusCode() == 303) {

				// A 303 without a Location header makes this index throw, which reaches
				// onNetworkCallFailed as a Throwable.
				mListener.getPdfPerformed(redirects[0].getValue());

			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.onNetworkCallFailed(t);
		}
	}
}
