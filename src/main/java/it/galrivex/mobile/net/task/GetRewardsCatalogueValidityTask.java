/*
 * Fetches the catalogue validity record from a fixed URL and delivers it as a CatalogueValidity. A
 * conditional GET is prepared from the cached entry: on 200 the new bytes are cached and parsed,
 * and on 304 the cached bytes are parsed instead. Unlike the list tasks, the body is read
 * directly, with no wrap step.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.CatalogueValidity;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetRewardsCatalogueValidityTask extends CachableTask {
	private static final String CATALOGUE_URL = "https://app.shop.example/imhotep/services/fidaty/catalogo/validita";
	
	public GetRewardsCatalogueValidityTask(NetworkServiceListener listener) {
		super(CATALOGUE_URL, listener);
	}

	@Override
	public void runTask() 
	{
		try
		{
			HttpGet 	method 		= NetworkUtils.createHttpGetRequest(mEndpoint);
			// The URL never changes, so the cache key is always this fixed address and each run
			// reuses what the previous 200 stored.
			CachedObject cached		= loadObject(mEndpoint);
			
			setupRequest(method, cached);

			HttpResponse response	= mClient.execute(method);
			StatusLine 	statusLine	= response.getStatusLine();

			if(statusLine.getStatusCode() == HttpStatus.SC_OK)
			{
				wrapBindAndDispatch(loadAndCacheData(response));
			}
			else if(statusLine.getStatusCode() == HttpStatus.SC_NOT_MODIFIED)
			{
				DLog.hard("No new data for: " + mEndpoint);
				wrapBindAndDispatch(cached.data);
			}
			else
			{
				// Unexpected status codes go to the generic callback with the code.
				mListener.onNetworkCallFailed(statusLine.getStatusCode());				
			}
		}
		catch(Throwable t)
		{
			// Only thrown errors, including parse failures, reach the validity-specific callback.
			mListener.getRewardsCatalogueValidityFailed(t);
		}
		
	}

	@Override
	protected void wrapBindAndDispatch(byte[] data) throws Exception
	{
		CatalogueValidity local = mObjectMapper.readValue(data, CatalogueValidity.class);
		mListener.getRewardsCatalogueValidityPerformed(local);
	}

}
