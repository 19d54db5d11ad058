/*
 * Downloads a user's profile data with an authenticated GET on a path built from the username. A
 * 200 body is parsed into UserProfileInformation for the listener. Other statuses are reported by
 * code, and anything thrown is passed on as a Throwable.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.anagrafica.model.UserProfileInformation;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.codehaus.jackson.map.ObjectMapper;

public class GetUserProfileInformation extends NetworkTask {

    public GetUserProfileInformation(String username, NetworkServiceListener networkServiceListener) {
        super(buildEndpoint(username), networkServiceListener);
    }

    private static String buildEndpoint(String username) {
        // The username is appended to the path as given, without encoding.
        return "https://app.retailer.example/imhotep/services/datianagrafici/"+username;
    }

    @Override
    public void runTask() {
        try {
            HttpResponse response = getHttpResponse();
            StatusLine status = response.getStatusLine();

            //200
            if (status.getStatusCode() == HttpStatus.SC_OK) {
                byte[] json = loadAll(getInputStream(response));
                // The bytes are decoded to a String and then re-encoded with the default charset
                // before parsing. A fresh ObjectMapper is used rather than mObjectMapper, so any
                // settings on the shared mapper do not apply here.
                String resultsWrapper = new String(json);

                UserProfileInformation userProfileInformation = new ObjectMapper().readValue(resultsWrapper.getBytes(), UserProfileInformation.class);
                mListener.getUserInformationCompleted(userProfileInformation);
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }

        } catch (Throwable t) {
            mListener.onNetworkCallFailed(t);
        }
    }

    /**
     * Builds the GET request, sets credentials before sending, and executes it. An IOException
     * propagates to runTask's catch block.
     */
    private HttpResponse getHttpResponse() throws IOException {
        HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
        setCredentials();
        return mClient.execute(request);
    }

}
