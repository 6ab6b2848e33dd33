/*
 * Sends one blocking HTTP or HTTPS request with JSON headers and returns the outcome as an
 * instance of this class, holding the status code and the response text. The four public static
 * entry points each hand off to one of two private workers: sendRequest for plain connections, or
 * requestHttps for TLS connections that can also carry an encoded key header. Both workers follow
 * the same order: set timeouts and headers, write a body only for POST or PUT, read the status,
 * then read the success or error stream into a string. A failure before a status code is read
 * yields null instead of an exception, so callers must null-check before reading the fields.
 */
package com.mimeza.tracker;

import android.os.Build;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SyncHttpClient {
    /**
     * Response text read from the input or error stream; stays null when the connection supplied
     * no stream to read.
     */
    public String body;
    /**
     * HTTP status returned by the server; set before the body is read, so any non-null result
     * carries it.
     */
    public int statusCode;

    /**
     * Issues a plain GET with no body; returns null when the worker fails or throws.
     */
    public static SyncHttpClient get(String url, int connectTimeout) {
        try {
            return sendRequest("GET", url, null, connectTimeout);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Passes a null key to the TLS worker, so this GET goes out without an Auth header.
     */
    public static SyncHttpClient get(String url, String assetKey, int connectTimeout) {
        try {
            return requestHttps("GET", url, null, null, connectTimeout);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends body as a JSON POST over a plain connection; a null body makes the worker skip
     * writing, so the POST has no content.
     */
    public static SyncHttpClient post(String url, String body, int connectTimeout) {
        try {
            return sendRequest("POST", url, body, connectTimeout);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * TLS POST that adds the Base64 form of assetKey as the Auth header when it is non-null;
     * unlike the other wrappers, it logs any exception before returning null.
     */
    public static SyncHttpClient postWithKey(String url, String body, String assetKey, int connectTimeout) {
        try {
            return requestHttps("POST", url, body, assetKey, connectTimeout);
        } catch (Exception e) {
            Logger.log(1, "SyncHttpClient Exception: " + e);
            return null;
        }
    }


    /**
     * Returns a populated instance for any response that yields a status code, including 4xx and
     * 5xx, and returns null only when an exception interrupts the exchange. connectTimeout is in
     * seconds: 15 becomes 15000 ms, while 0 or a negative value falls back to 60000 ms.
     */
    private static SyncHttpClient sendRequest(String method, String url, String body, int connectTimeout) {
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        disableKeepAlive();
        Logger.log(0, "request url: " + url);
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (connectTimeout > 0) {
                httpURLConnection.setConnectTimeout(connectTimeout * 1000);
            } else {
                // Set defaults if not provided
                httpURLConnection.setConnectTimeout(60000);
            }
            // The read timeout is fixed at 60 s, whatever connectTimeout is.
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            // Method and headers must be set before getOutputStream or getResponseCode opens the
            // connection, since HttpURLConnection rejects them once connected.
            httpURLConnection.setRequestMethod(method);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(true);

            // Only POST and PUT with a non-null body write anything; a body passed with any other
            // method is ignored.
            if ((method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) && body != null) {
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter;

                bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(body);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
            }
            InputStream responseStream;
            SyncHttpClient httpResponse = new SyncHttpClient();
            // getResponseCode sends the request if writing the body has not already done so, and
            // blocks until the status line arrives.
            httpResponse.statusCode = httpURLConnection.getResponseCode();
            Logger.log(1, "Response code: " + httpResponse.statusCode);

            // Status 400 and above is read from the error stream because getInputStream throws for
            // those codes; a 404, for example, still returns an instance with statusCode 404.
            if (httpResponse.statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                responseStream = httpURLConnection.getErrorStream();
            } else {
                responseStream = httpURLConnection.getInputStream();
            }

            // getErrorStream can return null when the server sent no error body; the instance is
            // then returned with body left null.
            if (responseStream != null) {
                StringBuilder sb = new StringBuilder();
                // The response is decoded with the platform default charset, while the request
                // body is written as UTF-8.
                bufferedReader = new BufferedReader(new InputStreamReader(responseStream));

                char[] buffer = new char[1024];
                int readCount;
                // Reads in 1024-char chunks and appends only readCount chars, so a short final
                // chunk adds no stale buffer content.
                while ((readCount = bufferedReader.read(buffer)) != -1) {
                    sb.append(buffer, 0, readCount);
                }
                Logger.log(1, "Response data SyncHttpClient: " + sb.toString());
                httpResponse.body = sb.toString();
                return httpResponse;
            } else {
                Logger.log(3, "Request error");
                return httpResponse;
            }
        } catch (MalformedURLException e) {
            Logger.log(3, "MalformedURLException: " + e.getMessage());
            Logger.log(1, "Please Check your Tracker_URL in Manifest file");
        } catch (ProtocolException e) {
            Logger.log(3, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Logger.log(3, "IOException: " + e.getMessage());
        } catch (Throwable throwable) {
            Logger.log(3, "Throwable: " + throwable.getMessage());
        } finally {
            // Disconnect runs on every path, including after a return inside the try, so the
            // connection is released before the caller gets the result.
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception ex) {
                    Logger.log(3, "Conn.disconnect Exception: " + ex.getMessage());
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.log(3, "IOException: " + e.getMessage());
                } catch (Exception e) {
                    Logger.log(3, "Exception: " + e.getMessage());
                }
            }
        }
        // Reached only after one of the catch blocks, so every caught exception maps to a null
        // result.
        return null;
    }

    /**
     * Turns off HTTP keep-alive through a JVM-wide system property, and only on SDK levels below
     * FROYO; on later levels it does nothing. The property affects every later connection in the
     * process, not just this one.
     */
    private static void disableKeepAlive() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                System.setProperty("http.keepAlive", "false");
            }
        } catch (Exception keepAliveException) {
            // Intentionally empty
        }
    }

    /**
     * Same flow as sendRequest, but over HttpsURLConnection with its own TLS context and an
     * optional Auth header. A null url returns null before any connection is opened; a non-https
     * URL makes the cast fail, and the Throwable catch turns that into a null result.
     */
    private static SyncHttpClient requestHttps(String method, String url, String body, String assetKey, int connectTimeout) {
        HttpsURLConnection httpsURLConnection = null;
        BufferedReader bufferedReader = null;
        disableKeepAlive();
        if (url == null) {
            return null;
        }
        try {
            Logger.log(0, "request url: " + url);
            httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();

            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Passing null key and trust managers makes the context use the default managers
                // and the platform trust store; if setup fails, the error is logged and the
                // connection keeps its default socket factory.
                sslContext.init(null, null, new SecureRandom());
                httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Logger.log(3, "NoSuchAlgorithmException : " + e.getMessage());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                Logger.log(3, "KeyManagementException : " + e.getMessage());
            } catch (Exception ex) {
                Logger.log(3, "Exception : " + ex.getMessage());
            }

            // set Header
            if (assetKey != null) {
                // The key's bytes are Base64-encoded and sent as the Auth header, set here because
                // headers cannot change once connected.
                String encodedString = Base64.encodeToString(assetKey.getBytes(), Base64.DEFAULT);
                Logger.log(0, "getHttpsJsonResponse assetKey set");
                httpsURLConnection.setRequestProperty("Auth", encodedString);
            }
            // Same timeout rules as sendRequest: a fixed 60 s read timeout, and connectTimeout in
            // seconds with 0 or less meaning 60000 ms.
            httpsURLConnection.setReadTimeout(60000);

            if (connectTimeout > 0) {
                httpsURLConnection.setConnectTimeout(connectTimeout * 1000);
            } else {
                // Set defaults if not provided
                httpsURLConnection.setConnectTimeout(60000);
            }
            httpsURLConnection.setRequestProperty("Content-Type", "application/json");
            httpsURLConnection.setRequestProperty("Accept", "application/json");

            httpsURLConnection.setRequestMethod(method);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setUseCaches(true);

            if ((method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) && body != null) {
                httpsURLConnection.setDoOutput(true);
                OutputStream outputStream = httpsURLConnection.getOutputStream();
                BufferedWriter writer;

                writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(body);
                writer.flush();
                writer.close();
                outputStream.close();
            }

            // For POST or PUT, writing the body has already opened the connection, so this call
            // does nothing; for GET it opens the connection before the status is read.
            httpsURLConnection.connect();

            InputStream responseStream;
            SyncHttpClient httpResponse = new SyncHttpClient();
            httpResponse.statusCode = httpsURLConnection.getResponseCode();
            Logger.log(1, "Response code: " + httpResponse.statusCode);


            // Same split as sendRequest: 4xx and 5xx read the error stream, which may be null,
            // leaving body null while statusCode is still set.
            if (httpResponse.statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                responseStream = httpsURLConnection.getErrorStream();
            } else {
                responseStream = httpsURLConnection.getInputStream();
            }

            if (responseStream != null) {
                StringBuilder sb = new StringBuilder();
                bufferedReader = new BufferedReader(new InputStreamReader(responseStream));

                char[] buffer = new char[1024];
                int readCount;
                while ((readCount = bufferedReader.read(buffer)) != -1) {
                    sb.append(buffer, 0, readCount);
                }
                Logger.log(1, "Response data SyncHttpClient getHttpsJsonResponse: " + sb.toString());
                httpResponse.body = sb.toString();
                return httpResponse;
            } else {
                Logger.log(3, "Request error");
                return httpResponse;
            }

        } catch (MalformedURLException e) {
            Logger.log(3, "MalformedURLException: " + e.getMessage());
            Logger.log(1, "Please Check your Tracker_URL in Manifest file");
        } catch (ProtocolException e) {
            Logger.log(3, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Logger.log(3, "IOException: " + e.getMessage());
        } catch (Throwable throwable) {
            // Also absorbs runtime failures such as the failed cast, so failures inside the
            // request become a null result instead of reaching the caller.
            Logger.log(3, "Throwable: " + throwable.getMessage());
        } finally {
            if (httpsURLConnection != null) {
                try {
                    httpsURLConnection.disconnect();
                } catch (Exception ex) {
                    Logger.log(3, "Conn.disconnect Exception: " + ex.getMessage());
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.log(3, "IOException: " + e.getMessage());
                } catch (Exception e) {
                    Logger.log(3, "Exception: " + e.getMessage());
                }
            }
        }
        return null;
    }


}
