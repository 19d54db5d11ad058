/*
 * Checks the slot-machine active endpoint with a GET after setCredentials and reads no body. A 200
 * calls getOne2OneSlotMachineActivePerformed, and any other status is passed on as its code.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetOne2OneSlotMachineActiveTask extends NetworkTask {

	public GetOne2OneSlotMachineActiveTask(NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/one2one/slot/active", listener);
	}

	@Override
	public void runTask() {
		try {

			DLog.hard("GetOne2OneSlotMachineActiveTask " + mEndpoint);

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			setCredentials();

			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {
				mListener.getOne2OneSlotMachineActivePerformed();
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}
		} catch (Exception e) {
			// Any exception, including a network failure, is reported with the fixed code 999
			// instead of the exception itself, so the listener receives it through the same
			// status-code callback.
			mListener.onNetworkCallFailed(999);
		}
	}
}
