/*
 * Posts a points donation from one card to another as JSON and reports the result to the listener.
 * It handles the request and statuses like the virtual-object donation task, but sends a point
 * count to a fixed endpoint and signals success with onNetworkCallSucceeded. A 400 response passes
 * on the server's message, any other failing status passes on its code, and exceptions go to
 * postDonationFailed.
 */
package it.galrivex.mobile.net.task;

import static org.apache.http.HttpStatus.SC_BAD_REQUEST;
import static org.apache.http.HttpStatus.SC_OK;

import it.galrivex.mobile.model.DonationData;
import it.galrivex.mobile.model.ErrorMessage;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class PostDonationTask extends NetworkTask {
    private DonationData mDonation;

	public PostDonationTask(DonationData donation, NetworkServiceListener listener) {
		super("https://app.grocer.example/imhotep/services/fidaty/carte/donazione", listener);
        // The donation is only read in runTask, so a null here surfaces there and is reported
        // through postDonationFailed.
        mDonation = donation;
	}

	public void runTask() {
        try {

            HttpPost request = NetworkUtils.createHttpPostRequest(mEndpoint);
            JSONObject json = new JSONObject();
            json.put("codCartaDonante", "" + mDonation.getCodCartaDonante());
            json.put("codCartaRicevente", "" + mDonation.getCodCartaRicevente());
            // Values are sent as strings; for example, 150 points goes out as "150".
            json.put("numeroPunti", "" + mDonation.getNumeroPunti());
            StringEntity se = new StringEntity(json.toString());
            request.setEntity(se);
            request.addHeader("User-Agent", "android");
            request.addHeader("Content-Type", "application/json");
            HttpResponse response = mClient.execute(request);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == SC_OK) {
                mListener.onNetworkCallSucceeded();
            } else {
                if (status.getStatusCode() == SC_BAD_REQUEST) {
                    // A 400 response carries the server's explanation, which is parsed and passed
                    // on as text. Every other non-200 status is passed on as just its code.
                    ErrorMessage errorMsg = mObjectMapper.readValue(getInputStream(response), ErrorMessage.class);
                    mListener.postDonationFailed(errorMsg.getErrorMessage());
                } else {
                    mListener.onNetworkCallFailed(status.getStatusCode());
                }
            }

        } catch (Throwable t) {
            // Throwable is caught, so parse errors, I/O failures and a null donation all reach
            // postDonationFailed.
            mListener.postDonationFailed(t);
        }
	}

}
