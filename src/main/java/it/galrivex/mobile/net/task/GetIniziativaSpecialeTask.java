/*
 * Fetches the special initiatives for a loyalty card. The constructor builds the endpoint from a
 * fixed base URL and adds the card number as a path segment when one is given. runTask sends a GET
 * with credentials and acts on the status: 200 parses the JSON into an
 * IniziativaSpecialeContainer, 403 forwards the message header text, and 204 reports a null
 * container. Any other status is reported by its code, and exceptions as 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialeContainer;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetIniziativaSpecialeTask extends NetworkTask {
    public GetIniziativaSpecialeTask(String cardNumber, NetworkServiceListener listener) {
        super("https://app.grocer.example/imhotep/services/fidaty/iniziativespeciali", listener);
        // A null or empty card number leaves the base URL unchanged; e.g. "123" gives
        // .../iniziativespeciali/123.
        if (cardNumber != null && !cardNumber.equalsIgnoreCase(""))
            mEndpoint = mEndpoint + "/" + cardNumber;
    }

    @Override
    public void runTask() {
        try {
            HttpGet request = NetworkUtils.createHttpGetRequest( mEndpoint );

            setCredentials();

            HttpResponse response = mClient.execute(request);

            StatusLine status = response.getStatusLine();

            if (status.getStatusCode() == HttpStatus.SC_OK) {
                byte[] json = loadAll(getInputStream( response ));

                String responseString = new String(json);
                DLog.d("JSON: INIZIATIVE SPECIALI\n ", responseString );
                JSONObject obj = new JSONObject(responseString);
                IniziativaSpecialeContainer iniziativaSpecialeContainer = IniziativaSpecialeContainer.fromJSON(obj);

                mListener.getIniziativeSpecialiPerformed(iniziativaSpecialeContainer);
            } else if (status.getStatusCode() == 403) {
                // The first message header carries the reason; without one, the index throws and
                // the catch reports 999.
                String errorMessage = response.getHeaders("message")[0].getValue();
                mListener.fidatyCardOwnerFailed(errorMessage);
            } else if (status.getStatusCode() == 204) {
                // 204 means no content, so the listener gets null rather than an empty container.
                mListener.getIniziativeSpecialiPerformed(null);
            } else {
                mListener.onNetworkCallFailed(status.getStatusCode());
            }
        } catch (Exception e ) {
            mListener.onNetworkCallFailed(999);
        }
    }
}
