/*
 * Fetches a special-initiative postcard resource from the given URL, with credentials, and parses
 * the JSON body into an IniziativaSpecialeCartoline for the listener. Status 412 is reported with
 * the text of the server's message header. Other statuses go to onNetworkCallFailed with their
 * code, and any exception is reported as code 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.iniziativaspeciale.model.IniziativaSpecialeCartoline;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetIniziativaSpecialeCartolineTask extends NetworkTask {

	public GetIniziativaSpecialeCartolineTask(String url, NetworkServiceListener listener) {
		super(url, listener);
		this.mEndpoint = url;
	}

	@Override
	public void runTask() {
		try {
			HttpGet request = NetworkUtils.createHttpGetRequest( mEndpoint );

			// Runs before execute, so the client sends the credentials with this request.
			setCredentials();

			HttpResponse response = mClient.execute(request);

			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {
				byte[] json = loadAll(getInputStream( response ));

				// The bytes are decoded with the platform default charset before parsing.
				String responseString = new String(json);
				DLog.hard("JSON:\n " + responseString );
				JSONObject obj = new JSONObject(responseString);
				IniziativaSpecialeCartoline iniziativaSpecialeCartoline = IniziativaSpecialeCartoline.fromJSON(obj);

				mListener.getIniziativeSpecialiCartolinePerformed(iniziativaSpecialeCartoline);
			} else if (status.getStatusCode() == 412) {
				// If the response has no message header, indexing the empty array throws, and the
				// catch reports 999 instead.
				String errorMessage = response.getHeaders("message")[0].getValue();
				mListener.iniziativeSpecialiCartolinePreconditionFailed(errorMessage);
			}else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}
		} catch (Exception e ) {
			mListener.onNetworkCallFailed(999);
		}
	}

}
