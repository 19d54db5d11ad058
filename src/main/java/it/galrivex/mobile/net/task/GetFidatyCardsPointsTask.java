/*
 * Requests point balances for every card of the current user from CommonsBase in one GET, building
 * the query string at construction time. On 200 the body is wrapped, bound to a
 * FidatyCardPointsArrayWrapper, and copied into a FidatyCardsPoints list for
 * getFidatyCardPointsPerformed. Other statuses go to onNetworkCallFailed and any Throwable goes to
 * getFidatyCardPointsFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.model.FidatyCard;
import it.galrivex.mobile.model.FidatyCardsPoints;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.model.wrapper.FidatyCardPointsArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetFidatyCardsPointsTask extends NetworkTask {

	public GetFidatyCardsPointsTask(String url,NetworkServiceListener listener) {
		super("https://app.retailer.example/imhotep/services/auto/saldov2?", listener);
		
		// The user and its card list must be set before construction, because a null user, list or
		// card code throws from this constructor.
		User user = CommonsBase.getInstance().getUser();

		ArrayList<FidatyCard> elencoFidatiCards = user.getElencoFidatiCards();

		for (FidatyCard fidatyCard : elencoFidatiCards) {
			// Cards with an empty code are skipped. If every code is empty, the request goes out
			// with the bare trailing ? and no parameters.
			if(!fidatyCard.getCardCode().isEmpty()){
				// The base URL ends in ?, so the first code is appended without & and each later
				// one with &. For example, codes A1, "" and B2 produce ?cod_carta=A1&cod_carta=B2.
				if(mEndpoint.endsWith("?")){
					mEndpoint = mEndpoint+"cod_carta="+fidatyCard.getCardCode(); 
				} else {
					mEndpoint = mEndpoint+"&cod_carta="+fidatyCard.getCardCode(); 
				}
			}

		}
	}

	@Override
	public void runTask() {

		try {

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == 200) {

				byte[] json = loadAll(getInputStream(response));
				String wrapped = wrap(json);
				FidatyCardPointsArrayWrapper wrapper = mObjectMapper.readValue(
						wrapped.getBytes(), FidatyCardPointsArrayWrapper.class);

				FidatyCardsPoints fidatyCardsPoints = new FidatyCardsPoints();
				fidatyCardsPoints.setFidatyCardPoints(new ArrayList<>(Arrays
						.asList(wrapper.getArray())));

				mListener.getFidatyCardPointsPerformed(fidatyCardsPoints);

			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.getFidatyCardPointsFailed(t);
		}

	}
}
