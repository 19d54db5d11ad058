/*
 * Fetches a configuration list from a caller-supplied URL using cache-backed conditional requests.
 * A 200 response runs through loadAndCacheData and a 304 reuses the cached bytes. Either way,
 * wrapBindAndDispatch wraps the bytes, binds them to a ConfigItemArrayWrapper and delivers a
 * ConfigList. Other statuses reach onNetworkCallFailed, and any Throwable, including one from
 * binding, reaches getConfigListFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.ConfigList;
import it.galrivex.mobile.model.wrapper.ConfigItemArrayWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetConfigListTask extends CachableTask {
	
	public GetConfigListTask( String url, NetworkServiceListener listener){
		super( url, listener);
	}
	
	@Override
	public void runTask() {

		try {

			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			CachedObject cachedObject = loadObject( mEndpoint );
			setupRequest( request, cachedObject );

			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == 200) {
				wrapBindAndDispatch( loadAndCacheData( response ) );
			} else if (status.getStatusCode() == 304) {
				wrapBindAndDispatch( cachedObject.data );
			} else {
				mListener.onNetworkCallFailed(status.getStatusCode());
			}

		} catch (Throwable t) {
			mListener.getConfigListFailed(t);
		}

	}

	/**
	 * The bound array is copied into a new ArrayList so the delivered ConfigList holds a resizable
	 * list rather than a fixed-size Arrays.asList view.
	 */
	@Override
	protected void wrapBindAndDispatch(byte[] json) throws Exception {
		String wrapped = wrap(json);
		ConfigItemArrayWrapper wrapper = mObjectMapper.readValue(wrapped.getBytes(),
				ConfigItemArrayWrapper.class);
		
		ConfigList configList = new ConfigList();
		configList.setConfigList( new ArrayList<>( Arrays.asList(wrapper.getArray())) );
		mListener.getConfigListPerformed(configList);
	}

}
