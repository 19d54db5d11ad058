/*
 * Downloads the list of provinces with a plain GET, parses the body into ProvincesContainer and
 * passes its provinces to getProvincesCompleted. A non-200 status is forwarded as its code. Any
 * Throwable, from the request or from parsing, goes to the Throwable overload of
 * onNetworkCallFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.anagrafica.model.ProvincesContainer;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetProvinces extends NetworkTask {

    public GetProvinces(NetworkServiceListener listener) {
        super("https://app.shop.example/imhotep/services/locality/province", listener);
    }

    @Override public void runTask() {
        try {

            HttpResponse response = getHttpResponse();

            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == HttpStatus.SC_OK) {

                byte[] json = loadAll(getInputStream(response));
                ProvincesContainer citiesContainer = mObjectMapper.readValue(json, ProvincesContainer.class);
                mListener.getProvincesCompleted(citiesContainer.getProvinces());
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        } catch (Throwable t) {
            mListener.onNetworkCallFailed(t);
        }
    }

    /**
     * Builds the GET for mEndpoint and executes it with the shared client; an IOException from
     * execute propagates to runTask's catch.
     */
    private HttpResponse getHttpResponse() throws IOException {
        HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
        return mClient.execute(request);
    }
}
