/*
 * Makes HttpClient open its TLS sockets through an SSLContext whose trust managers come from the
 * given key store, so server certificates are checked against that store's entries.
 */
package it.galrivex.mobile.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HttpClient socket factory whose TLS sockets trust the certificates of the given key store.
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {

	private final SSLContext mSslContext = SSLContext.getInstance("TLS");

	public CustomSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		// The superclass gets the store too, but both createSocket overrides bypass its sockets
		// and build them from mSslContext instead.
		super(truststore);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(truststore);
		// With no key managers the client presents no certificate of its own. A null random source
		// lets the platform choose its default.
		mSslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
			UnknownHostException {
		return mSslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return mSslContext.getSocketFactory().createSocket();
	}
}
