/*
 * Deletes the alert configuration for one product with a DELETE to alertconfig/<productId>. A 200
 * body is decoded into an AlertConfig and passed to deleteAlertConfigPerformed. Other statuses go
 * to onNetworkCallFailed with their code. Any Throwable, Errors included, goes to the
 * onNetworkCallFailed overload that takes the throwable.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;

@SuppressWarnings("rawtypes")
public class DeleteAlertConfigTask extends NetworkTask {

	public DeleteAlertConfigTask(String productId, NetworkServiceListener listener) {
		// The product id is fixed into the URL at construction, with no encoding; a null id
		// becomes the text "null".
		super("https://app.grocer.example/imhotep/services/alertconfig/"+productId, listener);				
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void runTask() {
		try {
			
			HttpDelete delete = NetworkUtils.createHttpDeleteRequest(mEndpoint);
			HttpResponse response = mClient.execute(delete);
			StatusLine statusLine = response.getStatusLine();
			
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				InputStream is = getInputStream(response);
				// The mapper reads straight from the stream instead of buffering the body with
				// loadAll as sibling tasks do.
				AlertConfig alertConfigs = mObjectMapper.readValue(is, AlertConfig.class);
				mListener.deleteAlertConfigPerformed(alertConfigs);
			} else{
				mListener.onNetworkCallFailed(statusLine.getStatusCode());
			}
			
		} catch (Throwable t) {
			mListener.onNetworkCallFailed(t);
		}

	}

}
