/*
 * Fetches the homepage banners with a single GET and, on 200, runs the body through wrap and binds
 * it straight to HomepageBanners for getHomepagePromoPerformed. Non-200 statuses go to
 * onNetworkCallFailed. Any Throwable, including a bind error or one thrown by the listener, goes
 * to getHomepagePromoFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.HomepageBanners;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetHomepageBannerTask extends NetworkTask {

	public GetHomepageBannerTask(NetworkServiceListener listener) {
		super("https://app.retailer.example/imhotep/services/banner/homepage", listener);
	}

	@Override
	public void runTask() {

		try {
			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == 200) {

				byte[] json = loadAll(getInputStream(response));
				String wrapped = wrap(json);

				// The wrapped text binds to the model type itself rather than to an array wrapper,
				// unlike the list-returning tasks.
				HomepageBanners homepageBanners = mObjectMapper.readValue(wrapped.getBytes(), HomepageBanners.class);

				mListener.getHomepagePromoPerformed(homepageBanners);

			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.getHomepagePromoFailed(t);
		}
	}
}
