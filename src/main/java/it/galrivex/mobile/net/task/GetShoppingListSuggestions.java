/*
 * Requests product suggestions matching a text query, a barcode, or both, and returns them as a
 * list of ProductSuggestion. The URL is built only from the inputs that are not blank. The
 * Max-Results header carries itemsBasketReturn, and setCredentials is called before the request
 * runs. A 200 body must be a JSON object with an "items" array, each element of which is converted
 * by fromJSON. Other statuses pass their code on, and exceptions are reported as 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.ProductSuggestion;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetShoppingListSuggestions extends NetworkTask {
	
	private String query;
	private String barcode;
	private String firstRows;
	private String itemsBasketReturn;
	
	public GetShoppingListSuggestions(NetworkServiceListener listener, String query, String barcode, int firstRows, int itemsBasketReturn) {
		super("https://app.shop.example/imhotep/services/shoppinglist/suggestions", listener);
		
		this.query = query;
		this.barcode = barcode;
		// Both ints are kept as strings because they are only used in the URL and in a header.
		this.firstRows=String.valueOf(firstRows);
		this.itemsBasketReturn=String.valueOf(itemsBasketReturn);
	}

	@Override
	public void runTask() 
	{	
		try
		{
			boolean validQuery=false;
			boolean validBarcode=false;

        	// Blank means null or whitespace only, and blank inputs add nothing to the URL.
        	if (query != null && query.trim().length()>0)
        	{
        		validQuery=true;
        	}
			if (barcode!=null && barcode.trim().length()>0)
			{
				validBarcode=true;
			}
			if (validQuery)
			{
				// firstRows is sent only together with a query.
				mEndpoint+="?q="+URLEncoder.encode(query, "UTF-8")+"&firstRows="+firstRows;
			}
			if (validBarcode)
			{
				// The separator depends on whether a query was added: query "milk", barcode "800"
				// and firstRows 10 give "?q=milk&firstRows=10&barcode=800", while a barcode alone
				// gives "?barcode=800". With both blank, the bare endpoint is requested.
				mEndpoint+=(validQuery ? "&" : "?")+"barcode="+barcode;
			}
			HttpGet method = NetworkUtils.createHttpGetRequest(mEndpoint);
			setCredentials();
			// The header is set after setCredentials and before execute, so it goes out with this
			// request.
			method.setHeader("Max-Results", itemsBasketReturn);
			HttpResponse response = mClient.execute(method);
			StatusLine statusLine = response.getStatusLine();
		    if(statusLine.getStatusCode() == HttpStatus.SC_OK) 
		    {
		        byte[] 			data = loadAll(getInputStream(response));
		        
		        
		        String dataString = new String(data);
		        
				DLog.hard("JSON:\n "+dataString);
				
				List<ProductSuggestion> suggestions = new ArrayList<ProductSuggestion>();
				
				JSONObject json = new JSONObject(dataString);
				
				// getJSONArray throws when "items" is missing, and getJSONObject throws for an
				// element that is not an object; both end in the 999 report below rather than an
				// empty list.
				JSONArray sugJsonArray = json.getJSONArray("items");

				for(int i=0; i < sugJsonArray.length(); i++)
				{
					ProductSuggestion suggestion = ProductSuggestion.fromJSON(sugJsonArray.getJSONObject(i));
					suggestions.add(suggestion);
				}

				mListener.getProductSuggestionsPerformed(suggestions);
		        
		    }
		    else
		    {
		    	mListener.onNetworkCallFailed(statusLine.getStatusCode());
		    }
		}
		catch(Exception e)
		{
			mListener.onNetworkCallFailed(999);
		}
		
	}

}
