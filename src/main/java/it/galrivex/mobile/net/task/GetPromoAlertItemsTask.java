/*
 * Fetches promo items from the caller's endpoint plus /newpromo, without the cache that
 * GetPromoItemsTask uses. The body goes through wrap, is parsed into PromoItemArrayWrapper,
 * normalized, and copied into a PromoItems list for getPromoItemsPerformed. A non-200 status goes
 * to onNetworkCallFailed, and any Throwable goes to getPromoItemsFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.PromoItems;
import it.galrivex.mobile.model.wrapper.PromoItemArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetPromoAlertItemsTask extends NetworkTask {

	public GetPromoAlertItemsTask(String endpoint, NetworkServiceListener listener) {
		super(endpoint, listener);
	}

	@Override
	public void runTask() {

		try {
			mEndpoint += "/newpromo";
			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {
				byte[] json = loadAll(getInputStream(response));
				String wrapped = wrap(json);
				PromoItemArrayWrapper promoItemsWrapper = mObjectMapper.readValue(wrapped.getBytes(), PromoItemArrayWrapper.class);
				promoItemsWrapper.normalize();
				PromoItems promoItems = new PromoItems();
				// Arrays.asList is fixed-size and backed by the array, so copying into an
				// ArrayList gives PromoItems a list that can grow.
				promoItems.setPromoItems(new ArrayList<>(Arrays.asList(promoItemsWrapper.getArray())));
				mListener.getPromoItemsPerformed(promoItems);
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.getPromoItemsFailed(t);
		}

	}

}
