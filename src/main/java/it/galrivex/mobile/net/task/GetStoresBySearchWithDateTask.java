/*
 * Runs the same store search and parsing flow as the city search. Here the caller supplies the
 * entire query string, which is appended to the store endpoint unchanged. On a 200 response the
 * listener gets a normalized Stores list. Non-200 statuses and exceptions go to getStoresFailed
 * with an empty string.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.wrapper.StoreArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetStoresBySearchWithDateTask extends NetworkTask {

	private String mQuery;

	public GetStoresBySearchWithDateTask(String query, NetworkServiceListener aListener) {
		super("https://app.retailer.example/imhotep/services/store", aListener);
		mQuery = query;
	}

	@Override
	public void runTask() {

		try {

			// mQuery is appended verbatim after "?", so it must already be URL-encoded. For
			// example, "a=1&b=2" gives ".../services/store?a=1&b=2".
			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint+"?"+mQuery);
			// Logs the full request URI, including the caller's query, before the request is sent.
			DLog.hard(request.getURI().toString());
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();
			
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				byte[] json = loadAll(getInputStream(response));

				// Wrap the returned JSON content so it can be read into an array wrapper.
				String wrapped = wrap(json);
				
				StoreArrayWrapper wrapper = mObjectMapper.readValue(wrapped.getBytes(), StoreArrayWrapper.class);
				wrapper.normalize();
				Stores mStores = new Stores();
				// The array is copied into a new ArrayList for the same reason as in the city
				// search: Arrays.asList only gives a fixed-size view.
				mStores.setStores(new ArrayList<>(Arrays.asList(wrapper.getArray())));
				mListener.getStoresBySearchPerformed(mStores);
			} else {
				mListener.getStoresFailed(status.getStatusCode(), "");
			}
		} catch (Exception t) {
			mListener.getStoresFailed(t, "");
		}

	}

	
}
