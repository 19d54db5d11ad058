/*
 * Fetches the postal codes for a province and town pair. The numeric codes go into the query
 * string, and a 200 body is parsed into a ZipCodesContainer. Only its zip code list reaches the
 * listener. Other statuses are reported by code, and anything thrown is passed on as a Throwable.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.anagrafica.model.ZipCodesContainer;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetZipCodes extends NetworkTask {

    public GetZipCodes(int provinceCode, int cityCode, NetworkServiceListener networkServiceListener){
        super(buildEndpoint(provinceCode, cityCode), networkServiceListener);
    }

    private static String buildEndpoint(int provinceCode, int cityCode) {
        // Both codes are ints, so no encoding is needed. For example, province 15 and town 146
        // give "...cap?provinceCode=15&townCode=146".
        return "https://app.retailer.example/imhotep/services/locality/cap?provinceCode="+provinceCode+"&townCode="+cityCode;
    }

    @Override
    public void runTask() {
        try {
            HttpResponse response = getHttpResponse();
            StatusLine status = response.getStatusLine();

            //200
            if (status.getStatusCode() == HttpStatus.SC_OK) {
                byte[] json = loadAll(getInputStream(response));

                ZipCodesContainer zipCodesContainer = mObjectMapper.readValue(json, ZipCodesContainer.class);
                // Only the list inside the container is forwarded, not the container itself.
                mListener.getZipCodesCompleted(zipCodesContainer.getZipCodes());
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }

        } catch (Throwable t) {
            mListener.onNetworkCallFailed(t);
        }
    }

    /**
     * Unlike the profile tasks, this request is sent without calling setCredentials.
     */
    private HttpResponse getHttpResponse() throws IOException {
        HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
        return mClient.execute(request);
    }

}
