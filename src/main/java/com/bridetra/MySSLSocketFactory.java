/*
 * An Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext, which
 * trusts the platform's default certificate authorities.
 */
package com.bridetra;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory {
	/**
	 * Created before the constructor body runs; getInstance can throw NoSuchAlgorithmException,
	 * which is why the constructor declares it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(final KeyStore keyStore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		// The key store only reaches the superclass; both createSocket overrides use sslContext
		// instead.
		super(keyStore);

		// Server certificates are checked against the platform's default trust store
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The cast picks the KeyStore overload of init.
		trustManagerFactory.init((KeyStore) null);

		// No key managers are given, so no client certificate is offered; a null random source
		// selects the default one.
		sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
