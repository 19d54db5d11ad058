/*
 * Retrieves the point ranges of the reward catalogue from a fixed URL and passes them to the
 * listener as a RewardsRange. The request is made conditional through the cached entry for that
 * URL. On 200 the new bytes are cached, and on 304 the stored ones are used. Either way the bytes
 * are run through wrap, parsed into RewardRangeArrayWrapper, and that wrapper's array backs the
 * RewardsRange handed to getRewardsRanges.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.RewardsRange;
import it.galrivex.mobile.model.wrapper.RewardRangeArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetRewardsRangeTask extends CachableTask {
	private static final String PROMO_CITIES_URL = "https://app.shop.example/imhotep/services/fidaty/catalogo/punti";
	
	public GetRewardsRangeTask(NetworkServiceListener listener) {
		super(PROMO_CITIES_URL, listener);
	}

	@Override
	public void runTask() 
	{
		try
		{
			HttpGet 	method 		= NetworkUtils.createHttpGetRequest(mEndpoint);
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
				// The bytes stored by an earlier 200 take the same wrap-and-parse path, so the
				// listener cannot tell a cached result from a fresh one.
				wrapBindAndDispatch(cached.data);
			}
			else
			{
				// A status other than 200 or 304 goes to the generic callback with its code.
				mListener.onNetworkCallFailed(statusLine.getStatusCode());				
			}
			
        }
		catch(Throwable t)
		{
			// Thrown errors go to the range-specific failure callback instead.
			mListener.getRewardsRangesFailed(t);
		}
	}

	@Override
	protected void wrapBindAndDispatch(byte[] data) throws Exception
	{
		String wrapped = wrap(data);
        RewardRangeArrayWrapper wrapper = mObjectMapper.readValue(wrapped.getBytes(), RewardRangeArrayWrapper.class);
        
        RewardsRange list = new RewardsRange(wrapper.getArray());

        mListener.getRewardsRanges(list);
	}
}
