/*
 * Searches stores by city name. The city goes into a GET request as the "comune" query parameter.
 * On a 200 response the body is read, passed through wrap(), parsed into a StoreArrayWrapper and
 * normalized, and the listener gets a Stores list. A non-200 status or any exception goes to
 * getStoresFailed with an empty string as its second argument.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.Stores;
import it.galrivex.mobile.model.wrapper.StoreArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class GetStoresBySearchTask extends NetworkTask {

	private String mCity;

	public GetStoresBySearchTask(String aCity, NetworkServiceListener aListener) {
		super("https://app.retailer.example/imhotep/services/store", aListener);
		mCity = aCity;
	}

	@Override
	public void runTask() {

		try {

			// And build our HTTP request and then fetch the JSON data.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The parameter is form-encoded as UTF-8, so a city such as "Reggio Emilia" is sent as
			// "comune=Reggio+Emilia".
			NameValuePair cityParameter = new BasicNameValuePair("comune", mCity);
			params.add(cityParameter);
			String queryString = URLEncodedUtils.format(params, "utf-8");

			// The base endpoint has no query of its own, so the encoded parameters are joined to
			// it with a single "?".
			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint+"?"+queryString);
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();
			
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				byte[] json = loadAll(getInputStream(response));

				// Wrap the returned JSON content so it can be read into an array wrapper.
				String wrapped = wrap(json);
				
				// getBytes() re-encodes the wrapped text with the platform default charset before
				// Jackson reads it.
				StoreArrayWrapper wrapper = mObjectMapper.readValue(wrapped.getBytes(), StoreArrayWrapper.class);
				wrapper.normalize();
				Stores mStores = new Stores();
				// Arrays.asList returns a fixed-size view of the array, so its contents are copied
				// into a new ArrayList that Stores can hold and modify.
				mStores.setStores(new ArrayList<>(Arrays.asList(wrapper.getArray())));
				mListener.getStoresBySearchPerformed(mStores);
			} else {
				// Only the status code is reported here, with an empty string in the second
				// argument.
				mListener.getStoresFailed(status.getStatusCode(), "");
			}
		} catch (Exception t) {
			mListener.getStoresFailed(t, "");
		}

	}

	
}
