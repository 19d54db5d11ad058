/*
 * Posts a catalogue reward reservation as JSON, either for pickup or for home delivery. The
 * three-argument constructor with atHome true switches to the delivery endpoint. runTask then
 * sends the address and contact fields in place of the "sigla" field, and the contribution flag,
 * card code and reward code in both cases. A 200 status, a 400 status and other statuses go to
 * separate listener callbacks, and any throwable goes to postReservationFailed.
 */
package it.galrivex.mobile.net.task;

import static org.apache.http.HttpStatus.SC_BAD_REQUEST;
import static org.apache.http.HttpStatus.SC_OK;

import it.galrivex.mobile.model.ErrorMessage;
import it.galrivex.mobile.model.Reservation;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class PostReservationTask extends NetworkTask {
    private Reservation mReservation;
    /**
     * This flag decides both the endpoint and which body fields runTask adds, so the two stay in
     * step.
     */
    private boolean mAtHome = false;

	/**
	 * Pickup form: mAtHome stays false and the pickup endpoint is kept.
	 */
	public PostReservationTask(Reservation reservation, NetworkServiceListener listener) {
		super("https://app.grocer.example/imhotep/services/fidaty/catalogo/prenotazione", listener);
        mReservation = reservation;

	}
    public PostReservationTask(Reservation reservation, NetworkServiceListener listener, boolean atHome) {
        super("https://app.grocer.example/imhotep/services/fidaty/catalogo/prenotazione", listener);
        mAtHome = atHome;
        // The endpoint is swapped after super has set the pickup one. With atHome false, this
        // constructor behaves like the two-argument one.
        if(atHome){
            mEndpoint =  "https://app.grocer.example/imhotep/services/fidaty/catalogo/prenotazioneconconsegna";
        }
        mReservation = reservation;

    }

	public void runTask() {
        try {

            HttpPost request = NetworkUtils.createHttpPostRequest(mEndpoint);
            JSONObject json = new JSONObject();
            // Only the contribution flag is forced to a string; the other values are put exactly
            // as the getters return them. With org.json, putting a null value leaves that key out
            // of the body.
            json.put("conContributo", "" + mReservation.getWithMoney());
            json.put("codCarta", mReservation.getFidatyCardCode());
            json.put("codRiordino", mReservation.getRewardCode());
            if(!mAtHome) {
                json.put("sigla", mReservation.getSigla());
            } else {
                json.put("indirizzo", mReservation.getAddress());
                json.put("cap", mReservation.getCap());
                json.put("provincia", mReservation.getProv());
                json.put("telefono", mReservation.getPhone());
                json.put("cognome", mReservation.getSurname());
                json.put("nome", mReservation.getName());
                json.put("numeroCivico", mReservation.getNumber());
                json.put("citta", mReservation.getCity());
                json.put("nomeCampanello", mReservation.getNameCamp());
                // The note is sent only when it is non-null and non-empty, so a blank note omits
                // the key instead of sending "".
                if(mReservation.getNote() != null && !mReservation.getNote().equals("")) {
                    json.put("note", mReservation.getNote());
                }
            }
            DLog.hard("JSON RESERVATION: " + json.toString());
            StringEntity se = new StringEntity(json.toString());
            request.setEntity(se);
            request.addHeader("User-Agent", "android");
            request.addHeader("Content-Type", "application/json");
            HttpResponse response = mClient.execute(request);
            StatusLine status = response.getStatusLine();
            if(status.getStatusCode() == SC_OK) {
                mListener.postReservationPerformed();
            } else {
                if (status.getStatusCode() == SC_BAD_REQUEST) {
                    // On 400 the server's message is parsed and handed to the
                    // postReservationPerformed overload that takes the text, which differs from
                    // the no-argument call used for 200.
                    ErrorMessage errorMsg = mObjectMapper.readValue(getInputStream(response), ErrorMessage.class);
                    mListener.postReservationPerformed(errorMsg.getErrorMessage());
                } else {
                    mListener.onNetworkCallFailed(status.getStatusCode());
                }
                }

        } catch (Throwable t) {
            mListener.postReservationFailed(t);
        }
	}

}
