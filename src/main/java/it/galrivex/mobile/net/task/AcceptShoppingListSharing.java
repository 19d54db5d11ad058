/*
 * Accepts the sharing of one shopping list by sending an authenticated PUT to that list's sharing
 * resource, and reports only success or failure. A 200 response calls onNetworkCallSucceeded. Any
 * other status is passed on as its code, and any exception is reported as the code 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;
import it.galrivex.mobile.utils.NetworkUtils;

import java.net.URLEncoder;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPut;

public class AcceptShoppingListSharing extends NetworkTask {

    private String listId;

    public AcceptShoppingListSharing(NetworkServiceListener aListener, String aListId) {
        super("https://app.grocer.example/imhotep/services/shoppinglist/list/", aListener);
        this.listId = aListId;
    }

    @Override
    public void runTask() {

        try {

            // The list id is URL-encoded so that reserved characters stay inside one path segment.
            // mEndpoint is extended in place, so each run of runTask appends the suffix to
            // whatever the field already holds.
            mEndpoint += URLEncoder.encode(this.listId, "UTF-8") + "/sharing";

            HttpPut put = NetworkUtils.createHttpPutRequest(mEndpoint);
            setCredentials();
            // The clientTime header carries the current time shifted by SCSLDateUtils' server
            // offset and formatted by that same utility.
            put.setHeader("clientTime", SCSLDateUtils.stringFromDate(SCSLDateUtils.dateWithServerOffset(new Date())));

            HttpResponse response = mClient.execute(put);
            StatusLine statusLine = response.getStatusLine();

            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                mListener.onNetworkCallSucceeded();

            } else{
                mListener.onNetworkCallFailed(statusLine.getStatusCode());
            }
        } catch (Exception e) {
            mListener.onNetworkCallFailed(999);
        }
    }

}
