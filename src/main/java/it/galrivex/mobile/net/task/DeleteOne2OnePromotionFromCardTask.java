/*
 * Removes one promotion from a card with a DELETE whose path names the card, the article code and
 * the type number. A 200 body is decoded into One2OneActivePromotions and passed to
 * deleteOne2OnePromotionFromCardPerformed. Other statuses go to onNetworkCallFailed with their
 * code. Exceptions go to deleteOne2OnePromotionFromCardFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.one2one.One2OneActivePromotions;
import it.galrivex.mobile.model.one2one.One2OnePromotion;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;

@SuppressWarnings("rawtypes") 
public class DeleteOne2OnePromotionFromCardTask extends NetworkTask {

	private String mCardNumber;
	private One2OnePromotion mPromotion;
	
	public DeleteOne2OnePromotionFromCardTask(String cardNumber, One2OnePromotion promotion, NetworkServiceListener listener) {
		super("https://app.grocer.example/imhotep/services/one2one/activepromotions/multitype", listener);
		mCardNumber = cardNumber;
		mPromotion = promotion;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void runTask() {
		try {
			// The path is base/<cardNumber>/<codArt>/<typeNumber>. It uses the same base URL that
			// AddOne2OnePromotionToCardTask posts to, but here the promotion is named in the path
			// instead of in a body. The values are not encoded, and a null mPromotion throws here
			// and reaches the failure callback.
			mEndpoint += "/" + mCardNumber + "/" + mPromotion.getCodArt() + "/" + mPromotion.getTypeNumber();
			HttpDelete httpDelete = NetworkUtils.createHttpDeleteRequest(mEndpoint);
			HttpResponse response = mClient.execute(httpDelete);
			StatusLine statusLine = response.getStatusLine();
			
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				byte[] json = loadAll(getInputStream(response));
				DLog.hard("JSON:\n " + new String(json));
				 
				One2OneActivePromotions ret = mObjectMapper.readValue(json, One2OneActivePromotions.class);
				mListener.deleteOne2OnePromotionFromCardPerformed(ret);
			} else{
				mListener.onNetworkCallFailed(statusLine.getStatusCode());
			}
			
		} catch (Exception e) {
			mListener.deleteOne2OnePromotionFromCardFailed(e);
		}
	}

}
