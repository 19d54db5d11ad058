/*
 * Reads the sharing status of one shopping list and passes it to
 * onGetShoppingListSharingPerformed. runTask appends the list id to the user URL and calls
 * setCredentials before executing the GET. A 200 body is parsed as a JSON object into
 * SCSLSharedListStatus, and a 204 is reported through the same callback with null. Any other
 * status goes to onNetworkCallFailed with its code, and exceptions are reported as 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.model.SCSLSharedListStatus;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetShoppingListUserSharing extends NetworkTask
{
	private String listId;
	
	/**
	 * The listId argument is the list id appended to the user endpoint.
	 */
	public GetShoppingListUserSharing(NetworkServiceListener listener, String listId)
	{
		super("https://app.shop.example/imhotep/services/shoppinglist/user/", listener);
		this.listId 	= listId;
	}

	@Override
	public void runTask() 
	{	
		try
		{
			// The base ends with "/", so the list id becomes the last path segment; the field is
			// rewritten in place.
			mEndpoint = mEndpoint + listId;

			HttpGet method = NetworkUtils.createHttpGetRequest(mEndpoint);
			setCredentials();
			HttpResponse response = mClient.execute(method);
			StatusLine statusLine = response.getStatusLine();
		    if(statusLine.getStatusCode() == HttpStatus.SC_OK) 
		    {
		        byte[] 			data = loadAll(getInputStream(response));
		        
		        
		        String dataString = new String(data);
		        
				DLog.hard("JSON:\n "+dataString);
				
				SCSLSharedListStatus shareListStatus = SCSLSharedListStatus.fromJSON(new JSONObject(dataString));

				mListener.onGetShoppingListSharingPerformed(shareListStatus);
		        
		    }
		    else if (statusLine.getStatusCode() == HttpStatus.SC_NO_CONTENT)
		    {
		    	mListener.onGetShoppingListSharingPerformed(null);
		    }
		    else
		    {
		    	mListener.onNetworkCallFailed(statusLine.getStatusCode());
		    }
		}
		catch(Exception e)
		{
			// Exceptions, including invalid JSON from a 200 body, are all reported as the fixed
			// code 999.
			mListener.onNetworkCallFailed(999);
		}
		
	}

}
