/*
 * Builds an Apache DefaultHttpClient that, when isSSL is set, registers https on port 443 with a
 * MySSLSocketFactory built over a new key store.
 */
package com.bridetra;

import android.content.Context;

import java.security.KeyStore;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client of every call; with isSSL, https goes through MySSLSocketFactory.
 */
public class MyHttpClient extends DefaultHttpClient {

    public MyHttpClient(Context context, boolean isSSL) {
        if (isSSL) {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null arguments leaves the store empty but initialised, which
                // KeyStore requires before it is used.
                trustStore.load(null, null);
                getConnectionManager().getSchemeRegistry()
                        .register(new Scheme("https", new MySSLSocketFactory(trustStore), 443));
            } catch (Exception e) {
                // If setup fails, the trace is printed and the client keeps its default scheme
                // registration.
                e.printStackTrace();
            }
        }
    }
}
