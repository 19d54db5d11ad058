/*
 * Downloads the one2one settings with a GET after setCredentials, parses the JSON into
 * One2OneSettings, calls normalize on it and passes it to the listener. A non-200 status goes to
 * onNetworkCallFailed with its code. Any exception while sending, reading, parsing or normalizing
 * goes to getOne2OneSettingsFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.one2one.One2OneSettings;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetOne2OneSettingsTask extends NetworkTask {

	public GetOne2OneSettingsTask(NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/one2one/settings", listener);
	}

	@Override
	public void runTask() {
		try {
			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);

			setCredentials();

			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_OK) {
				byte[] json = loadAll(getInputStream(response));
				DLog.hard("########################## SETTINGS ###########################");
				DLog.hard("JSON:\n " + new String(json));
				DLog.hard("######################## SETTINGS END #########################");
				One2OneSettings settings = mObjectMapper.readValue(json, One2OneSettings.class);
				// normalize runs before dispatch, so the listener only receives a normalized
				// settings object.
				settings.normalize();
				mListener.getOne2OneSettings(settings);
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}
		} catch (Exception e) {
			mListener.getOne2OneSettingsFailed(e);
		}
	}
}
