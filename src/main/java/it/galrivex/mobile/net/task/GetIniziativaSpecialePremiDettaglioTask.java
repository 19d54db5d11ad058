/*
 * Loads the prize detail of a special initiative. It sends a GET with credentials to the given
 * URL, parses a 200 JSON body with IniziativaSpecialePremiDettaglio.fromJSON and passes the result
 * to getIniziativeSpecialiPremiDettaglioPerformed. Any other status is reported by its code.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialePremiDettaglio;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetIniziativaSpecialePremiDettaglioTask extends NetworkTask {

	public GetIniziativaSpecialePremiDettaglioTask(String url, NetworkServiceListener listener) {
		super(url, listener);
		this.mEndpoint = url;
	}

	@Override
	public void runTask() {
		try {
			HttpGet request = NetworkUtils.createHttpGetRequest( mEndpoint );

			setCredentials();

			HttpResponse response = mClient.execute(request);

			StatusLine status = response.getStatusLine();

			// Only 200 reaches the parser; a 204 or 304 is reported through onNetworkCallFailed
			// like any other code.
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				byte[] json = loadAll(getInputStream( response ));

				String responseString = new String(json);
				DLog.d("JSON: INIZIATIVE SPECIALI DETTAGLIO\n ", responseString );
				JSONObject obj = new JSONObject(responseString);
				IniziativaSpecialePremiDettaglio iniziativaSpecialePremiDettaglio = IniziativaSpecialePremiDettaglio.fromJSON(obj);

				mListener.getIniziativeSpecialiPremiDettaglioPerformed(iniziativaSpecialePremiDettaglio);
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Exception e ) {
			// Any exception, including a JSON parse error, becomes code 999, so the cause does not
			// reach the listener.
			mListener.onNetworkCallFailed(999);
		}
	}
}
