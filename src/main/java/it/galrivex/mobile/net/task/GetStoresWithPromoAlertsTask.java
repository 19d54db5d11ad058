/*
 * Downloads the list of stores that have new promo alerts. On a 200 response the body is read,
 * passed through wrap() and parsed into an AlertPromoStoreArrayWrapper, and its array is handed
 * over as an AlertPromoStores list. Other statuses and thrown errors are reported through two
 * different listener callbacks.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.AlertPromoStores;
import it.galrivex.mobile.model.wrapper.AlertPromoStoreArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetStoresWithPromoAlertsTask extends NetworkTask {

	public GetStoresWithPromoAlertsTask(NetworkServiceListener aListener) {
		super("https://app.retailer.example/imhotep/services/alert/promo//newpromo", aListener);
	}

	@Override
	public void runTask() {
		try {

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();
			// The container is created before the status is checked, but it is only filled and
			// dispatched on a 200 response.
			AlertPromoStores alertPromoStores = new AlertPromoStores();
			
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				byte[] json = loadAll(getInputStream(response));
				String wrapped = wrap(json);
				
				// Unlike the store wrappers, this wrapper is not normalized before use.
				AlertPromoStoreArrayWrapper wrapper = mObjectMapper.readValue(wrapped.getBytes(), AlertPromoStoreArrayWrapper.class);
				alertPromoStores.setAlertPromoStoreList(new ArrayList<>(Arrays.asList(wrapper.getArray())));

				mListener.getStoresWithPromoAlertsPerformed(alertPromoStores);
			} 
			else {
				// A non-200 status goes to the generic onNetworkCallFailed. Only thrown exceptions
				// and errors reach getStoresWithPromoAlertsFailed.
				mListener.onNetworkCallFailed(status.getStatusCode());
			}
		} 
		catch (Throwable t) {
			mListener.getStoresWithPromoAlertsFailed(t);
		}
	}

}
