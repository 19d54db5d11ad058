/*
 * Looks up a user's profile by username and tax code using an authenticated GET. A 200 response is
 * parsed into UserProfileInformation. A 400 or 401 response carries a message that is wrapped in a
 * TaxCodeGetException. Any other status is reported as a bare code, and anything thrown goes to
 * onNetworkCallFailed with the Throwable.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.anagrafica.model.UserProfileInformation;
import it.galrivex.mobile.anagrafica.model.UserProfileInformationModificationResponse;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetTaxCodeInformation extends NetworkTask {

    public GetTaxCodeInformation(String username, String taxcode, NetworkServiceListener networkServiceListener){
        super(buildEndpoint(username, taxcode), networkServiceListener);
    }

    private static String buildEndpoint(String username, String taxCode){
        // Both values are inserted into the path as given, without encoding. For example, user
        // "u1" and code "X" give ".../datianagrafici/u1/codicefiscale/X".
        return "https://app.retailer.example/imhotep/services/datianagrafici/"+username+"/codicefiscale/"+taxCode;
    }

    @Override
    public void runTask() {
        try {
            HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
            setCredentials();
            HttpResponse response = mClient.execute(request);
            StatusLine status = response.getStatusLine();
            // The body is read before the switch, for every status, because the 200, 400 and 401
            // branches all need to parse it.
            byte[] json = loadAll(getInputStream(response));

            switch(status.getStatusCode()){
                case HttpStatus.SC_OK:
                    UserProfileInformation userProfileInfo = mObjectMapper.readValue(json, UserProfileInformation.class);
                    mListener.getTaxCodeInformationCompleted(userProfileInfo);
                    break;
                case HttpStatus.SC_BAD_REQUEST:
                    // For a bad request, the server's message is parsed from the body and
                    // delivered as an exception. This lets the caller show the text instead of
                    // just a code.
                    UserProfileInformationModificationResponse badRequstResponse = mObjectMapper.readValue(json, UserProfileInformationModificationResponse.class);
                    Exception badException = new TaxCodeGetException(badRequstResponse.getMessage());
                    mListener.onNetworkCallFailed(badException);
                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    // A 401 is handled the same way as a 400, with its own message wrapped in a
                    // TaxCodeGetException.
                    UserProfileInformationModificationResponse unauthorizedResponse = mObjectMapper.readValue(json, UserProfileInformationModificationResponse.class);
                    Exception unauthorizedException = new TaxCodeGetException(unauthorizedResponse.getMessage());
                    mListener.onNetworkCallFailed(unauthorizedException);
                    break;
                default:
                    // Any status other than 200, 400 or 401 is reported by code only, and the body
                    // that was already read is discarded.
                    mListener.onNetworkCallFailed(status.getStatusCode());
                    break;
            }

        } catch (Throwable t) {
            // Because Throwable is caught, a body on a 400 or 401 that cannot be parsed is also
            // reported here.
            mListener.onNetworkCallFailed(t);
        }
    }


    /**
     * A checked exception that carries the server's error message to the listener. The second
     * constructor also keeps an underlying cause.
     */
    public static class TaxCodeGetException extends Exception{
        public TaxCodeGetException(String detailMessage) {
            super(detailMessage);
        }

        public TaxCodeGetException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

}
