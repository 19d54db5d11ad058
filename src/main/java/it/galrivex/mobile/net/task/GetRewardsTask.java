/*
 * Loads a rewards list from a URL chosen by the caller and delivers it as a Rewards object. No
 * suffix is added, so the given URL is used verbatim as both the request address and the cache
 * key. The GET is made conditional on the cached entry: 200 caches and parses the new body, 304
 * parses the cached body, and other codes go to onNetworkCallFailed. Thrown errors go to
 * getRewardsFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.Rewards;
import it.galrivex.mobile.model.wrapper.RewardArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetRewardsTask extends CachableTask 
{

	public GetRewardsTask(String url, NetworkServiceListener listener)
	{
		// Two tasks built with the same URL share one cache entry, because the key is the URL as
		// given.
		super(url, listener);
		
	}

	@Override
	public void runTask() 
	{
        try
        {
			HttpGet 	method 		= NetworkUtils.createHttpGetRequest(mEndpoint);
			CachedObject cached  = loadObject(mEndpoint);
			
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
				mListener.onNetworkCallFailed(statusLine.getStatusCode());				
			}
        }
        catch(Throwable t)
        {
            // Parse failures inside wrapBindAndDispatch also end up here.
            mListener.getRewardsFailed(t);
        }

	}

	@Override
	protected void wrapBindAndDispatch(byte[] data) throws Exception 
	{
		// The response bytes pass through wrap before parsing, matching the wrapper type read
		// next.
		String wrapped = wrap(data);
		RewardArrayWrapper	wrapper	= mObjectMapper.readValue(wrapped.getBytes(), RewardArrayWrapper.class);

		// Create new rewards object, referring by reference the internal array.
		Rewards				list	= new Rewards(wrapper.getArray());
		
		mListener.getRewardsPerformed(list);		
	}
	

}
