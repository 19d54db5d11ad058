/*
 * Registers a push notification token by POSTing it as a form field after setCredentials. A 201
 * Created calls onRegisteredNotify, and any other status passes its code to onNetworkCallFailed.
 * Any exception while building or executing the request passes 999 to the same overload used for
 * status codes.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class RegisterPushNotificationTokenTask extends NetworkTask
{

	String regId;

	public RegisterPushNotificationTokenTask(NetworkServiceListener listener,
			String regId) {
		super("https://app.shop.example/imhotep/services/push/registration", listener);

		this.regId = regId;
	}

	@Override
	public void runTask() {
		try {
			HttpPost request = NetworkUtils.createHttpPostRequest(mEndpoint);
			setCredentials();

			// Send token as form field
			String json = "token=" + this.regId;
			DLog.hard("JSON Register Push Notify: " + json);

			request.addHeader("Content-Type", "application/x-www-form-urlencoded");

			StringEntity se = new StringEntity(json);

			request.setEntity(se);

			HttpResponse response = mClient.execute(request);

			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_CREATED) {
				mListener.onRegisteredNotify();
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Exception e) {
			mListener.onNetworkCallFailed(999);
		}

	}

}
