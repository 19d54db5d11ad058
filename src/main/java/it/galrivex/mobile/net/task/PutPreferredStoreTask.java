/*
 * Sets the user's preferred stores with a PUT whose query holds one or two store codes. On 200 it
 * parses the returned user, normalizes it and hands it to the listener. Other statuses go to
 * onNetworkCallFailed, and any throwable goes to putPreferredStoreFailed.
 */
package it.galrivex.mobile.net.task;

import static org.apache.http.HttpStatus.SC_OK;

import it.galrivex.mobile.model.User;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPut;

public class PutPreferredStoreTask extends NetworkTask {

    public PutPreferredStoreTask(String code, String code2, NetworkServiceListener listener)
    {
        // The base constructor requires an endpoint, so an empty one is passed and replaced on the
        // next line.
        super("", listener);
        mEndpoint = "https://app.grocer.example/imhotep/services/user/store?neg1=" + code;
        // code2 must be non-null. An empty code2 sends only neg1, so codes "12" and "" give
        // ?neg1=12. Neither code is URL-encoded.
        if(!code2.equals("")){
            mEndpoint += "&neg2=" + code2;
        }
    }

    public void runTask() {
        try {
            // trim drops leading and trailing whitespace, so a trailing space in code2 does not
            // reach the request URI.
            HttpPut request = NetworkUtils.createHttpPutRequest(mEndpoint.trim());
            HttpResponse response = mClient.execute(request);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == SC_OK) {
                User user = mObjectMapper.readValue(getInputStream(response), User.class);
                user.normalize();
                mListener.putPreferredStorePerformed(user);
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        } catch (Throwable t) {
            mListener.putPreferredStoreFailed(t);
        }
    }

}
