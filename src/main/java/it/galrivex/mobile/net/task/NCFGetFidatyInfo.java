/*
 * Fetches loyalty initiative information with an authenticated GET. The whole body is parsed as a
 * JSON object and turned into an NCFInfo by NCFInfo.fromJSON. Non-200 statuses are reported by
 * code, and every exception as 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.NCF.model.NCFInfo;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class NCFGetFidatyInfo extends NetworkTask {

    public NCFGetFidatyInfo(NetworkServiceListener listener) {
        super("https://app.retailer.example/imhotep/services/fidaty/iniziativev2", listener);
    }

    @Override
    public void runTask() {
        try {
            HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
            // Credentials are set before execute so that they apply to this request.
            setCredentials();

            HttpResponse response = mClient.execute(request);

            StatusLine status = response.getStatusLine();

            if (status.getStatusCode() == HttpStatus.SC_OK) {
                byte[] data = loadAll(getInputStream(response));
                // The body is decoded with the platform default charset and logged before it is
                // parsed.
                String plainBody = new String(data);

                DLog.hard("JSON:\n " + plainBody);

                // A body that is not a JSON object makes the constructor throw, and that is
                // reported as code 999.
                JSONObject obj = new JSONObject(plainBody);

                NCFInfo ncfInfo = NCFInfo.fromJSON(obj);
                mListener.getFidatyInfoCompleted(ncfInfo);
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        } catch (Exception e) {

            // The exception details are discarded, so the listener cannot tell a network error
            // from a parse error.
            mListener.onNetworkCallFailed(999);
        }
    }
}
