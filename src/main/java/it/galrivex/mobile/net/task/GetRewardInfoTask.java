/*
 * Fetches one reward by its id and hands it to the listener as a Reward, reusing a cached copy
 * when the server reports no change. runTask looks up any cached entry for the request URL and
 * lets setupRequest prepare the GET from it. It then branches on the status: 200 parses and caches
 * the new body, 304 parses the cached bytes, and any other code goes to onNetworkCallFailed.
 * wrapBindAndDispatch turns the bytes into a Reward for getRewardInfoPerformed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.Reward;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetRewardInfoTask extends CachableTask {

	private String mId;

	public GetRewardInfoTask(String id, NetworkServiceListener listener) {
		// The base receives an empty endpoint, so the request URL is built in runTask from the
		// endpoint field plus this id.
		super("", listener);
		mId = id;
	}

	@Override
	public void runTask() {
		try
        {
			HttpGet		method 		= NetworkUtils.createHttpGetRequest(mEndpoint+mId);
			// The cache lookup key is mEndpoint with the id appended.
			CachedObject cached  = loadObject(mEndpoint+mId);
			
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
				// The cached bytes take the same parse path as a fresh body, so the listener gets
				// a Reward either way.
				wrapBindAndDispatch(cached.data);
			}
			else
			{
				mListener.onNetworkCallFailed(statusLine.getStatusCode());				
			}
        }
        catch(Throwable t)
        {
            // Any throwable, including a parse error from wrapBindAndDispatch, is reported through
            // the generic failure callback.
            mListener.onNetworkCallFailed(t);
        }

	}

	@Override
	protected void wrapBindAndDispatch(byte[] data) throws Exception 
	{
		Reward article = mObjectMapper.readValue(data, Reward.class);
		
		mListener.getRewardInfoPerformed(article);
	}
	
}
