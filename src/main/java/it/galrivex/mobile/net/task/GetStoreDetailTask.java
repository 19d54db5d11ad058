package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.Store;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

/**
 * Fetches one store's details, sending cache validators from any stored copy so the server can
 * answer 304 and the cached bytes are reused.
 */
public class GetStoreDetailTask extends CachableTask {
	private String url;

	public GetStoreDetailTask(String url, NetworkServiceListener listener) {
		super(url, listener);
		this.url = url;
	}

	@Override
	public void runTask() {

		try {

			// Prepare our HTTP GET request.
			HttpGet request = NetworkUtils.createHttpGetRequest(mEndpoint);
			
			// Attempt to retrieve a the cached object if it exists.
			CachedObject cachedObject = loadObject(mEndpoint);

			// Finalize our request by setting the various headers given our cached object.
			setupRequest(request, cachedObject);

			// Now execute our request and check the results.
			HttpResponse response = mClient.execute(request);
			StatusLine status = response.getStatusLine();

			// We requested new data and we received it.  Continue.
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				// The whole body is read into memory once so the same bytes can be both cached and
				// parsed.
				byte[] json = loadAll(getInputStream(response));

				// Before we send this data on filling out our in-memory data structures, cache it for later.
				CachedObject newCachedObject = new CachedObject();
				newCachedObject.data = json;
				setETagAndLastModified(newCachedObject, response);
				// Only responses that can be revalidated later are stored; others are parsed but
				// not cached.
				if (newCachedObject.isCachable()) {
					cacheObject(mEndpoint, newCachedObject);
				}

				wrapBindAndDispatch(json);
			}

			// Server data has not been modified.  Send back our cached data.
			else if (status.getStatusCode() == HttpStatus.SC_NOT_MODIFIED) { 
				// On 304 the previously loaded copy is dispatched; this relies on a cached object
				// having been sent with the request.
				wrapBindAndDispatch(cachedObject.data);
			}

			// There was a problem.  Dispatch whatever our status is.
			else {
				// Any status other than 200 or 304 is reported as a failure together with the
				// requested url.
				mListener.getStoresFailed(status.getStatusCode(), url);
			}

		} catch (Exception t) {
			mListener.getStoresFailed(t, url);
		}

	}

	@Override
	protected void wrapBindAndDispatch(byte[] json) throws Exception {
		// The store is normalized before it reaches the listener, so listeners always see
		// normalized data.
		Store store = mObjectMapper.readValue(json, Store.class);
		store.normalize();
		mListener.getStorePerformed(store, url);
	}

}
