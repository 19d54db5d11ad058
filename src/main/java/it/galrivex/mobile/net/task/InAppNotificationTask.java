/*
 * Downloads the in-app notification for one app section. It adds the section as a query parameter,
 * sends an authenticated GET, and builds an InAppNotification from the first entry of the
 * "inAppNotification" array. Every exception is reported as code 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.inappnotifications.InAppNotification;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class InAppNotificationTask extends NetworkTask {

    private String functionality;

    public InAppNotificationTask(String functionality, NetworkServiceListener listener) {
        super("https://app.retailer.example/imhotep/services/inappnotifications", listener);

        this.functionality = functionality;
    }

    @Override
    public void runTask() {
        try {

            // mEndpoint is reassigned, so each run appends another "?section=" part. The instance
            // should therefore run only once. The functionality value is not encoded.
            mEndpoint = mEndpoint + "?section=" + functionality;
            HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
            setCredentials();

            HttpResponse response = mClient.execute(request);

            StatusLine status = response.getStatusLine();

            if (status.getStatusCode() == HttpStatus.SC_OK) {
                byte[] data = loadAll(getInputStream(response));
                String plainBody = new String(data);

                // The raw body is written to the debug log with a tag, before it is parsed.
                DLog.d("JSON:\n ", plainBody);

                // If "inAppNotification" is missing, optJSONArray returns null and the call on it
                // throws, which ends in 999. If the array is empty, optJSONObject(0) returns null,
                // and that null is passed to fromJSON.
                JSONObject jsonObj = new JSONObject(plainBody).optJSONArray("inAppNotification").optJSONObject(0);

                InAppNotification inAppNotification = InAppNotification.fromJSON(jsonObj);
                mListener.inAppNotificationsDownloaded(inAppNotification);
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        } catch (Exception e) {

            mListener.onNetworkCallFailed(999);
        }
    }
}
