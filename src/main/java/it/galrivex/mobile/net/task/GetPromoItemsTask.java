/*
 * Fetches promo items from the caller's endpoint plus /newpromo with CachableTask's cache, using
 * the same 200 / 304 / other split as the other cached promo tasks. wrapBindAndDispatch runs wrap
 * on the bytes, parses PromoItemArrayWrapper, normalizes it and passes a growable PromoItems list
 * to getPromoItemsPerformed, the same steps as GetPromoAlertItemsTask. Other statuses go to
 * onNetworkCallFailed, and any Throwable goes to getPromoItemsFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.PromoItems;
import it.galrivex.mobile.model.wrapper.PromoItemArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetPromoItemsTask extends CachableTask {

	public GetPromoItemsTask(String endpoint, NetworkServiceListener listener) {
		super(endpoint, listener);
	}

	@Override
	public void runTask() {

		try {
			// The suffix is added before loadObject, so the cache entry is looked up under the
			// full URL that is actually requested. Each run appends it again, so an instance
			// should be run once.
			mEndpoint += "/newpromo";

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			CachedObject cachedObject = loadObject(mEndpoint);

			setupRequest(request, cachedObject);

			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {
				byte[] data = loadAndCacheData(response);

				wrapBindAndDispatch(data);

			} else if (status.getStatusCode() == HttpStatus.SC_NOT_MODIFIED) {
				DLog.hard("No new data for: " + mEndpoint);
				wrapBindAndDispatch(cachedObject.data);
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.getPromoItemsFailed(t);
		}

	}

	@Override
	protected void wrapBindAndDispatch(byte[] data) throws Exception {
		String wrapped = wrap(data);
		PromoItemArrayWrapper promoItemsWrapper = mObjectMapper.readValue(wrapped.getBytes(), PromoItemArrayWrapper.class);
		promoItemsWrapper.normalize();
		PromoItems promoItems = new PromoItems();
		promoItems.setPromoItems(new ArrayList<>(Arrays.asList(promoItemsWrapper.getArray())));
		mListener.getPromoItemsPerformed(promoItems);
	}

}
