/*
 * Asks which of a set of promotions apply at one store. For each promotion in mPromotions it
 * copies only the article code and type number into a CheckPromosRequest. It POSTs that request as
 * JSON to the store's promotions endpoint. The 200 response is mapped into a
 * CheckPromoResponseArrayWrapper, and its array is set into a CheckPromosResponse that goes to
 * checkOne2OnePromotionByStorePerformed. Non-200 statuses go to onNetworkCallFailed with their
 * code, and exceptions go to checkOne2OnePromotionByStoreFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.one2one.CheckPromoRequest;
import it.galrivex.mobile.model.one2one.CheckPromosRequest;
import it.galrivex.mobile.model.one2one.CheckPromosResponse;
import it.galrivex.mobile.model.one2one.One2OneActivePromotions;
import it.galrivex.mobile.model.one2one.One2OnePromotion;
import it.galrivex.mobile.model.wrapper.CheckPromoResponseArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

@SuppressWarnings("rawtypes") 
public class CheckOne2OnePromotionByStoreTask extends NetworkTask {

	private String mStoreId;
	private One2OneActivePromotions mPromotions;
	
	public CheckOne2OnePromotionByStoreTask(String storeId, One2OneActivePromotions promotions, NetworkServiceListener listener) {
		super("https://app.grocer.example/imhotep/services/one2one/promotions", listener);
		mStoreId = storeId;
		mPromotions = promotions;		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void runTask() {
		try {
			// The store id is appended to mEndpoint in place without URL encoding, so each run
			// adds another segment to the field.
			mEndpoint += "/" + mStoreId;
			DLog.hard("endpoint " + mEndpoint);
			HttpPost httpPost = NetworkUtils.createHttpPostRequest(mEndpoint);
			
			// The loop keeps the input order. An empty promotions list sends an empty list. A null
			// list throws in the for-each and reaches checkOne2OnePromotionByStoreFailed.
			ArrayList<CheckPromoRequest> promotionsRequest = new ArrayList<CheckPromoRequest>();
			CheckPromoRequest checkPromoRequest;
			for(One2OnePromotion promo: mPromotions.getPromotions()) {
				checkPromoRequest = new CheckPromoRequest();
				checkPromoRequest.setCodArt(promo.getCodArt());
				checkPromoRequest.setTypeNumber(promo.getTypeNumber());
				promotionsRequest.add(checkPromoRequest);
			}
			
			CheckPromosRequest checkPromosRequest = new CheckPromosRequest();
			checkPromosRequest.setPromotions(promotionsRequest);
			// The JSON shape comes from the shared mObjectMapper's mapping of CheckPromosRequest,
			// not from hand-built keys as in AddOne2OnePromotionToCardTask.
			String json = mObjectMapper.writeValueAsString(checkPromosRequest);

			StringEntity requestEntity = new StringEntity(json);
			requestEntity.setContentType("application/json");
			DLog.hard("CHECK JSON:\n " + json);
			
			httpPost.setEntity(requestEntity);
			
			HttpResponse response = mClient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
				byte[] responseEntity = loadAll(getInputStream(response));
				DLog.hard("RESPONSE CHECK:\n " + new String(responseEntity));
				CheckPromoResponseArrayWrapper ret = mObjectMapper.readValue(responseEntity, CheckPromoResponseArrayWrapper.class);
				CheckPromosResponse checkPromosResponse = new CheckPromosResponse();
				// Arrays.asList returns a fixed-size view, so the elements are copied into an
				// ArrayList to give the response a list that can grow or shrink.
				checkPromosResponse.setPromotionsInStock(new ArrayList<>(Arrays.asList(ret.getArray())));
				mListener.checkOne2OnePromotionByStorePerformed(checkPromosResponse);
			} else{
				mListener.onNetworkCallFailed(statusLine.getStatusCode());
			}
			
		} catch (Exception e) {
			mListener.checkOne2OnePromotionByStoreFailed(e);
		}
	}

}
