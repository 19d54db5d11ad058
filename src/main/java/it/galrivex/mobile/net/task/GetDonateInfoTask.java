/*
 * Loads donation info with the same cached conditional GET as the other CachableTask subclasses,
 * binding the body directly to DonateInfo without wrap. A 200 passes fresh data through
 * loadAndCacheData, while a 304 logs and reparses the cached bytes. Other statuses go to
 * onNetworkCallFailed and any Throwable goes to getDonateInfoFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.DonateInfo;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetDonateInfoTask extends CachableTask {

	public GetDonateInfoTask(NetworkServiceListener listener) {
		super("https://app.retailer.example/imhotep/services/fidaty/carte/donazione/info", listener);
	}

	@Override
	public void runTask() {

		try {

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);

			// The cache is looked up before execute so setupRequest can shape the request, and the
			// 304 branch then relies on this same cachedObject for the body.
			CachedObject cachedObject = loadObject(mEndpoint);
			setupRequest(request, cachedObject);

			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == 200) {
				wrapBindAndDispatch(loadAndCacheData(response));
			} else if (status.getStatusCode() == 304) {
				DLog.hard("No new data for: " + mEndpoint);
				wrapBindAndDispatch(cachedObject.data);
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.getDonateInfoFailed(t);
		}

	}

	@Override
	protected void wrapBindAndDispatch(byte[] json) throws Exception {
		DonateInfo donateInfo = mObjectMapper.readValue(json,
				DonateInfo.class);
		mListener.getDonateInfoPerformed(donateInfo);
	}

}
