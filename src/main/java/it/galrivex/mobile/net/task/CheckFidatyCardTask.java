/*
 * Looks up one card with an authenticated GET to the fidatycard endpoint plus the card number. A
 * 200 body is decoded into One2OneFidatyCard and given to checkFidatyCardPerformed. Other statuses
 * go to onNetworkCallFailed with their code, and exceptions go to checkFidatyCardFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.one2one.One2OneFidatyCard;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

@SuppressWarnings("rawtypes") 
public class CheckFidatyCardTask extends NetworkTask {

	private String mCardNumber;
	
	public CheckFidatyCardTask(String cardNumber, NetworkServiceListener listener) {
		super("https://app.grocer.example/imhotep/services/one2one/fidatycard", listener);
		mCardNumber = cardNumber;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void runTask() {
		try {
			// The URL is built in a local value and mEndpoint is left unchanged, so repeated runs
			// request the same address. The card number is not URL-encoded.
			HttpGet httpGet = NetworkUtils.createHttpGetRequest(mEndpoint + "/" + mCardNumber);
			setCredentials();
			HttpResponse response = mClient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				byte[] json = loadAll(getInputStream(response));
				DLog.hard("JSON:\n " + new String(json));
				One2OneFidatyCard ret = mObjectMapper.readValue(json, One2OneFidatyCard.class);
				mListener.checkFidatyCardPerformed(ret);
				
			} else{
				mListener.onNetworkCallFailed(statusLine.getStatusCode());
			}
			
		} catch (Exception e) {
			mListener.checkFidatyCardFailed(e);
		}
	}

}
