/*
 * Fetches the alert configuration list with a plain GET and hands it to the listener as an
 * AlertConfigs object. The body goes through wrap, is bound to an array wrapper, and the array is
 * copied into a mutable list. Non-200 statuses go to onNetworkCallFailed, while any Throwable,
 * including a parse error, goes to getAlertConfigsFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.AlertConfigs;
import it.galrivex.mobile.model.wrapper.AlertConfigArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetAlertConfigsTask extends NetworkTask {

	public GetAlertConfigsTask(NetworkServiceListener listener) {
		super("https://app.retailer.example/imhotep/services/alertconfig", listener);

	}

	@Override
	public void runTask() {

		try {

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == 200) {

				byte[] json = loadAll(getInputStream(response));
				// The String returned by wrap is turned back into bytes with getBytes, which uses
				// the platform default charset.
				String wrapped = wrap(json);
				AlertConfigArrayWrapper wrapper = mObjectMapper.readValue(
						wrapped.getBytes(), AlertConfigArrayWrapper.class);

				AlertConfigs alertConfigs = new AlertConfigs();
				// Arrays.asList returns a fixed-size view, so copying it into a new ArrayList lets
				// later code add or remove entries.
				alertConfigs.setAlertConfigs(new ArrayList<>(Arrays
						.asList(wrapper.getArray())));

				mListener.getAlertConfigsPerformed(alertConfigs);

			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.getAlertConfigsFailed(t);
		}
	}

}
