/*
 * Sends HTTP requests and turns JSON replies into objects of a class the caller chooses, through
 * one shared Jackson ObjectMapper. getInstance returns the single instance and also creates the
 * mapper, so exec and execImage must only be called after it has run. exec sends a String or a
 * JSON-serialized body by PUT, POST or GET, and execImage always POSTs a multipart entity. Both
 * build a new MyHttpClient with 50 second timeouts and parse only replies with status 200 to 210.
 * Both print any exception and return null for failures.
 */
package com.bridetra;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.logging.Logger;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class NetworkCall {

    private static final String TAG = "NetworkCall";
    /**
     * JSON form of the last parsed response, overwritten by each successful exec or execImage call
     * on the shared instance.
     */
    private String mResponseInString;
    private static NetworkCall networkCall;
    /**
     * Static and created together with the singleton; exec and execImage use it without a null
     * check.
     */
    private static ObjectMapper objectMapper;

    /**
     * Get singleton object of NetworkCall class
     *
     * @param context
     * @return singleton object of NetworkCall
     */
    public static NetworkCall getInstance(Context context) {
        // Only the first call creates the instance and the mapper; the context passed in later
        // calls is ignored.
        if (networkCall == null) {
            networkCall = new NetworkCall(context);
            objectMapper = new ObjectMapper();
        }
        return networkCall;
    }

    /**
     * Ignores context. An instance built directly rather than through getInstance leaves
     * objectMapper unset unless getInstance has already run.
     */
    public NetworkCall(Context context) {

    }

    /**
     * Sends the request (as JSON unless it is a String) with the given method
     * and parses a 200-210 response into responseClass.
     *
     * @param context
     * @param url
     * @param request
     * @param responseClass
     * @return parsed response, or null on failure
     */
    public <Req, Resp> Resp exec(Context context, String url, Req request,
                                 String methodType, Class<Resp> responseClass,
                                 Map<String, String> headers, boolean isSSL) {

        BasicHttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 50000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 50000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        // A new client is built on each call, so no connection state is shared between requests.
        DefaultHttpClient httpClient = new MyHttpClient(context, isSSL);
        httpClient.setParams(httpParameters);
        String payLoadString = null;
        StringEntity payLoadEntity = null;

        // A null request leaves payLoadEntity null, so PUT and POST go out with no body.
        if (request != null) {
            // Request is not null then method type should be PUT or POST
            if (request instanceof String) {
                // A String is sent as it is, so it must already hold the wire format, such as JSON
                // text.
                payLoadString = request.toString();
                payLoadEntity = new StringEntity(payLoadString, "UTF-8");
            } else {
                try {
                    // Any other object is written as JSON; if that throws, the exception is
                    // printed and the request still goes out without a body.
                    payLoadString = objectMapper.writeValueAsString(request);
                    payLoadEntity = new StringEntity(payLoadString, "UTF-8");
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.e("TAG", "payLoadString--> " + payLoadString);

        HttpUriRequest uriRequest = null;
        // Matching ignores case, so POST and post both select HttpPost; GET attaches no body even
        // when a request was given.
        if (methodType.equalsIgnoreCase("put")) {
            uriRequest = new HttpPut(url);
            ((HttpPut) uriRequest).setEntity(payLoadEntity);
        } else if (methodType.equalsIgnoreCase("post")) {
            uriRequest = new HttpPost(url);
            ((HttpPost) uriRequest).setEntity(payLoadEntity);
        } else if (methodType.equalsIgnoreCase("get")) {
            uriRequest = new HttpGet(url); // GET method
        }

        // Set before the caller's headers, and setHeader replaces an existing header of the same
        // name, so a caller-supplied Accept wins.
        uriRequest.setHeader("Accept",
                "application/json");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                uriRequest.setHeader(header.getKey(), header.getValue());
            }
        }

        HttpResponse response = null;
        Resp parsedResponse = null;
        try {
            // Requesting server and get response
            response = httpClient.execute(uriRequest);

            if (response != null) {
                // Get status code
                int statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, statusCode + "");
                // Parse Status Code, status code 200-210 allows parsing
                // response
                if ((statusCode >= 200 && statusCode <= 210)) {
                    if (responseClass != null) {
                        try {
                            // Asking for HttpResponse.class returns null without reading the body.
                            if (responseClass.equals(HttpResponse.class)) {
                                return parsedResponse;
                            } else {
                                boolean isGZIPEncoding = false;

                                for (Header headerElement : response
                                        .getAllHeaders()) {
                                    // Name and value are compared case-sensitively, so
                                    // Content-Encoding: GZIP or content-encoding: gzip is read as
                                    // plain text.
                                    if (headerElement.getName().equals(
                                            "Content-Encoding")
                                            && headerElement.getValue().equals(
                                            "gzip")) {
                                        isGZIPEncoding = true;
                                        break;
                                    }
                                }

                                if (isGZIPEncoding) {
                                    // The gzip body is decompressed as a stream and parsed
                                    // directly, without being logged.
                                    parsedResponse = objectMapper
                                            .readValue(
                                                    AndroidHttpClient.getUngzippedContent(response
                                                            .getEntity()),
                                                    responseClass);
                                } else {
                                    // The whole plain body is read into a string first so it can
                                    // be logged before parsing.
                                    String responseStr = EntityUtils
                                            .toString(response.getEntity());
                                    Log.e("TAG", "respose-->" + responseStr);
                                    parsedResponse = objectMapper
                                            .readValue(responseStr,
                                                    responseClass);

                                }
                                // If serializing the result back throws, the catch below is
                                // reached and the already-parsed value is still returned by the
                                // final return.
                                mResponseInString = objectMapper
                                        .writeValueAsString(parsedResponse);
                                return parsedResponse;
                            }

                        } catch (JsonParseException e) {
                            // Every parse and read failure is only printed; control falls through
                            // to the final return.
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        return parsedResponse;
                    }
                } else {
                    return parsedResponse;
                }
            } else {
                return parsedResponse;
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after any caught exception; holds null unless parsing finished before the
        // failure.
        return parsedResponse;
    }

    /**
     * Posts the multipart entity and parses a 200-210 response into
     * responseClass.
     *
     * @param context
     * @param url
     * @param request
     * @param responseClass
     * @return parsed response, or null on failure
     */
    public <Req, Resp> Resp execImage(Context context, String url,
                                      MultipartEntity request, Class<Resp> responseClass, List<String> headers, boolean isSSLSecurity) {
        // Same 50 second timeouts as exec.
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 50000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 50000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        // isSSLSecurity is passed to MyHttpClient as in exec.
        DefaultHttpClient httpClient = new MyHttpClient(context, isSSLSecurity);
        httpClient.setParams(httpParameters);

        HttpUriRequest uriRequest = null;

        // Always POST; the multipart entity supplies its own Content-Type, including the part
        // boundary.
        uriRequest = new HttpPost(url);
        ((HttpPost) uriRequest).setEntity(request);

        uriRequest.setHeader("Accept",
                "application/json");

        HttpResponse response = null;
        Resp parsedResponse = null;
        try {
            // Requesting server and get response
            response = httpClient.execute(uriRequest);

            if (response != null) {
                // Get status code
                int statusCode = response.getStatusLine().getStatusCode();
                Log.i(TAG, statusCode + "");
                // Parse Status Code, status code 200-210 allows parsing
                // response
                if ((statusCode >= 200 && statusCode <= 210)) {
                    if (responseClass != null) {
                        try {
                            if (responseClass.equals(HttpResponse.class)) {
                                return parsedResponse;
                            } else {
                                // The body is read as a string so the three-character prefix can
                                // be cut. A body shorter than three characters makes substring
                                // throw, which is caught, giving null.
                                String responseStr = EntityUtils
                                        .toString(response.getEntity());
                                Logger.log("response:-->" + responseStr);
                                // skip the three leading characters before the JSON body
                                responseStr = responseStr.substring(3);

                                parsedResponse = objectMapper.readValue(responseStr,
                                        responseClass);
                                // As in exec, a failure here still returns the parsed value
                                // through the final return.
                                mResponseInString = objectMapper
                                        .writeValueAsString(parsedResponse);
                                Log.e("NetworkCall", "respose-->" + mResponseInString);
                                return parsedResponse;
                            }

                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        return parsedResponse;
                    }
                } else {
                    return parsedResponse;
                }
            } else {
                return parsedResponse;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // null unless parsing completed before an exception was caught.
        return parsedResponse;
    }

    /*
     * To convert the InputStream to String we use the
     * BufferedReader.readLine() method. We iterate until the BufferedReader
     * return null which means there's no more data to read. Each line will
     * appended to a StringBuilder and returned as String.
     */
    @SuppressWarnings("unused")
    private String convertStreamToString(InputStream is) {
        // Reads the stream line by line and appends a newline after each line, so a\r\nb comes
        // back as a\nb\n.
        String line = "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            try {
                is.close();
                // A read failure returns the literal text IOException, not a partial result; the
                // finally block still closes the stream a second time.
                return "IOException";
            } catch (IOException e1) {
                throw new RuntimeException(e1.getMessage());
            }
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // A failed close is rethrown unchecked, carrying only the message.
                throw new RuntimeException(e.getMessage());
            }
        }
        return sb.toString();
    }
}
