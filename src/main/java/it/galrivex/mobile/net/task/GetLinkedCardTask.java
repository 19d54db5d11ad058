/*
 * Gets the card linked to a card code through a cached, conditional GET. runTask loads any cached
 * copy for the endpoint and lets setupRequest prepare the request from it. It then caches and
 * dispatches a fresh 200 body, or replays the cached bytes on 304. Both paths end in
 * wrapBindAndDispatch, which binds the JSON to LinkedCard.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.LinkedCard;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetLinkedCardTask extends CachableTask {

    public GetLinkedCardTask(NetworkServiceListener l, String codCarta ){
        super("https://app.grocer.example/imhotep/services/fidaty/carte/{codCarta}/legame", l );
        // Fills the {codCarta} placeholder; e.g. code 42 gives .../carte/42/legame.
        mEndpoint = mEndpoint.replace("{codCarta}", codCarta);
    }

    @Override
    public void runTask() {
        try{
            HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);

            CachedObject cachedObject = loadObject(mEndpoint);

            setupRequest( request, cachedObject );

            HttpResponse response = mClient.execute(request);
            StatusLine status = response.getStatusLine();

            if (status.getStatusCode() == HttpStatus.SC_OK) {
                wrapBindAndDispatch( loadAndCacheData(response) );
            }else if (status.getStatusCode() == HttpStatus.SC_NOT_MODIFIED) {
                DLog.hard("No new data for: "+mEndpoint);
                // A 304 carries no body, so the bytes stored by an earlier 200 are parsed instead.
                wrapBindAndDispatch( cachedObject.data );
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        }catch( Throwable t ){
            // Because Throwable is caught, binding errors from either branch also arrive here with
            // their cause.
            mListener.getLinkedCardFailed(t);
        }
    }

    @Override
    protected void wrapBindAndDispatch(byte[] json) throws Exception {
        LinkedCard cardNumber = mObjectMapper.readValue( json, LinkedCard.class );

        mListener.getLinkedCardPerformed(cardNumber);
    }

}
