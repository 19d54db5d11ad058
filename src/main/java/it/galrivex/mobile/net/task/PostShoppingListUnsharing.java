/*
 * Removes a sharing from a shopping list by POSTing a form-encoded sharingId to the list's
 * unsharing path. It builds the path, credentials and clientTime header the same way as the
 * sharing task. Status 200 is reported as success, and any other status, or 999 after an
 * exception, goes through onNetworkCallFailed.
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

public class PostShoppingListUnsharing extends NetworkTask {

    private String listId;
    private String sharingID;


    public PostShoppingListUnsharing(NetworkServiceListener listener, String listId, String sharingID) {
        super("https://app.grocer.example/imhotep/services/shoppinglist/list/", listener);
        this.listId = listId;
        this.sharingID = sharingID;
    }


    public void runTask() {
        try
        {
            // listId is URL-encoded for the path. sharingID is placed in the form body as it
            // stands, so "abc" gives the body sharingId=abc.
            mEndpoint = mEndpoint + URLEncoder.encode(listId, "UTF-8") + "/unsharing";
            HttpPost request = NetworkUtils.createHttpPostRequest(mEndpoint);
            setCredentials();

            String body = "sharingId=" + sharingID;
            DLog.hard("JSON Unsharing: " + body);
            request.addHeader("Content-Type", "application/x-www-form-urlencoded");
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
            // 999 equals EXCEPTION_STATUS_CODE and marks a failure without an HTTP status, such as
            // an encoding error or a failed execute.
            mListener.onNetworkCallFailed(999);
        }

    }

}
