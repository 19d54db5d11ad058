/*
 * Downloads a catalogue zip from a caller-supplied endpoint, sending If-Modified-Since when a
 * previous modification date was given. The response's Last-Modified header is read before the
 * status branch and passed along with the bytes on 200, so the caller can keep it. A 304 triggers
 * getCatalogueZipNotModified, other statuses go to onNetworkCallFailed, and any Throwable goes to
 * getCatalogueZipFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.cookie.DateUtils;

public class GetCatalogueZipTask extends NetworkTask {

	public GetCatalogueZipTask(String endpoint, NetworkServiceListener listener, Date lastModified) {
		super(endpoint, listener, lastModified);
	}

	@Override
	public void runTask() {
		try {

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			
			if(mLastModifed != null) {
				// DateUtils.formatDate renders the date in the standard HTTP date format that
				// If-Modified-Since expects.
				String lmString = DateUtils.formatDate(mLastModifed);
				request.addHeader("If-Modified-Since", lmString);
			}
			
			HttpResponse response = mClient.execute(request);
			
			StatusLine status = response.getStatusLine();
			
			// Only the first Last-Modified header is kept. Without one, lastModified stays null
			// and is still passed along on success.
			Header header[] = response.getHeaders("Last-Modified");
			
			String lastModified = null;
			if(header != null && header.length>0){
				lastModified = header[0].getValue();
			}
			
			DLog.hard("LAST MODIFIED from server :"+lastModified);

			if (status.getStatusCode() == 200) {

				// getContentLength returns a negative number when the length is unknown. A null
				// result from loadAllWithListener is reported as a failed download with a null
				// Throwable.
				byte [] byteFile = loadAllWithListener(getInputStream(response),response.getEntity().getContentLength());
				if(byteFile == null){
					mListener.getCatalogueZipFailed(null);
				} else {
					mListener.getCatalogueZipPerformed(byteFile,lastModified);
				}

			} else if(status.getStatusCode() == 304){
				mListener.getCatalogueZipNotModified();
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.getCatalogueZipFailed(t);
		}
	}

}
