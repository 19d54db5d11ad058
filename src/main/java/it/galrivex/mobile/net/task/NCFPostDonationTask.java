/*
 * Sends a donation of virtual objects from one card to another as a JSON POST and reports the
 * outcome to the listener. The constructor fills the donation's id into the endpoint's
 * placeholder. runTask then builds the body and executes the request on the client prepared by the
 * base class. A 200 status, a 400 status and any other status each go to a different listener
 * callback.
 */
package it.galrivex.mobile.net.task;

import static org.apache.http.HttpStatus.SC_BAD_REQUEST;
import static org.apache.http.HttpStatus.SC_OK;

import it.galrivex.mobile.NCF.model.NCFDonationData;
import it.galrivex.mobile.model.ErrorMessage;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class NCFPostDonationTask extends NetworkTask {
    private NCFDonationData mDonation;

	public NCFPostDonationTask(NetworkServiceListener listener, NCFDonationData donation) {
        super("https://app.grocer.example/imhotep/services/fidaty/carte/oggettivirtuali/{id}/dona", listener);
        mDonation = donation;
        // This dereferences the donation here, so a null donation throws from the constructor
        // instead of reaching runTask. String.replace also throws if getId returns null.
        mEndpoint = mEndpoint.replace("{id}", mDonation.getId());

	}

	public void runTask() {
        try {

            HttpPost request = NetworkUtils.createHttpPostRequest(mEndpoint);
            JSONObject json = new JSONObject();
            // Concatenating onto "" makes each value a JSON string. For example, a count of 3 is
            // sent as "3", and a null getter result is sent as the text "null".
            json.put("codCartaDonante", "" + mDonation.getCodCartaDonante());
            json.put("codCartaRicevente", "" + mDonation.getCodCartaRicevente());
            json.put("numeroOggetti", "" + mDonation.getNumeroOggetti());
            StringEntity se = new StringEntity(json.toString());
            request.setEntity(se);
            request.addHeader("User-Agent", "android");
            request.addHeader("Content-Type", "application/json");
            HttpResponse response = mClient.execute(request);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == SC_OK) {
                mListener.postNCFDonationCompleted();
            } else {
                if (status.getStatusCode() == SC_BAD_REQUEST) {
                    // On 400 the body is parsed as an ErrorMessage, gzip-decoded when the response
                    // says so, and only its message text is passed on.
                    ErrorMessage errorMsg = mObjectMapper.readValue(getInputStream(response), ErrorMessage.class);
                    mListener.postNCFDonationFailed(errorMsg.getErrorMessage());
                } else {
                    mListener.onNetworkCallFailed(status.getStatusCode());
                }
            }

        } catch (Throwable t) {
            // Throwable is caught, so parse failures on the 400 body, I/O errors and runtime
            // errors from the donation's getters all end up in postNCFDonationFailed.
            mListener.postNCFDonationFailed(t);
        }
	}

}
