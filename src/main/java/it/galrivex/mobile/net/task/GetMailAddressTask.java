/*
 * Retrieves the mail address from the registry record of a barcode, reusing a cached response when
 * the server answers 304. runTask loads the cached object, sets up the request from it and
 * executes it. It then binds either the fresh body, which loadAndCacheData also stores, or the
 * cached bytes to MailAddressWrapper.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.MailAddressWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetMailAddressTask extends CachableTask {

    public GetMailAddressTask( String barcode, NetworkServiceListener l ){
        // The barcode is appended as given, so e.g. "8001" gives .../anagrafica/8001.
        super( "https://app.grocer.example/imhotep/services/fidaty/anagrafica/" + barcode, l );
    }

    @Override
    public void runTask() {
        try{
            HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);

            CachedObject cachedObject = loadObject(mEndpoint);

            setupRequest(request, cachedObject);

            HttpResponse response = mClient.execute(request);
            StatusLine status = response.getStatusLine();

            if (status.getStatusCode() == HttpStatus.SC_OK) {
                wrapBindAndDispatch( loadAndCacheData(response) );
            }else if (status.getStatusCode() == HttpStatus.SC_NOT_MODIFIED) {
                DLog.hard("No new data for: "+mEndpoint);
                wrapBindAndDispatch( cachedObject.data );
            }else{
                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        }catch( Throwable t ){
            // Errors from the request, the caching or the binding all reach getMailAddressFailed
            // with their cause.
            mListener.getMailAddressFailed(t);
        }
    }

    @Override
    protected void wrapBindAndDispatch( byte[] json ) throws Exception {
        MailAddressWrapper wrapper = mObjectMapper.readValue(json, MailAddressWrapper.class );

        // The address and its form both come from the same wrapper and are delivered in one
        // callback.
        mListener.getMailAddressPerformed(wrapper.getMailAddress(), wrapper.getMailAddressForm());
    }
}
