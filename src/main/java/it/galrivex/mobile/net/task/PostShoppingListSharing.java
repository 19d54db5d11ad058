/*
 * Shares a shopping list with another user by POSTing a JSON body with the username and message.
 * The path is built from the URL-encoded list id. The request carries the current credentials and
 * a clientTime header from the device clock adjusted by the server offset. Status 200 calls
 * onNetworkCallSucceeded; any other status, or any exception, goes to onNetworkCallFailed, with
 * 999 in the exception case.
 */
package it.galrivex.mobile.net.task;

import static org.apache.http.HttpStatus.SC_OK;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.net.URLEncoder;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class PostShoppingListSharing extends NetworkTask {

    private String listId;
    private String username;
    private String message;


    public PostShoppingListSharing(NetworkServiceListener listener, String listId, String username, String message) {
        super("https://app.grocer.example/imhotep/services/shoppinglist/list/", listener);
        this.listId = listId;
        this.username = username;
        this.message = message;

    }



    public void runTask() {
            try {
                // The id is URL-encoded so spaces or slashes stay inside one path segment. For
                // example, "a b" gives list/a+b/sharing.
                mEndpoint = mEndpoint + URLEncoder.encode(listId, "UTF-8") + "/sharing";
                HttpPost request = NetworkUtils.createHttpPostRequest(mEndpoint);
                // Re-applies the static credentials at run time, so credentials set after the task
                // was constructed are also used.
                setCredentials();

                JSONObject json = new JSONObject();
                json.put("username", username);
                json.put("message", message);

                String body = json.toString();
                DLog.hard("JSON  Post sharing shoppinglist: " + body);
                request.addHeader("Content-Type", "application/json");
                // setHeader replaces any existing clientTime header instead of adding a second
                // one.
                request.setHeader("clientTime", SCSLDateUtils.stringFromDate(SCSLDateUtils.dateWithServerOffset(new Date())));
                StringEntity se = new StringEntity(body);

                request.setEntity(se);

                HttpResponse response = mClient.execute(request);
                StatusLine status = response.getStatusLine();
                if (status.getStatusCode() == SC_OK) {
                    mListener.onNetworkCallSucceeded();
                } else {
                    mListener.onNetworkCallFailed(status.getStatusCode());
                }

                    } catch (Exception e) {
                        // Exceptions are reported as 999, the same value as EXCEPTION_STATUS_CODE,
                        // which sets them apart from real HTTP codes.
                        mListener.onNetworkCallFailed(999);
                    }

                }

            }
