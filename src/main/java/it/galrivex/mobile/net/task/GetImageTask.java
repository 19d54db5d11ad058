/*
 * Downloads an image from mEndpoint and reports the bytes or the outcome to the listener. A static
 * set shared by every GetImageTask records endpoints that already answered 200 or 304. Later runs
 * for those endpoints skip the network and call getImageNotModified directly, until reset()
 * empties the set. An optional last-modified date is sent as an If-Modified-Since header, so the
 * server can reply 304 instead of resending the image.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.Date;
import java.util.HashSet;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.cookie.DateUtils;

public class GetImageTask extends NetworkTask {

    /**
     * Endpoints that already answered 200 or 304. The set is static, so a second task for the same
     * URL makes no request at all.
     */
    private static final HashSet<String> _alreadyRequestedImages = new HashSet<String>();

    public GetImageTask(String endpoint, NetworkServiceListener listener, Date lastModified) {
        super(endpoint, listener, lastModified);
    }

    public GetImageTask(String endpoint, NetworkServiceListener listener) {
        super(endpoint, listener);
    }

    @Override
    public void runTask() {
        if (_alreadyRequestedImages.contains(mEndpoint)) {
            mListener.getImageNotModified();
        } else {
            try {
                HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);;
                // The header is added only when a date was given; DateUtils.formatDate produces
                // the HTTP date text.
                if (mLastModifed != null) {
                    String lmString = DateUtils.formatDate(mLastModifed);
                    request.addHeader("If-Modified-Since", lmString);
                }

                HttpResponse response = mClient.execute(request);
                StatusLine status = response.getStatusLine();

                Header[] header = response.getHeaders("Last-Modified");

                // Stays null when the server sends no Last-Modified header; if several are sent,
                // only the first is used.
                String lastModified = null;
                if (header != null && header.length > 0) {
                    lastModified = header[0].getValue();
                }

                DLog.hard("LAST MODIFIED from server :"+lastModified);

                // 200 reads the body and 304 reuses what the listener already has. Any other
                // status, e.g. 404, goes to onNetworkCallFailed and leaves the endpoint
                // unrecorded, so a later run asks again.
                if( status.getStatusCode() == HttpStatus.SC_OK ){

                    byte[] byteFile = loadAll(getInputStream(response));
                    // The endpoint is recorded only after the body has been read, so an error
                    // while reading leaves it open to a retry.
                    _alreadyRequestedImages.add(mEndpoint);
                    mListener.getImagePerformed(byteFile, lastModified);
                }
                else if( status.getStatusCode() == HttpStatus.SC_NOT_MODIFIED ){
                    _alreadyRequestedImages.add(mEndpoint);
                    mListener.getImageNotModified();
                }
                else
                mListener.onNetworkCallFailed(status.getStatusCode());
            } catch ( Throwable t ){
                // Catching Throwable sends any error raised in the try block, including one from
                // the listener callbacks, to getImageFailed.
                mListener.getImageFailed(t);
            }
        }
    }


    /**
     * Empties the shared set, so every endpoint is fetched from the server on its next run.
     */
    public static final void reset() {
        _alreadyRequestedImages.clear();
    }

}
