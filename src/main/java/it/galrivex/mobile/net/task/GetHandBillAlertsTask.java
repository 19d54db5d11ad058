/*
 * Fetches flyer alerts with a GET, wraps the body and binds it to an AlertFlyerArrayWrapper. Its
 * entries are delivered as an AlertFlyers list through getHandbillAlertsPerformed. A non-200
 * status goes to onNetworkCallFailed and any Throwable goes to getHandbillAlertsFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.AlertFlyers;
import it.galrivex.mobile.model.wrapper.AlertFlyerArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetHandBillAlertsTask extends NetworkTask {

	public GetHandBillAlertsTask(NetworkServiceListener listener) {
		super("https://app.retailer.example/imhotep/services/alert/volantino", listener);
	}

	@Override
	public void runTask() {

		try {

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			// The object is created before the status check, but only the 200 branch fills it and
			// hands it to the listener.
			AlertFlyers handbillAlerts = new AlertFlyers();

			if (status.getStatusCode() == 200) {

				byte[] json = loadAll(getInputStream(response));
				String wrapped = wrap(json);
				AlertFlyerArrayWrapper wrapper = mObjectMapper.readValue(
						wrapped.getBytes(), AlertFlyerArrayWrapper.class);

				// The array is copied into a new ArrayList so the stored list is resizable instead
				// of a fixed-size view.
				handbillAlerts
						.setHandbillAlertsList(new ArrayList<>(Arrays
								.asList(wrapper.getArray())));

				mListener.getHandbillAlertsPerformed(handbillAlerts);

			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());

			}

		} catch (Throwable t) {
			mListener.getHandbillAlertsFailed(t);
		}

	}
}
