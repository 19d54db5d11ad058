/*
 * Fetches promo categories from an endpoint supplied by the caller, using CachableTask's cache.
 * The stored entry for the endpoint is loaded and passed to setupRequest; a 200 body is taken from
 * loadAndCacheData, and a 304 reuses the stored bytes. Both go through wrapBindAndDispatch, which
 * runs wrap on the bytes, parses the result into PromoCategoryArrayWrapper and hands a
 * PromoCategories list to the listener. Other statuses go to onNetworkCallFailed, and any
 * Throwable goes to getPromoCategoriesFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.PromoCategories;
import it.galrivex.mobile.model.wrapper.PromoCategoryArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetPromoCategoriesTask extends CachableTask {

	public GetPromoCategoriesTask(String endpoint, NetworkServiceListener listener) {
		super(endpoint, listener);
	}

	@Override
	public void runTask() {

		try {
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
				// This relies on the entry loaded before the request; a null entry throws and
				// lands in getPromoCategoriesFailed.
				wrapBindAndDispatch(cachedObject.data);
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.getPromoCategoriesFailed(t);
		}

	}

	@Override
	protected void wrapBindAndDispatch(byte[] data) throws Exception {
		String wrapped = wrap(data);
		PromoCategoryArrayWrapper brandArrayWrapper = mObjectMapper.readValue(wrapped.getBytes(), PromoCategoryArrayWrapper.class);
		PromoCategories promoCategories = new PromoCategories();
		// The array is copied into an ArrayList because the list from Arrays.asList cannot grow.
		promoCategories.setPromoCategories(new ArrayList<>(Arrays.asList(brandArrayWrapper.getArray())));
		mListener.getPromoCategoriesPerformed(promoCategories);
	}

}
