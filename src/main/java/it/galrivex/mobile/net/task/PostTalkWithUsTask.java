/*
 * Sends a contact message with its reason as a UTF-8 JSON POST using the current credentials.
 * Status 200 is reported through onNetworkCallSucceeded, and any other status, or 999 after an
 * exception, through onNetworkCallFailed.
 */
package it.galrivex.mobile.net.task;

import static org.apache.http.HttpStatus.SC_OK;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class PostTalkWithUsTask extends NetworkTask {

    private String reason;
    private String message;

    public PostTalkWithUsTask(NetworkServiceListener listener, String reason, String message) {
        super("https://app.grocer.example/imhotep/services/parlaconnoi", listener);
        this.reason = reason;
        this.message = message;

    }

    public void runTask() {

        try {

            HttpPost request = NetworkUtils.createHttpPostRequest(mEndpoint);
            // Picks up the static credentials at run time, including any set after construction.
            setCredentials();

            JSONObject json = new JSONObject();

            // Concatenation keeps both keys in the body even when a value is null, sending the
            // text "null" rather than dropping the field.
            json.put("reason", "" + reason );
            json.put("message", "" + message);

            String body = json.toString();
            DLog.hard("JSON  TalkWithUs: " + body);
            request.addHeader("Content-Type", "application/json");
            // The explicit UTF-8 charset keeps accented text intact in the body. The other POST
            // tasks here build their entity without a charset.
            StringEntity se = new StringEntity(body, "UTF-8");
            request.setEntity(se);

            HttpResponse response = mClient.execute(request);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == SC_OK) {
                mListener.onNetworkCallSucceeded();
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }

        } catch (Exception e) {
            mListener.onNetworkCallFailed(999);
        }
    }

}
