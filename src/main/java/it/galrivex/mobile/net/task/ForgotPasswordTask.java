/*
 * Sends a password-recovery request by posting the email and its confirmation as a URL-encoded
 * form, then reports the outcome to the listener. The target URL comes from the shared settings
 * map, with a built-in address used when that setting is absent. A 200 status counts as success
 * and any other status is forwarded as a failure code. Any exception becomes failure code 999.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class ForgotPasswordTask extends NetworkTask {
        
	private String email;
	private String confermaEmail;

	
	/**
	 * An empty endpoint is passed to the base class because runTask resolves its URL from settings
	 * rather than from mEndpoint.
	 */
	public ForgotPasswordTask(NetworkServiceListener listener, String email, String confermaEmail) {
		super("", listener);
		this.email=email;
		this.confermaEmail=confermaEmail;
	}

	@Override
	public void runTask() {
		
		try {
			
			String url = CommonsBase.getInstance().getSettingConfigMap().getSetting("RECUPERO_PASSWORD.URL_SERVLET_GESCLIWEB");
			
			if(url == null){
				url = "https://www.retailer.example/area-utenti/services/sendPassword";
			}
			
			HttpPost request = NetworkUtils.createHttpPostRequest(url);
			HttpResponse response;
			setCredentials();

			// String.valueOf turns a null field into the text "null" before encoding, so encode
			// never receives null. Each value is form-encoded, so "a b@c" is sent as "a+b%40c".
			String credentials = "email=" + URLEncoder.encode(String.valueOf(email), "UTF-8")
					+ "&confermaEmail=" + URLEncoder.encode(String.valueOf(confermaEmail), "UTF-8");
			
			DLog.hard("JSON  Forgot password: " + credentials);
			
			request.addHeader("Content-Type","application/x-www-form-urlencoded");
			StringEntity se;
			se = new StringEntity(credentials);
			request.setEntity(se);
			
			response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == 200) {
				mListener.onNetworkCallSucceeded();
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}
			
		} catch (Exception e) {
			// Every exception, whether from encoding, the connection or the listener's success
			// callback, is reported as status 999 instead of passing the exception on.
			mListener.onNetworkCallFailed( 999 );
		}
	}

}
