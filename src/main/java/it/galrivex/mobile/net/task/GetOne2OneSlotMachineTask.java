/*
 * Sends a POST, with no body set here, to the slot-machine endpoint for one store and card after
 * setCredentials, and reports only success or failure. A 200 calls getOne2OneSlotMachinePerformed,
 * other statuses pass on their code, and exceptions pass on 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;

public class GetOne2OneSlotMachineTask extends NetworkTask {

	public GetOne2OneSlotMachineTask(String storeCode, String firstCardNumber, NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/one2one/slot/{neg}/{cardNumber}", listener);
		// Both placeholders are filled at construction with raw text, so store 12 and card 345
		// give .../slot/12/345. A null argument makes String.replace throw here, outside runTask's
		// catch.
		mEndpoint = mEndpoint.replace("{neg}", storeCode).replace("{cardNumber}", firstCardNumber);
	}

	@Override
	public void runTask() {
		try {

			DLog.hard("GetOne2OneSlotMachineTask " + mEndpoint);

			HttpPost request = NetworkUtils.createHttpPostRequest(mEndpoint);
			setCredentials();

			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {
				mListener.getOne2OneSlotMachinePerformed();
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}
		} catch (Exception e) {
			mListener.onNetworkCallFailed(999);
		}
	}
}
