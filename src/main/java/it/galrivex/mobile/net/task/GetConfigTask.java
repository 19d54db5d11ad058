/*
 * Fetches the application configuration through the cached conditional-request flow and splits it
 * into named lists. wrapBindAndDispatch first removes the gps section from the raw text, binds the
 * rest to a ConfigWrapper, and builds a map with nine keys. The "setting" entry is a SettingMap
 * and the others are ConfigLists. The map reaches getConfigPerformed on both 200 and 304, other
 * statuses go to onNetworkCallFailed, and any Throwable goes to getConfigFailed.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.ConfigList;
import it.galrivex.mobile.model.SettingMap;
import it.galrivex.mobile.model.wrapper.ConfigWrapper;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetConfigTask extends CachableTask {

	public GetConfigTask( NetworkServiceListener listener) {
		super( "https://app.retailer.example/imhotep/services/config", listener);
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
			mListener.getConfigFailed(t);
		}

	}

	@Override
	protected void wrapBindAndDispatch(byte[] json) throws Exception{
		// Tolgo il campo gps dal json
		StringBuffer polish = new StringBuffer( new String(json));
		// The search matches the leading comma too, so the comma is removed with the field, and
		// the cut runs through the first ]] after it. For example, {"a":1,"gps":[[1,2]],"b":2}
		// becomes {"a":1,"b":2}.
		int gpsIndex = polish.indexOf( ",\"gps\":" );
		
		if( gpsIndex != -1 ) {
			int endIndex = polish.indexOf( "]]", gpsIndex );
			polish.delete( gpsIndex, endIndex + 2);
			json = polish.toString().getBytes();
		}
		
		// Binding sees either the original bytes or the trimmed text re-encoded with the platform
		// default charset.
		ConfigWrapper configWrapper = mObjectMapper.readValue(json,ConfigWrapper.class);
		HashMap< String, ConfigList> map = new HashMap< String, ConfigList>();
		// The SettingMap is stored under a ConfigList-typed map, so SettingMap must be a
		// ConfigList subtype.
		map.put("setting", new SettingMap( configWrapper.getSetting()));
		
		map.put("servizi", new ConfigList( configWrapper.getServices()));
		map.put("categorie", new ConfigList( configWrapper.getCategorie()));
		map.put("grm", new ConfigList( configWrapper.getGrm()));
		map.put("marche", new ConfigList( configWrapper.getMarche()));
		map.put("reparti", new ConfigList( configWrapper.getReparti()));
		map.put("repartiCommerciali", new ConfigList( configWrapper.getRepartiCommerciali()));
		map.put("serviziEsterni", new ConfigList( configWrapper.getServiziEsterni()));
		map.put("subgrm", new ConfigList( configWrapper.getSubgrm()));
		
		mListener.getConfigPerformed(map);
	}

}
