/*
 * Turns alert configurations on or off with a PUT whose enabled query parameter is "true" or
 * "false". A 200 body is passed through the inherited wrap method and mapped into an
 * AlertConfigArrayWrapper. Its array is copied into the mutable list of a new AlertConfigs, which
 * goes to enableAlertConfigsPerformed. Every callback, success or failure, also receives the
 * requested flag.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.AlertConfigs;
import it.galrivex.mobile.model.wrapper.AlertConfigArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPut;

@SuppressWarnings("rawtypes")
public class EnableAlertConfigTask extends NetworkTask {

	/**
	 * The flag is kept separately from the URL so that each callback can tell the listener which
	 * change was asked for.
	 */
	private final boolean mEnable;
	
	public EnableAlertConfigTask(boolean enable, NetworkServiceListener listener) {		
		super("https://app.grocer.example/imhotep/services/alertconfig?enabled=" + Boolean.toString(enable), listener);
		mEnable = enable;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void runTask() {
		try {
			HttpPut httpPut = NetworkUtils.createHttpPutRequest(mEndpoint);
			HttpResponse response = mClient.execute(httpPut);
			StatusLine statusLine = response.getStatusLine();
			
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				byte[] json = loadAll(getInputStream(response));
				String modifiedJson = wrap(json);
				// getBytes uses the platform's default charset to turn the wrapped text back into
				// bytes for the mapper.
				AlertConfigArrayWrapper wrapper = mObjectMapper.readValue(modifiedJson.getBytes(), AlertConfigArrayWrapper.class);
				AlertConfigs alertConfigs = new AlertConfigs();
				alertConfigs.setAlertConfigs(new ArrayList<>(Arrays.asList(wrapper.getArray())));
				
				mListener.enableAlertConfigsPerformed(alertConfigs, mEnable);
			} else{
				mListener.enableAlertConfigsFailed(statusLine.getStatusCode(), mEnable);
			}
			
		} catch (Throwable t) {
			// Any Throwable, Errors included, is reported together with the flag through the
			// throwable overload of enableAlertConfigsFailed.
			mListener.enableAlertConfigsFailed(t, mEnable);
		}
	}

}
