/*
 * Fetches one2one promotions selected by a store and a flag segment from the multitype promotions
 * service. It parses them into One2OnePromotions and passes them to
 * getOne2OneSpecialPromotionsPerformed. A non-200 status is forwarded as its code, and any
 * exception, including a parse error, is forwarded as 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.one2one.One2OnePromotions;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetOne2OneSpecialPromotionsTask extends NetworkTask {

	private String mFlag;
	private String mStore;

	public GetOne2OneSpecialPromotionsTask(String store, String flag, NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/one2one/promotions/multitype", listener);
		mFlag = flag;
		mStore = store;
	}

	@Override
	public void runTask() {
		try {
			// The path is built at run time, so each run appends the segments to mEndpoint again
			// and an instance should be run once. A null store or flag becomes the literal text
			// null in the URL.
			mEndpoint = mEndpoint + "/" + mStore + "/" + mFlag;

			DLog.hard("GetOne2OneSpecialPromotionsTask " + mEndpoint);

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			setCredentials();

			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {
				byte[] json = loadAll(getInputStream(response));
				DLog.hard("JSON:\n " + new String(json));
				One2OnePromotions promotions = mObjectMapper.readValue(json, One2OnePromotions.class);
				mListener.getOne2OneSpecialPromotionsPerformed(promotions);
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}
		} catch (Exception e) {
			mListener.onNetworkCallFailed(999);
		}
	}
}
