/*
 * Replaces the stored push token by PUTting a JSON body that holds both the new and the old token,
 * after setCredentials. A 200 logs and calls updatePushNotificationTokenPerformed. Other statuses
 * log and go to onNetworkCallFailed with the code, and any throwable goes to
 * updatePushNotificationTokenFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UpdatePushNotificationTokenTask extends NetworkTask {

	private String mOldToken;

	private String mNewToken;

	public UpdatePushNotificationTokenTask(String oldToken, String newToken,
			NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/push/token", listener);

		mOldToken = oldToken;
		mNewToken = newToken;

	}

	@Override
	public void runTask() {
		try {
			HttpPut request = NetworkUtils.createHttpPutRequest(mEndpoint);
			setCredentials();

			//Creation of JSON Object to send
			JSONObject data = new JSONObject();

			// The new value goes under "nuovoToken" and the old under "vecchioToken". A null token
			// drops its key from the body, because JSONObject.put removes null mappings.
			data.put("nuovoToken", mNewToken);
			data.put("vecchioToken", mOldToken);

			DLog.hard("Update C2DM Object: " + data.toString());

			request.addHeader("Content-Type", "application/json");

			StringEntity se = new StringEntity(data.toString());
			request.setEntity(se);

			HttpResponse response = mClient.execute(request);

			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {
				DLog.hard("C2DM token updated");
				mListener.updatePushNotificationTokenPerformed();
			} else {
				DLog.hard("C2DM update failed");
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.updatePushNotificationTokenFailed(t);
		}

	}


}
