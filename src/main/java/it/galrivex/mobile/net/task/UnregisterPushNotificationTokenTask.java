/*
 * Removes the push notification registration by sending a DELETE, after setCredentials, to the
 * same address the register task POSTs to. Only 204 No Content counts as success and calls
 * onUnregisteredNotify. Other statuses pass their code to onNetworkCallFailed, and exceptions pass
 * 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;

public class UnregisterPushNotificationTokenTask extends NetworkTask
{

	public UnregisterPushNotificationTokenTask(NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/push/registration", listener);
	}

	@Override
	public void runTask() {
		try {
			HttpDelete request = NetworkUtils.createHttpDeleteRequest(mEndpoint);
			setCredentials();

			HttpResponse response = mClient.execute(request);

			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_NO_CONTENT) {
				mListener.onUnregisteredNotify();
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Exception e) {
			mListener.onNetworkCallFailed(999);
		}

	}

}
