/*
 * Downloads the store alerts from a fixed URL and delivers them as a StoreAlerts object. It
 * extends NetworkTask and sends a plain GET with no caching. On 200 the body is read, passed
 * through wrap, parsed into StoreAlertArrayWrapper, and copied into a resizable list. Other
 * statuses go to the generic failure callback with the code, and thrown errors go to
 * getStoreAlertsFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.StoreAlerts;
import it.galrivex.mobile.model.wrapper.StoreAlertArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetStoreAlertsTask extends NetworkTask
{
	private static final String STORE_ALERTS_URL = "https://app.shop.example/imhotep/services/alert/store";

	public GetStoreAlertsTask(NetworkServiceListener listener) {
		super(STORE_ALERTS_URL, listener);
	}

	@Override
	public void runTask() 
	{
		try
        {
			HttpGet method = NetworkUtils.createHttpGetRequest(mEndpoint);
			HttpResponse response = mClient.execute(method);
			StatusLine   statusLine = response.getStatusLine();
			// The StoreAlerts object is created before the status check but reaches the listener
			// only on 200.
			StoreAlerts storeAlerts;
			storeAlerts = new StoreAlerts();
			
		    if(statusLine.getStatusCode() == HttpStatus.SC_OK) 
		    {
		        byte[] 			data = loadAll(getInputStream(response));
		        String wrapped       = wrap(data);    
			
				StoreAlertArrayWrapper	wrapper	= mObjectMapper.readValue(wrapped.getBytes(), StoreAlertArrayWrapper.class);
				
										
				// The fixed-size Arrays.asList view is copied into a new ArrayList, so the list
				// set on StoreAlerts can change size.
				storeAlerts.setStoreAlertsList(new ArrayList<>(Arrays.asList(wrapper.getArray())));
				mListener.getStoreAlertsPerformed(storeAlerts);
		    }
		    else
		    {
		    	mListener.onNetworkCallFailed(statusLine.getStatusCode());
		    }
        }
        catch(Throwable t)
        {
            // Parse failures from readValue also arrive here, separate from status failures.
            mListener.getStoreAlertsFailed(t);
        }

	}

}
