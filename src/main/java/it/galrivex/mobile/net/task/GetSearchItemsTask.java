/*
 * Searches promotional items for one store by description and delivers them as PromoItems. Unlike
 * the cached reward tasks, it extends NetworkTask and sends a plain GET with no cache lookup or
 * conditional headers, reading the body only on 200. The two parameters are form-encoded into the
 * query string. The body is passed through wrap, parsed into PromoItemArrayWrapper and normalized,
 * then copied into a list set on a new PromoItems.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.PromoItems;
import it.galrivex.mobile.model.wrapper.PromoItemArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class GetSearchItemsTask extends NetworkTask {
	private static final String PROMO_ITEMS_URL = "https://app.shop.example/imhotep/services/promo";
	private static final String SIGLA_PARAM = 	"sigla";
	private static final String DESC_PARAM = 	"descrizione";
	
	private String mStoreCode;
	private String mDescription;

	public GetSearchItemsTask(String storeCode, String Description, NetworkServiceListener listener) {
		super(PROMO_ITEMS_URL, listener);
		
		mStoreCode = storeCode;	
		mDescription = Description;	
	}

	@Override
	public void runTask() 
	{
		try
        {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair storeCode = new BasicNameValuePair(SIGLA_PARAM, mStoreCode);
			NameValuePair paramDesc = new BasicNameValuePair(DESC_PARAM, mDescription);
			
			params.add(storeCode);
			params.add(paramDesc);
			// URLEncodedUtils.format joins the pairs with "&" and encodes each value, so store
			// "S1" and description "red wine" give "sigla=S1&descrizione=red+wine".
			String paramString= URLEncodedUtils.format(params, "utf-8");

			// The final URL is the base, then "/newpromo?", then the encoded parameters.
			HttpGet method = NetworkUtils.createHttpGetRequest(mEndpoint + "/newpromo" + "?" + paramString);
			HttpResponse response	= mClient.execute(method);
			StatusLine   statusLine = response.getStatusLine();
			
			
		    if(statusLine.getStatusCode() == HttpStatus.SC_OK) 
		    {
		        byte[] 			data = loadAll(getInputStream(response));
		        String wrapped       = wrap(data);        
			
				PromoItemArrayWrapper	wrapper	= mObjectMapper.readValue(wrapped.getBytes(), PromoItemArrayWrapper.class);
				// normalize runs before the array is copied, so the delivered list holds the items
				// as they are after normalization.
				wrapper.normalize();
										
				PromoItems list;
				list			= new PromoItems();
				// Arrays.asList gives a fixed-size view of the array, and the new ArrayList copy
				// is resizable.
				list.setPromoItems(new ArrayList<>(Arrays.asList(wrapper.getArray())));
				mListener.getSearchItemsPerformed(list);
		    }
		    else
		    {
		    	mListener.onNetworkCallFailed(statusLine.getStatusCode());
		    }
        }
        catch(Throwable t)
        {
            // Thrown errors go to the search-items callback, while non-200 statuses take the
            // generic one above.
            mListener.getSearchItemsFailed(t);
        }
		
	}
}
