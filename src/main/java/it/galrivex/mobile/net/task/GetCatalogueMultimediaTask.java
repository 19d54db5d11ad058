/*
 * Loads the browsable catalogue description with a conditional GET backed by the CachableTask
 * cache. The cached entry for the endpoint is looked up first and setupRequest prepares the
 * request from it. A 200 passes the fresh body through loadAndCacheData, a 304 reuses the cached
 * bytes, and both paths end in wrapBindAndDispatch.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.CatalogueMultimedia;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetCatalogueMultimediaTask extends CachableTask {

	public GetCatalogueMultimediaTask(NetworkService networkService,
			NetworkServiceListener listener) {
		super("https://app.retailer.example/imhotep/services/fidaty/catalogo/sfogliabile", listener);
	}

	@Override
	public void runTask() {

		try {
			
			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			
			// The cache lookup must come before execute so setupRequest can shape the outgoing
			// request. The same cachedObject supplies the bytes later if the server answers 304.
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
			// Failures here go to the generic onNetworkCallFailed(Throwable) rather than to a
			// catalogue-specific callback.
			mListener.onNetworkCallFailed(t);
		}

	}

	/**
	 * Shared by the 200 and 304 branches, so parsing and dispatch are identical whether the bytes
	 * are fresh or cached.
	 */
	@Override
	protected void wrapBindAndDispatch(byte[] json) throws Exception {
		CatalogueMultimedia multimediaCatalogue = mObjectMapper.readValue(json,
				CatalogueMultimedia.class);
		mListener.getCatalogueMultimediaPerformed(multimediaCatalogue);
	}

}
