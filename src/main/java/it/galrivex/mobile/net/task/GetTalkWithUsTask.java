/*
 * Fetches the list of contact categories for the talk-with-us feature. It sets credentials, parses
 * the JSON body, and collects the strings in its "categories" array into a list for the listener.
 * Every exception is reported as the status code 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetTalkWithUsTask extends NetworkTask {

    public GetTalkWithUsTask(NetworkServiceListener listener) {
        super("https://app.retailer.example/imhotep/services/parlaconnoi", listener);
    }

    @Override
    public void runTask() {
        try {
            HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
            // Credentials are set after the request is built but before execute, so they apply to
            // this call.
            setCredentials();

            HttpResponse response = mClient.execute(request);

            StatusLine status = response.getStatusLine();

            if (status.getStatusCode() == HttpStatus.SC_OK) {
                byte[] data = loadAll(getInputStream(response));
                // The body is decoded with the platform default charset.
                String plainBody = new String(data);

                DLog.hard("JSON:\n " + plainBody);

                List<String> reasons = new ArrayList<String>();
                // getJSONArray throws if "categories" is missing or is not an array. The catch
                // below then turns that into code 999.
                JSONArray reasonsJsonArray = new JSONObject(plainBody).getJSONArray("categories");
                for(int i=0; i<reasonsJsonArray.length(); i++){
                    // optString turns non-string entries into text, so [ "A", 3 ] yields "A" and
                    // "3".
                    reasons.add(reasonsJsonArray.optString(i));
                }

                mListener.getTalkWithUsPerformed(reasons);
            } else {

                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        } catch (Exception e) {

            // The exception itself is dropped. Parse errors and I/O errors both reach the listener
            // only as 999.
            mListener.onNetworkCallFailed(999);
        }
    }
}
