/*
 * Retrieves special-initiative data from the URL passed in, using credentials, and converts the
 * JSON body into an IniziativaSpecialeContainer for getIniziativeSpecialiDataPerformed. Every
 * status other than 200 is handled the same way: its code goes to onNetworkCallFailed.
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

public class GetIniziativaSpecialeDataTask extends NetworkTask {

	public GetIniziativaSpecialeDataTask( String serviceUrl, NetworkServiceListener listener ){
		super( serviceUrl, listener);
	}

	@Override
	public void runTask() {
		try{
			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);

			setCredentials();

			HttpResponse response = mClient.execute(request);

			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {

				byte[] json = loadAll(getInputStream( response ));

				String responseString = new String(json);
				// Logged through DLog.d, with the tag and the body passed as separate arguments.
				DLog.d("JSON:\n ", responseString );
				JSONObject obj = new JSONObject(responseString);
				IniziativaSpecialeContainer iniziativaSpecialeContainer = IniziativaSpecialeContainer.fromJSON(obj);

				mListener.getIniziativeSpecialiDataPerformed(iniziativaSpecialeContainer);
			}else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}
		}catch(Exception e ){
			// Parse errors from JSONObject or fromJSON also land here, so the listener gets 999
			// rather than the exception itself.
			mListener.onNetworkCallFailed(999);
		}
	}
}
