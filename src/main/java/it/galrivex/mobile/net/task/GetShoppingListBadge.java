/*
 * Retrieves the badges for the items of one shopping list and reports them as a map from item UUID
 * to a list of badge strings. runTask appends the list id to the endpoint and calls setCredentials
 * before executing the GET. A 200 body is either the literal NO_CONTENT marker or a JSON object
 * with an optional "badges" array. Both cases, and a missing array, still call
 * onShoppingListBadgesRetrieved, possibly with an empty map. Other statuses pass their code on,
 * and any exception is reported as code 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.model.SCSLItemBadge;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetShoppingListBadge extends NetworkTask
{
	private String listId;

	public GetShoppingListBadge(NetworkServiceListener listener, String listId) {
		super("https://app.shop.example/imhotep/services/shoppinglist/badge/", listener);
		
		this.listId = listId;

	}

	@Override
	public void runTask() 
	{	
		try
		{
			// The base URL ends with "/", so list "abc" yields the base plus "abc"; the field
			// itself is rewritten.
			mEndpoint = mEndpoint + listId;

			HttpGet method = NetworkUtils.createHttpGetRequest(mEndpoint);
			setCredentials();
			HttpResponse response = mClient.execute(method);
			StatusLine statusLine = response.getStatusLine();
		    if(statusLine.getStatusCode() == HttpStatus.SC_OK) 
		    {
		        byte[] 			data = loadAll(getInputStream(response));
		        
		        String dataStr = new String(data);
		        
		        HashMap<String,List<String>> badgeMap = new HashMap<String,List<String>>();
		        
		        
		        // The marker is matched ignoring case; when it matches, the listener gets an empty
		        // map.
		        if (dataStr!=null && !dataStr.equalsIgnoreCase("NO_CONTENT"))
		        {
		        
			        JSONObject json = null;
		        	
					json = new JSONObject(dataStr);
					
					// optJSONArray returns null when "badges" is absent or not an array, and the
					// listener then gets an empty map.
					JSONArray badgeJsonArray = json.optJSONArray("badges");                    
		                    if(badgeJsonArray!=null)
		                    {
		                    	for(int i=0; i < badgeJsonArray.length(); i++)
								{
		                    		// optJSONObject yields null for entries that are not objects.
		                    		// Items that fromJSON returns as null are skipped, and a
		                    		// repeated UUID replaces the earlier entry in the map.
		                    		SCSLItemBadge item = SCSLItemBadge.fromJSON(badgeJsonArray.optJSONObject(i));
		                    		if(item != null)
		                    		{
		                    			badgeMap.put(item.getItemUUID(), item.getBadges());
		                    		}
								}
		                    		
		                    }
		        }
		        mListener.onShoppingListBadgesRetrieved(badgeMap);
		        
		    }
		    else
		    {
		    	mListener.onNetworkCallFailed(statusLine.getStatusCode());
		    }
		}
		catch(Exception e)
		{
			// Every exception, malformed JSON included, becomes code 999 on the generic callback;
			// there is no badge-specific failure callback.
			mListener.onNetworkCallFailed(999);
		}
		
	}

}
