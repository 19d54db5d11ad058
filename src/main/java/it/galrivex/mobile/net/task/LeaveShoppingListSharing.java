/*
 * Removes the current user from a shared shopping list. It sends an authenticated DELETE to the
 * list's "leave" path with a "clientTime" header. Only a 200 response counts as success. Other
 * statuses are reported by code, and exceptions as 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.shoppinglist.utils.SCSLDateUtils;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;

public class LeaveShoppingListSharing extends NetworkTask {

    private String listId;

    public LeaveShoppingListSharing(NetworkServiceListener listener, String listId) {
        super("https://app.retailer.example/imhotep/services/shoppinglist/list/", listener);

        this.listId = listId;
    }

    @Override
    public void runTask() {
        try {

            // The base endpoint already ends in "/". For example, listId "abc" gives
            // ".../shoppinglist/list/abc/leave". Reassigning mEndpoint means the instance should
            // run only once.
            mEndpoint = mEndpoint + listId + "/leave";
            HttpDelete request = NetworkUtils.createHttpDeleteRequest(mEndpoint);

            setCredentials();
            // The header carries the current time shifted by the server offset and formatted by
            // SCSLDateUtils.
            request.setHeader("clientTime", SCSLDateUtils.stringFromDate(SCSLDateUtils.dateWithServerOffset(new Date())));

            HttpResponse response = mClient.execute(request);
            StatusLine status = response.getStatusLine();

            if (status.getStatusCode() == HttpStatus.SC_OK) {
                // Any status other than 200, including other 2xx codes, falls through to the
                // failure callback.
                mListener.onNetworkCallSucceeded();
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        } catch (Exception e) {

            mListener.onNetworkCallFailed(999);
        }
    }
}
