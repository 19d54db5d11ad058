/*
 * Creates a user account by POSTing name, surname, username, password, card code and privacy
 * acceptance as JSON. A 201 calls setUserPerformed with no arguments. A 400 reads the body and
 * passes its errorMessage, confirmRegistrationMessage and action fields to the three-argument
 * setUserPerformed. Any other status goes to onNetworkCallFailed with the code, and any throwable,
 * including a 400 body that is not a JSON object, goes to setUserFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.User;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class SetUserTask extends NetworkTask {

	public SetUserTask(User user, NetworkServiceListener listener) {
		super("https://app.shop.example/imhotep/services/user/create", listener);
		mUser = user;
	}

	@Override
	public void runTask() {
		try {
			final HttpPost request = NetworkUtils.createHttpPostRequest(mEndpoint);

			JSONObject json = new JSONObject();
			json.put("nome", mUser.getName());
			json.put("cognome", mUser.getSurname());
			json.put("username", mUser.getUsername());
			json.put("password", mUser.getPassword());
			json.put("codCarta", mUser.getFidatyCard());
			json.put("privacyAccepted", mUser.isPrivacyAccepted());

			StringEntity stringEntity = new StringEntity(json.toString());
			stringEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
			request.setEntity(stringEntity);


			final HttpResponse response = mClient.execute(request);


			final StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == HttpStatus.SC_CREATED) {
				mListener.setUserPerformed();
			} else if (status.getStatusCode() == HttpStatus.SC_BAD_REQUEST) { 
				final byte[] data = loadAll(getInputStream(response));
				
				// new String(data) decodes the bytes with the platform default charset.
				String jsonStr = new String(data);
				DLog.hard("JSON:\n " + jsonStr);
				JSONObject jsonObj = new JSONObject(jsonStr);
				// optString returns an empty string for an absent key, so a 400 body missing some
				// of these fields still reaches the listener, with blanks in their place.
				String errorMessage = jsonObj.optString("errorMessage");
				String confirmationRegistrationMessage = jsonObj.optString("confirmRegistrationMessage");
				String action = jsonObj.optString("action");
				
				mListener.setUserPerformed(errorMessage, confirmationRegistrationMessage, action);
			} else {
				// Error called in case != 201 and != 400
				mListener.onNetworkCallFailed(status.getStatusCode());
			}
		} catch (Throwable t) {
			mListener.setUserFailed(t);
		}
	}
}
