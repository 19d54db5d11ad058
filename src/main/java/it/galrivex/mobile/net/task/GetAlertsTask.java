/*
 * Fetches all alerts with one GET and splits the bound response into flyer, promo-store and store
 * alert models plus the wish alert, all delivered in a single getAlertsPerformed call. The body is
 * bound directly, without wrap. A non-200 status goes to onNetworkCallFailed. Any Throwable,
 * including a parse failure or one thrown by the listener itself, goes to getAlertsFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.AlertFlyers;
import it.galrivex.mobile.model.AlertPromoStores;
import it.galrivex.mobile.model.StoreAlerts;
import it.galrivex.mobile.model.wrapper.AlertItemsWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetAlertsTask extends NetworkTask {

	public GetAlertsTask(NetworkServiceListener listener) {
		super("https://app.retailer.example/imhotep/services/alert", listener);
	}

	@Override
	public void runTask() {

		try {
			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == 200) {

				byte[] json = loadAll(getInputStream(response));
				AlertItemsWrapper wrapper = mObjectMapper.readValue(json,
						AlertItemsWrapper.class);

				// Each alert group gets its own model type, while the wish alert is passed on
				// exactly as the wrapper returns it.
				mListener.getAlertsPerformed(
						new AlertFlyers(wrapper.getFlyerAlerts()),
						new AlertPromoStores(wrapper.getPromoAlerts()),
						new StoreAlerts(wrapper.getStoreAlerts()),
						wrapper.getWishAlert());

			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.getAlertsFailed(t);
		}

	}

}
