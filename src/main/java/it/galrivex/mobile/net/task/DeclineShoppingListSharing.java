/*
 * Declines the sharing of one shopping list by sending an authenticated DELETE to the same
 * list/<id>/sharing address that AcceptShoppingListSharing sends PUT to. A 200 response calls
 * onNetworkCallSucceeded. Any other status is passed on as its code, and any exception becomes the
 * code 999.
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

public class DeclineShoppingListSharing extends NetworkTask {
    private String listId;

    public DeclineShoppingListSharing(NetworkServiceListener aListener, String aListId) {
        super("https://app.grocer.example/imhotep/services/shoppinglist/list/", aListener);
        this.listId = aListId;
    }

    @Override
    public void runTask() {
        try {

            // The list id goes into the path as is, with no URL encoding. mEndpoint is extended in
            // place, so each run of runTask appends again.
            mEndpoint += listId + "/sharing";

            HttpDelete delete = NetworkUtils.createHttpDeleteRequest(mEndpoint);
            setCredentials();
            // The clientTime header is the current time shifted by SCSLDateUtils' server offset.
            delete.setHeader("clientTime", SCSLDateUtils.stringFromDate(SCSLDateUtils.dateWithServerOffset(new Date())));

            HttpResponse response = mClient.execute(delete);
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
