/*
 * Downloads the list of countries with a plain GET, without credentials or caching. It binds a 200
 * JSON body to CountriesContainer and passes the countries to getNationsCompleted as a list. Other
 * status codes and thrown errors both go to onNetworkCallFailed, the first with the code and the
 * second with the Throwable.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.anagrafica.model.CountriesContainer;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.io.IOException;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetNations extends NetworkTask {

    public GetNations( NetworkServiceListener l ){
        super( "https://app.grocer.example/imhotep/services/locality/country", l );
    }

    @Override
    public void runTask() {
        try{
            HttpResponse response = getHttpResponse();
			StatusLine status = response.getStatusLine();

            if (status.getStatusCode() == HttpStatus.SC_OK) {
                byte[] json = loadAll(getInputStream( response ));
                CountriesContainer wrapper = mObjectMapper.readValue(json,	CountriesContainer.class);

                // Arrays.asList returns a fixed-size list backed by the array, so the listener
                // cannot add or remove entries.
                mListener.getNationsCompleted(Arrays.asList(wrapper.getCountries()));
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        }catch( Throwable t ){
            mListener.onNetworkCallFailed(t);
        }
    }

    /**
     * Builds and executes the GET; an IOException from execute propagates to the catch in runTask.
     */
    private HttpResponse getHttpResponse() throws IOException {
        HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);;
        return mClient.execute(request);
    }

}
