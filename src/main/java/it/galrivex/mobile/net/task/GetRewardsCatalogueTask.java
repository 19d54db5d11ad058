/*
 * Loads the reward catalogue categories, optionally for one card, and hands them to the listener
 * as a Catalogues object. The card suffix is added to the endpoint, and that string serves as both
 * the request URL and the cache key. setupRequest prepares a conditional GET from any cached
 * entry: 200 caches and parses the new bytes, and 304 parses the cached ones. The body goes
 * through wrap before it is parsed into CatalogueArrayWrapper, whose array backs the Catalogues
 * result.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.Catalogues;
import it.galrivex.mobile.model.wrapper.CatalogueArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetRewardsCatalogueTask extends CachableTask 
{
	 
	 private static final String REWARDS_CATEGORY_URL = "https://app.shop.example/imhotep/services/fidaty/catalogo/categorie";
	 private String mFidatyCard;

	public GetRewardsCatalogueTask(String idFidatyCard, NetworkServiceListener listener)
	{
		super(REWARDS_CATEGORY_URL, listener);
		mFidatyCard = idFidatyCard;
		
	}

	@Override
	public void runTask() 
	{
		try
        {
			
        	// A null or empty card skips the suffix, so the general category list is requested and
        	// cached under the bare URL. A card "C1" gives the URL plus "/C1", which is cached
        	// separately.
        	if (mFidatyCard != null && !mFidatyCard.equals(""))	
	        	this.mEndpoint += "/" + mFidatyCard;
			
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
            // Thrown errors, parse failures included, go to the catalogue-specific callback, while
            // unexpected status codes take the generic one above.
            mListener.getRewardsCatalogueFailed(t);
        }
		
	}

	@Override
	protected void wrapBindAndDispatch(byte[] data) throws Exception 
	{
		// The body is parsed from the output of wrap, not from the raw response bytes.
		String wrapped = wrap(data);
        CatalogueArrayWrapper wrapper = mObjectMapper.readValue(wrapped.getBytes(), CatalogueArrayWrapper.class);
        
        Catalogues list = new Catalogues(wrapper.getArray());

        mListener.getRewardsCatalogue(list);
		
	}

}
