/*
 * Searches the reward catalogue by description text and returns the matches as a Rewards list. The
 * encoded description is appended to the endpoint before the request is built. Because that full
 * string is also the cache key, each distinct search text has its own cache entry. setupRequest
 * makes the GET conditional on that entry: 200 caches and parses the new body, and 304 parses the
 * cached one. Both go through wrap and RewardArrayWrapper.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.Rewards;
import it.galrivex.mobile.model.wrapper.RewardArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetRewardsSearchTask extends CachableTask {
	private static final String REWARDS_URL = "https://app.shop.example/imhotep/services/fidaty/catalogo";
	
	private String 	mDescription;

	public GetRewardsSearchTask(int pointMin, int pointMax, String description, NetworkServiceListener listener) {
		super(REWARDS_URL, listener);
		mDescription   = description;
	}

	@Override
	public void runTask() 
	{
        try
        {
        	
        	// The text is URL-encoded as UTF-8, so "gift card" becomes "?descrizione=gift+card". A
        	// null description leaves the URL without a query string.
        	if (mDescription != null)
	        	this.mEndpoint += "?descrizione=" + URLEncoder.encode(mDescription, "UTF-8");
        	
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
            // Thrown errors reach the search-specific callback, including any
            // UnsupportedEncodingException that URLEncoder.encode declares.
            mListener.getRewardsSearchFailed(t);
        }
	}

	@Override
	protected void wrapBindAndDispatch(byte[] data) throws Exception 
	{
        // wrap runs on the raw bytes, and its output is what RewardArrayWrapper is read from.
        String wrapped = wrap(data);
        RewardArrayWrapper wrapper = mObjectMapper.readValue(wrapped.getBytes(), RewardArrayWrapper.class);
        
        Rewards list = new Rewards(wrapper.getArray());

        mListener.getRewardsSearchPerformed(list);
	}

}
