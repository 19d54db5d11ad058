/*
 * Fetches the catalogue rewards information through CachableTask's cache. It loads any entry
 * stored for the endpoint, lets setupRequest adjust the request from it, then parses either the
 * fresh body on 200 or the stored bytes on 304. Parsing and dispatch to getPDFRewardsPerformed
 * live in wrapBindAndDispatch, so both branches share one path.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.PdfRewardsInfo;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetPDFRewardsTask extends CachableTask {

	public GetPDFRewardsTask(NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/fidaty/catalogo/sfogliabile", listener);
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
				// On 304 the bytes come from the entry loaded before the request; if that entry is
				// null this throws and is reported as 999.
				wrapBindAndDispatch(cachedObject.data);
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable e) {
			mListener.onNetworkCallFailed(999);
		}

	}

	@Override
	protected void wrapBindAndDispatch(byte[] data) throws Exception {
		String json = new String(data);

		PdfRewardsInfo pdfRewardsInfo = mObjectMapper.readValue(json, PdfRewardsInfo.class);
		mListener.getPDFRewardsPerformed(pdfRewardsInfo);

	}

}
