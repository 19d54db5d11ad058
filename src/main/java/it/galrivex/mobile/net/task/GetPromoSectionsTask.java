/*
 * Fetches the promo sections for one store, with the URL fixed at construction from the store
 * code: 123 gives .../services/promo/123. The stored entry is loaded and given to setupRequest; a
 * 200 body comes from loadAndCacheData, and a 304 reuses the stored bytes. Both pass through
 * wrapBindAndDispatch. Other statuses go to onNetworkCallFailed, and any Throwable goes to
 * getPromoSectionsFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.PromoSections;
import it.galrivex.mobile.model.wrapper.PromoSectionArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetPromoSectionsTask extends CachableTask {

	public GetPromoSectionsTask(String storeCode, NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/promo/" + storeCode, listener);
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
				// On 304 the stored bytes are parsed exactly like a fresh body; a null entry
				// throws and is reported through getPromoSectionsFailed.
				wrapBindAndDispatch(cachedObject.data);
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.getPromoSectionsFailed(t);
		}

	}

	@Override
	protected void wrapBindAndDispatch(byte[] data) throws Exception {
		String wrapped = wrap(data);
		// The string produced by wrap is what gets parsed into PromoSectionArrayWrapper. Its array
		// is then copied into an ArrayList so PromoSections holds a growable list.
		PromoSectionArrayWrapper promoCategoriesWrapper = mObjectMapper.readValue(wrapped.getBytes(), PromoSectionArrayWrapper.class);
		PromoSections promoSections = new PromoSections();
		promoSections.setPromoSections(new ArrayList<>(Arrays.asList(promoCategoriesWrapper.getArray())));
		mListener.getPromoSectionsPerformed(promoSections);
	}

}
