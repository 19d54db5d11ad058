/*
 * Finds stores near a position by joining latitude, longitude and distance as path segments of the
 * endpoint, logging it, and issuing a GET. On 200 the wrapped body binds to a
 * StoresNearestArrayWrapper, whose array becomes a Stores list for getGeoStoresPerformed. Failures
 * use the getStoresFailed callbacks with an empty second argument.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.wrapper.StoresNearestArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetGeoStoresNearestTask extends NetworkTask {

	public GetGeoStoresNearestTask(String latitude, String longitude,
			String distance, NetworkServiceListener listener) {
		// The three strings are inserted unchanged, so 45.4, 9.1 and 5 give a URL ending in
		// /vicinoa/45.4/9.1/5.
		super("https://app.retailer.example/imhotep/services/store/vicinoa/" + latitude + "/"
				+ longitude + "/" + distance, listener);

		DLog.hard("https://app.retailer.example/imhotep/services/store/vicinoa/" + latitude + "/"
				+ longitude + "/" + distance);
	}

	@Override
	public void runTask() {

		try {

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == 200) {

				byte[] json = loadAll(getInputStream(response));
				String wrapped = wrap(json);
				StoresNearestArrayWrapper wrapper = mObjectMapper.readValue(
						wrapped.getBytes(), StoresNearestArrayWrapper.class);

				Stores stores = new Stores();
				stores.setStoresList(new ArrayList<>(Arrays
						.asList(wrapper.getArray())));

				mListener.getGeoStoresPerformed(stores);

			} else {
				mListener.getStoresFailed(status.getStatusCode(), "");
			}

		} catch (Exception t) {
			// Only Exception is caught here, unlike the sibling tasks that catch Throwable, so an
			// Error raised in runTask does not reach the listener.
			mListener.getStoresFailed(t, "");
		}

	}
}
