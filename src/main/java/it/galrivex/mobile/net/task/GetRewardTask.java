/*
 * Reads one catalogue reward, by default from the fixed store URL, and delivers it through
 * getRewardPerformed. runTask appends the id to the endpoint and uses that one string as both the
 * request URL and the cache key. setupRequest prepares the request from any cached entry. The
 * status then decides the path: 200 parses and caches the new bytes, 304 reuses the cached bytes,
 * and any other code is reported.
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

public class GetRewardTask extends CachableTask 
{
	private static final String STORE_URL = "https://app.shop.example/imhotep/services/fidaty/catalogo";

	private String mId;

	public GetRewardTask(String id, NetworkServiceListener listener)
	{
		super(STORE_URL, listener);
		mId=id;
	}
	
	/**
	 * Overload for a caller-chosen base URL; runTask still appends the id to it.
	 */
	public GetRewardTask(String url, String id, NetworkServiceListener listener)
	{
		super(url, listener);
		mId=id;
	}

	@Override
	public void runTask() 
	{
		try
        {
			// With id "42" the endpoint becomes the base plus "/42", and a null id requests the
			// base itself. The field is rewritten in place, so the logged endpoint includes the
			// id.
			if (mId!=null)
				mEndpoint+="/"+mId;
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
            mListener.onNetworkCallFailed(t);
        }
	}

	@Override
	protected void wrapBindAndDispatch(byte[] data) throws Exception 
	{
		Reward article = mObjectMapper.readValue(data, Reward.class);
			
		mListener.getRewardPerformed(article);
	}
}
