/*
 * Fetches data keyed by store codes. The response JSON object is read straight into an untyped map
 * and passed to the listener as is. Non-200 statuses and exceptions are reported through
 * getStoresFailed with an empty string.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetStoresSearchOvertimeDateTask extends NetworkTask {

	public GetStoresSearchOvertimeDateTask(String codici, NetworkServiceListener aListener) {
		// The codici string is fixed into the endpoint when the task is built. It is appended
		// after "?" without encoding, so it must already be a valid query string.
		super("https://app.retailer.example/imhotep/services/store/aperture/straordinarie?"+codici, aListener);
	}

	@Override
	public void runTask() {

		try {

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {

				DLog.hard("Managing the map...");
				// Jackson reads the stream directly, without buffering it. A LinkedHashMap keeps
				// the JSON key order. Nested objects become maps and arrays become lists, so the
				// caller must cast the values.
				Map<?, ?> map = mObjectMapper.readValue(getInputStream(response), LinkedHashMap.class );

				mListener.getStoresSearchOvertimeDatePerformed(map);
			} else {
				mListener.getStoresFailed(status.getStatusCode(), "");
			}
		} catch (Exception t) {
			mListener.getStoresFailed(t, "");
		}

	}

	
}
