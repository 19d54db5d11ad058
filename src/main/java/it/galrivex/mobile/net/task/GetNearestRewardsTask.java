/*
 * Gets a rewards list for a card code from the catalogue endpoint, using the cached conditional
 * GET of CachableTask. A 200 body is cached and dispatched, and a 304 replays the cached bytes.
 * wrapBindAndDispatch then turns the JSON into a Rewards object for getRewardsPerformed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.Rewards;
import it.galrivex.mobile.model.wrapper.RewardArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetNearestRewardsTask extends CachableTask {

    public GetNearestRewardsTask(String codCarta, NetworkServiceListener listener) {
        // The code is appended directly after premivicini; e.g. "42" gives .../premivicini42.
        super("https://app.grocer.example/imhotep/services/fidaty/catalogo/premivicini"+codCarta, listener);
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
                wrapBindAndDispatch( cachedObject.data );
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        }catch( Throwable t ){
            // Errors from the request or from binding in either branch reach getRewardsFailed.
            mListener.getRewardsFailed(t);
        }
    }

    @Override
    protected void wrapBindAndDispatch( byte[] json ) throws Exception {
        // The raw body passes through wrap before binding, and the resulting string is what binds
        // to RewardArrayWrapper.
        String wrapped = wrap(json);

        RewardArrayWrapper wrapper =
                mObjectMapper.readValue(wrapped.getBytes(), RewardArrayWrapper.class);

        // The array from the wrapper is handed to the Rewards constructor, and that object is what
        // the listener receives.
        Rewards rewards = new Rewards(wrapper.getArray());

        mListener.getRewardsPerformed(rewards);
    }

}
