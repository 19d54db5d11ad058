/*
 * Adds one promotion to a card. It POSTs the promotion's article code and type number as a JSON
 * body to the card's active-promotions endpoint. A 200 body is decoded into
 * One2OneActivePromotions and passed to addOne2OnePromotionToCardPerformed. Any other status goes
 * to the generic onNetworkCallFailed with its code. Exceptions, including JSON and mapping errors,
 * go to addOne2OnePromotionToCardFailed.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

@SuppressWarnings("rawtypes") 
public class AddOne2OnePromotionToCardTask extends NetworkTask {

	private String mCardNumber;
	private One2OnePromotion mPromotion;
	
	public AddOne2OnePromotionToCardTask(String cardNumber, One2OnePromotion promotion, NetworkServiceListener listener) {
		super("https://app.grocer.example/imhotep/services/one2one/activepromotions/multitype", listener);
		mCardNumber = cardNumber;
		mPromotion = promotion;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void runTask() {
		try {
			// The card number becomes the last path segment as is, with no URL encoding.
			mEndpoint += "/" + mCardNumber;
			DLog.hard("endpoint " + mEndpoint);
			HttpPost httpPost = NetworkUtils.createHttpPostRequest(mEndpoint);
			// The body holds exactly two keys, codArt and typeNumber, taken from mPromotion; a
			// null mPromotion throws here and reaches addOne2OnePromotionToCardFailed.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("codArt", mPromotion.getCodArt());
			jsonObj.put("typeNumber", mPromotion.getTypeNumber());
			StringEntity entity = new StringEntity(jsonObj.toString());
			entity.setContentType("application/json");
			DLog.hard("JSON: " + jsonObj.toString());
			httpPost.setEntity(entity);
			
			HttpResponse response = mClient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				byte[] json = loadAll(getInputStream(response));
				DLog.hard("JSON:\n " + new String(json));
				 
				// The whole buffered body is mapped by the shared mObjectMapper, so a body that
				// doesn't match One2OneActivePromotions ends in the failure callback, not the
				// success one.
				One2OneActivePromotions ret = mObjectMapper.readValue(json, One2OneActivePromotions.class);
				mListener.addOne2OnePromotionToCardPerformed(ret);
			} else{
				mListener.onNetworkCallFailed(statusLine.getStatusCode());
			}
			
		} catch (Exception e) {
			mListener.addOne2OnePromotionToCardFailed(e);
		}
	}

}
