/*
 * Fetches the towns of one province by appending the province code as a query parameter, issuing a
 * GET, and on 200 binding the body to a CitiesContainer. That container's city list goes to
 * getCitiesCompleted. Non-200 statuses report the status code and any Throwable reports the
 * Throwable, both through onNetworkCallFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.anagrafica.model.CitiesContainer;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetCities extends NetworkTask {
	
	public GetCities( int provinceId, NetworkServiceListener listener){
		super( buildEndpoint( provinceId), listener);
	}
	
	/**
	 * This method is static because it runs inside the super call, before instance state is
	 * usable. For provinceId 15 the URL ends in ?provinceCode=15.
	 */
	private static String buildEndpoint( int provinceId) {
		return "https://app.retailer.example/imhotep/services/locality/town?provinceCode=" + provinceId;
	}

	@Override
	public void runTask() {
		
			try {

				HttpResponse response = getHttpResponse();
				
				StatusLine status = response.getStatusLine();

				if (status.getStatusCode() == 200) {

					byte[] json = loadAll( getInputStream( response ) );
					CitiesContainer citiesContainer = mObjectMapper.readValue(json, CitiesContainer.class);
					mListener.getCitiesCompleted( citiesContainer.getCities() );

				} else {
					
					mListener.onNetworkCallFailed(status.getStatusCode());
					
				}

			} catch (Throwable t) {
				
				mListener.onNetworkCallFailed(t);
				
			}
		
	}
	
	/**
	 * An IOException from execute propagates to runTask's catch block and becomes
	 * onNetworkCallFailed(t).
	 */
	private HttpResponse getHttpResponse() throws IOException{
		HttpGet request = NetworkUtils.createHttpGetRequest( mEndpoint );
		return mClient.execute(request);
	}

}
