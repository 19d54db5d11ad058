/*
 * Sends a user's profile as a pretty-printed JSON body in an HTTP PUT to a per-username address
 * and reports the outcome to the listener. The constructor fixes the endpoint through
 * buildEndpoint. runTask calls getHttpResponse to build and execute the request, then parses the
 * response body into a modification response whatever the status. A 200 hands that object to
 * putUserInformationCompleted. Any other status wraps the server's message in
 * PutUserProfileInformationException, and any throwable goes to onNetworkCallFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.anagrafica.model.UserProfileInformation;
import it.galrivex.mobile.anagrafica.model.UserProfileInformationModificationResponse;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;

public class PutUserProfileInformation extends NetworkTask {

	private final UserProfileInformation userProfileInformation;

	public PutUserProfileInformation(String username, UserProfileInformation profileInfo, NetworkServiceListener listener) {
		// The username is appended to the path as is, so "mario" gives .../datianagrafici/mario.
		super(buildEndpoint(username), listener);
		this.userProfileInformation = profileInfo;
	}


	/**
	 * Checked exception that carries the message from a non-200 response body to
	 * onNetworkCallFailed.
	 */
	public static class PutUserProfileInformationException extends Exception {
		public PutUserProfileInformationException(String detailMessage) {
			super(detailMessage);
		}

		public PutUserProfileInformationException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	public static String buildEndpoint(String username) {
		return "https://app.shop.example/imhotep/services/datianagrafici/" + username;
	}

	@Override
	public void runTask() {
		try {
			HttpResponse response = getHttpResponse();

			final StatusLine status = response.getStatusLine();
			// The body is read and parsed before the status is checked. An error response that is
			// not valid JSON of this shape therefore reaches the catch as a parse error, not as
			// the server message.
			final byte[] json = loadAll(getInputStream(response));

			final UserProfileInformationModificationResponse modificationResponse = mObjectMapper.readValue(json, UserProfileInformationModificationResponse.class);

			if (status.getStatusCode() == HttpStatus.SC_OK) {
				mListener.putUserInformationCompleted(modificationResponse);
			} else {
				final Exception exception = new PutUserProfileInformationException(modificationResponse.getMessage());
				mListener.onNetworkCallFailed(exception);
			}
		} catch (Throwable t) {
			mListener.onNetworkCallFailed(t);
		}
	}

	private HttpResponse getHttpResponse() throws IOException {
		final HttpPut request = NetworkUtils.createHttpPutRequest(mEndpoint);

		setCredentials();

		request.addHeader("Content-Type", "application/json");

		String jsonPayload = mObjectMapper.defaultPrettyPrintingWriter().writeValueAsString(userProfileInformation);

		// The payload is encoded explicitly as UTF-8, so non-ASCII profile text is sent in that
		// encoding.
		StringEntity se = new StringEntity(jsonPayload, "UTF-8");

		request.setEntity(se);

		HttpResponse response = mClient.execute(request);

		return response;
	}

}
