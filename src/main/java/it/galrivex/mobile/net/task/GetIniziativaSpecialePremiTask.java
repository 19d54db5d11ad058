/*
 * Requests the prize list of a special initiative and gives each status its own listener callback.
 * 200 parses the JSON into an IniziativaSpecialePremiContainer. 403 passes the message header to
 * fidatyCardOwnerFailed, 204 reports success with null, and 400 reads an ErrorMessage body. Other
 * codes and any exception end in onNetworkCallFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialePremiContainer;
import it.galrivex.mobile.model.ErrorMessage;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetIniziativaSpecialePremiTask extends NetworkTask {

	public GetIniziativaSpecialePremiTask(String url,NetworkServiceListener listener) {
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

			if (status.getStatusCode() == HttpStatus.SC_OK) {

				byte[] json = loadAll(getInputStream( response ));
				String responseString = new String(json);
				DLog.hard("JSON:\n " + responseString );
				JSONObject obj = new JSONObject(responseString);
				IniziativaSpecialePremiContainer iniziativaSpecialePremiContainer = IniziativaSpecialePremiContainer.fromJSON(obj);
				mListener.getIniziativeSpecialiPremiPerformed(iniziativaSpecialePremiContainer);

			} else if (status.getStatusCode() == 403) {

				// Only the first message header is read; if it is absent, the index throws and the
				// catch reports 999.
				String errorMessage = response.getHeaders("message")[0].getValue();
				mListener.fidatyCardOwnerFailed(errorMessage);

			} else if (status.getStatusCode() == 204) {

				// A 204 has no body, so null is passed, and the listener must treat it as an empty
				// result.
				mListener.getIniziativeSpecialiPremiPerformed(null);

			} else if (status.getStatusCode() == 400) {

				// The 400 body is bound with mObjectMapper rather than org.json, and only its
				// error text reaches the listener.
				ErrorMessage errorMsg = mObjectMapper.readValue(getInputStream( response ), ErrorMessage.class);
				mListener.getIniziativeSpecialiPremiFailed(errorMsg.getErrorMessage());

			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Exception e ) {

			// A 403 without a message header or an unreadable 400 body also ends up here as 999.
			mListener.onNetworkCallFailed(999);
		}
	}
}
