/*
 * Base class for one-shot HTTP calls run as a Runnable. Each instance gets its own client with
 * connect and read timeouts, plus a Jackson mapper that skips unknown JSON fields. Cookies and
 * basic-auth credentials come from static state shared by every task. run logs the endpoint and
 * hands off to the subclass's runTask, which builds the request, executes it on mClient and
 * reports through mListener. Helpers decode gzip bodies, read whole streams into byte arrays with
 * optional progress callbacks, add conditional cache headers and wrap raw JSON in an object.
 * logout clears the shared credentials and cookies for tasks built afterwards.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.net.CustomSSLSocketFactory;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.DLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public abstract class NetworkTask implements Runnable {

	/**
	 * Equals the literal 999 that several subclasses pass to onNetworkCallFailed when an exception
	 * is caught instead of an HTTP status being received.
	 */
	public static final int EXCEPTION_STATUS_CODE = 999;

	/**
	 * Milliseconds. init applies this as the connection timeout and TIMEOUT_READ as the socket
	 * read timeout.
	 */
	public static final int TIMEOUT_CONNECT = 20000;// 20 sec
	public static final int TIMEOUT_READ = 30000;// 30 sec

	protected NetworkServiceListener mListener;
	protected DefaultHttpClient mClient;
	protected static SSLSocketFactory mSocketFactory;
	protected String mEndpoint;
	/**
	 * A single static store is attached to every task's client in init. Cookies received by one
	 * call are therefore sent by later calls until clearCookieStore or logout runs.
	 */
	protected static final CookieStore mCookieStore = new BasicCookieStore();
	protected ObjectMapper mObjectMapper;
	protected User mUser;
	protected AlertConfig mAlertConfig;
	protected Date mLastModifed;
	/**
	 * These are static, so credentials set once apply to every task. setCredentials reads them
	 * when a task is built, and the provider it installs re-reads them on each auth challenge.
	 */
	public static String mUsername;
	public static String mPassword;

	/**
	 * Static flag that loadAllWithListener checks between chunks. Setting it stops any such
	 * download running in any task.
	 */
	public static boolean mAborted;// in case of aborting task

	public static File mCacheDir;

	private static final int BUFFER_SIZE = 16384;

	/**
	 * Stores lastModified for subclasses; the base class itself never reads it.
	 */
	public NetworkTask(String endpoint, NetworkServiceListener listener,
			Date lastModified) {
		this(endpoint, listener);
		mLastModifed = lastModified;
	}

	public NetworkTask(String endpoint, NetworkServiceListener listener) {

		// The check runs first, so a null listener fails at construction rather than as a
		// NullPointerException inside runTask.
		checkListener(listener);

		mEndpoint = endpoint;
		mListener = listener;
		mClient = getNewHttpClient();
		mObjectMapper = new ObjectMapper();
		// init uses both mClient and mObjectMapper, so it must stay after their assignments.
		init();
	}

	public void run() {
		DLog.hard("URL: " + mEndpoint);
		runTask();
	}

	public abstract void runTask();

	private void init() {
		// With this feature disabled, JSON fields that the target model class lacks are ignored
		// instead of failing the whole parse.
		mObjectMapper.getDeserializationConfig().disable(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		mClient.setCookieStore(mCookieStore);
		setCredentials();

		HttpParams params = mClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_READ);
		mClient.setParams(params);
	}

	/**
	 * Adds conditional headers so the server can answer 304 when the cached copy is still current.
	 * A null cachedObject, or one with neither tag nor date, leaves the request unchanged.
	 */
	protected void setupRequest(HttpRequest request, CachedObject cachedObject) {
		if (cachedObject != null) {
			if (cachedObject.hasTag()) {
				request.addHeader("If-None-Match", cachedObject.eTag);
			}

			if (cachedObject.hasLastModified()) {
				request.addHeader("If-Modified-Since",
						cachedObject.lastModified);
			}
		}
	}

	protected InputStream getInputStream(HttpResponse response)
			throws IOException {

		// The body is decompressed only when Content-Encoding is gzip, compared
		// case-insensitively. With any other encoding, or none, the raw stream is returned. The
		// stream is not closed here.
		InputStream input = response.getEntity().getContent();
		Header contentEncoding = response.getFirstHeader("Content-Encoding");
		if (contentEncoding != null
				&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {

			input = new GZIPInputStream(input);
		}
		return input;
	}

	private void checkListener(NetworkServiceListener listener) {

		if (listener == null) {
			throw new RuntimeException(
					"NetworkServiceListener can't be null.");
		}
	}

	protected void setCredentials() {
		if (mUsername != null && mPassword != null) {
			// The anonymous provider ignores both the auth scope and anything stored in it, and
			// returns the current static username and password on every challenge. Later changes
			// to those fields therefore apply to clients that already exist.
			mClient.setCredentialsProvider(new BasicCredentialsProvider() {
				public synchronized Credentials getCredentials(
						AuthScope authscope) {
					String s1 = mUsername;
					String s2 = mPassword;
					return new UsernamePasswordCredentials(s1, s2);
				}
			});
		}
	}

	/**
	 * Reads in 16384-byte chunks until read returns -1. An empty stream yields an empty array, and
	 * the input is not closed.
	 */
	protected byte[] loadAll(InputStream input) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		for (;;) {
			int read = input.read(buffer);
			if (read == -1)
				break;
			baos.write(buffer, 0, read);
		}
		return baos.toByteArray();
	}

	/**
	 * E' simile alla loadAll ma aggiorna mListener per mostrare la progress
	 * bar.
	 */
	protected byte[] loadAllWithListener(InputStream input, long len)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int counter = 0;

		// The total is reported before any counter so the progress bar can be scaled first. For
		// example, a 40000-byte body read in full 16384-byte chunks reports counters of 16384,
		// 32768 and 40000. Shorter reads give more, smaller steps.
		mListener.getCatalogueZipPerformedLength(len);

		byte[] buffer = new byte[BUFFER_SIZE];
		for (;;) {
			int read = input.read(buffer);
			if (read == -1)
				break;
			// The flag is checked after a read has returned data, so the chunk just read is
			// dropped when the abort is seen.
			if (mAborted) {
				break;
			}
			baos.write(buffer, 0, read);

			// Aggiungiamo all'attuale counter
			counter += read;

			mListener.getCatalogueZipPerformedCounter(counter);
		}
		byte[] bytes;

		// An aborted download returns null instead of the partial bytes, so callers must check for
		// null before using the result.
		if (mAborted) {
			baos.flush();
			// In this case we'll have a null byte.
			bytes = null;
		} else {
			bytes = baos.toByteArray();
		}

		return bytes;
	}

	public DefaultHttpClient TESTING_getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new CustomSSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			e.printStackTrace();
			return new DefaultHttpClient();
		}
	}

	/**
	 * Each call builds a new client with its own thread-safe connection pool. It registers http on
	 * port 80 and https on port 443 with the default SSL socket factory, and uses HTTP/1.1 with a
	 * UTF-8 content charset.
	 */
	public static DefaultHttpClient getNewHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				registry);

		return new DefaultHttpClient(ccm, params);
	}

	/**
	 * Wraps a bare JSON fragment in an object with a single "value" field so it can be mapped to a
	 * class. For example, the bytes of [1,2] become {"value": [1,2]}. The bytes are decoded with
	 * the platform default charset.
	 */
	protected String wrap(byte[] data) {
        return "{\"value\": " + new String(data) + "}";
    }

	/**
	 * Clearing both fields makes setCredentials install nothing for tasks built afterwards.
	 * Clearing the shared store drops the cookies that every client sends.
	 */
	public static final void logout() {
		mUsername = null;
		mPassword = null;
		clearCookieStore();
	}

	public static final void clearCookieStore() {
		mCookieStore.clear();
	}

}
