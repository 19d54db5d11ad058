/*
 * Checks a user's credentials against the user service. A 200 response is parsed into a User,
 * normalized and delivered. A 412 response supplies a URL in a "forcheUrl" header, which goes to
 * forcheCaudinePerformed. Other statuses are reported by code, and anything thrown goes to
 * getUserFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.User;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetUserTask extends NetworkTask {
	
	
	public GetUserTask(String aUsername, String aPassword, NetworkServiceListener listener) {
		super("https://app.retailer.example/imhotep/services/user/checkForche", listener);
		// The credentials are stored in the inherited fields at construction, before runTask calls
		// setCredentials.
		mUsername = aUsername;
		mPassword = aPassword;
	}

	
	@Override
	public void runTask() {
		try {
			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			setCredentials();
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK) {

				User user = mObjectMapper.readValue(getInputStream(response), User.class);
				user.normalize();
				mListener.getUserPerformed(user);

			} else if (status.getStatusCode() == 412) {
					
				// Takes the first "forcheUrl" header. If the header is absent, the array is empty
				// and the resulting index error is caught and reported through getUserFailed.
				String forcheUrl=response.getHeaders("forcheUrl") [0].getValue();
		    	mListener.forcheCaudinePerformed(forcheUrl);
		    } else {
		    	mListener.onNetworkCallFailed(status.getStatusCode());
			}
		} catch (Throwable t) {
			// Every Throwable, including parse failures, is passed on to getUserFailed.
			mListener.getUserFailed(t);
		}
	}

}
