/*
 * Base for network tasks that keep response bodies on disk, one file per endpoint in mCacheDir.
 * loadAndCacheData reads a response and records its ETag and Last-Modified headers in a
 * CachedObject. It stores the entry only when at least one of those headers is present; loadObject
 * reads an entry back. File names are the MD5 hex of the full endpoint string, so the same URL,
 * query string included, always maps to the same file. Subclasses supply wrapBindAndDispatch,
 * which receives the raw body bytes.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.CryptoUtils;
import it.galrivex.mobile.utils.DLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;

public abstract class CachableTask extends NetworkTask {

	public CachableTask(String endpoint, NetworkServiceListener listener) {
		super(endpoint, listener);
	}
	
	protected abstract void wrapBindAndDispatch(byte[] data) throws Exception;

	protected void cacheObject(String endpoint, CachedObject object) throws Exception {
		String cacheFile = CryptoUtils.md5HexString(endpoint);
		DLog.hard("Caching " + object.toString() +  " to " + cacheFile);
		File cachedFile = new File(mCacheDir, cacheFile);
		// FileOutputStream truncates an existing file, so a new entry fully replaces the old one
		// for the same endpoint.
		if (!cachedFile.exists()) {
            cachedFile.createNewFile();
        }
		FileOutputStream fos = new FileOutputStream(cachedFile);
		object.write(fos);
		fos.flush();
		fos.close();
	}
	
	/**
	 * Returns null both when no file exists and when reading fails, so callers treat both as a
	 * cache miss.
	 */
	protected CachedObject loadObject(String endpoint) {
		CachedObject object = null;
		String cachedFile = CryptoUtils.md5HexString(endpoint);
		DLog.hard("Searching for " + cachedFile);
		File file = new File(mCacheDir, cachedFile);
		if (file.exists()) {
			try {
				DLog.hard("Found CachedObject " + cachedFile);
				FileInputStream fis = new FileInputStream(file);
				object = CachedObject.createObject(fis);
				fis.close();
				DLog.hard("Found CachedObject " + object.toString() + " on " + cachedFile);
			} catch (Exception ex) {
				// An entry that can't be read is deleted, so a corrupt file is dropped instead of
				// failing again on every lookup.
				file.delete();
			}
		} else {
			 DLog.hard(cachedFile + " not found");
		}
		return object;
	}

	/**
	 * A missing header leaves the field at its current value, which is an empty string for a
	 * freshly built CachedObject.
	 */
	protected void setETagAndLastModified(CachedObject object, HttpResponse response)  {
		if (response.getFirstHeader("ETag") != null) {
			object.eTag = response.getFirstHeader("ETag").getValue();
		} 
		if (response.getFirstHeader("Last-Modified") != null) {
			object.lastModified = response.getFirstHeader("Last-Modified").getValue();
		}
	}

	protected byte[] loadAndCacheData(HttpResponse response)throws Exception {
		DLog.hard("New data received for: " + mEndpoint);
		byte[] data = loadAll(getInputStream(response));
		CachedObject cachedObject = new CachedObject();
		cachedObject.data = data;
		setETagAndLastModified(cachedObject, response);
		// With neither validator present, the data is still returned but not written, because such
		// an entry couldn't be revalidated.
		if (cachedObject.isCachable()) {
			cacheObject(mEndpoint, cachedObject);
		}
		return data;
	}

}
