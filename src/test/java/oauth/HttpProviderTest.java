/*
 * Tests HttpProvider's OAuth token requests against an HttpServer on 127.0.0.1. The server's one
 * handler records the Authorization header and replies with the current reply body and status,
 * which the tests set before each call. assertSignedWith parses the recorded header and recomputes
 * its HMAC-SHA1 signature from the header's own parameters, the URL and the given secrets, so a
 * request passes only if the signature matches. A fresh server is started before each test and
 * stopped after it.
 */
package oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import oauth.exception.CommunicationException;
import oauth.http.HttpProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpProviderTest {

    private HttpServer server;
    private String url;
    /**
     * Volatile because the server's handler thread writes this and the test thread reads it.
     */
    private volatile String authorization;
    /**
     * Starts at 200 for each test; the refusal test sets 401 for the calls after it.
     */
    private volatile int status = 200;
    private volatile String reply;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so url is built from the address the server
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oauth/token", exchange -> {
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // reply must be set before any request reaches the handler, or getBytes is called on
            // null.
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/oauth/token";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String enc(String s) throws Exception {
        // URLEncoder does form encoding, and the replacements turn it into RFC 3986
        // percent-encoding: "+" becomes "%20", "*" becomes "%2A" and "%7E" goes back to "~". For
        // example, "consumer key" becomes "consumer%20key" and "c&secret" becomes "c%26secret".
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** Recomputes the HMAC-SHA1 signature of the received header from its own parameters. */
    private Map<String, String> assertSignedWith(String consumerSecret, String tokenSecret) throws Exception {
        assertTrue(authorization.startsWith("OAuth "));
        // A TreeMap keeps the parameters sorted by name, which is the order the normalized string
        // must use.
        Map<String, String> params = new TreeMap<>();
        // Picks out each name="value" pair of the header and URL-decodes the value.
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization);
        while (m.find()) params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        // The signature is taken out so it is not part of the string it signs.
        String signature = params.remove("oauth_signature");
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (normalized.length() > 0) normalized.append('&');
            normalized.append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        }
        // The base string is the method, the encoded URL and the encoded parameter string, joined
        // by "&".
        String base = "POST&" + enc(url) + "&" + enc(normalized.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is the encoded consumer secret, "&", and the encoded token secret. For example,
        // "c&secret" with "rs" gives "c%26secret&rs".
        mac.init(new SecretKeySpec((enc(consumerSecret) + "&" + enc(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The Base64 of the recomputed MAC must equal the decoded signature the header carried.
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))), signature);
        assertEquals("HMAC-SHA1", params.get("oauth_signature_method"));
        return params;
    }

    @Test
    public void tokenRequestsCarryAValidSignature() throws Exception {
        // A consumer secret containing "&" and a callback with a query string exercise the
        // encoding of the key and the parameters.
        HttpProvider provider = new HttpProvider("consumer key", "c&secret", "http://127.0.0.1/cb?x=1");

        // The reply is form-encoded, so "req%20token" must come back decoded as "req token".
        reply = "oauth_token=req%20token&oauth_token_secret=rs";
        Map<String, String> requestToken = provider.retrieveRequestToken(url);
        assertEquals("req token", requestToken.get("oauth_token"));
        // The request-token call is checked with an empty token secret and must carry the consumer
        // key and the callback.
        Map<String, String> sent = assertSignedWith("c&secret", "");
        assertEquals("consumer key", sent.get("oauth_consumer_key"));
        assertEquals("http://127.0.0.1/cb?x=1", sent.get("oauth_callback"));

        reply = "oauth_token=access&oauth_token_secret=as";
        // The access-token call must sign with the request token's secret "rs" and send the token
        // and the verifier.
        Map<String, String> access = provider.retrieveAccessToken(url, "req token", "rs", "v1");
        assertEquals("as", access.get("oauth_token_secret"));
        sent = assertSignedWith("c&secret", "rs");
        assertEquals("req token", sent.get("oauth_token"));
        assertEquals("v1", sent.get("oauth_verifier"));
    }

    @Test
    public void refusedOrNonOAuthRepliesFail() throws Exception {
        HttpProvider provider = new HttpProvider("key", "secret", "http://127.0.0.1/cb");
        // An HTML body lacks oauth_token and must be refused with this exact message.
        reply = "<html>not a token</html>";
        try {
            provider.retrieveRequestToken(url);
            fail("a reply without oauth_token must be refused");
        } catch (CommunicationException expected) {
            assertEquals("Response is not an OAuth response", expected.getMessage());
        }
        // The reply is still the HTML body; with status 401 the message only has to mention the
        // status code.
        status = 401;
        try {
            provider.retrieveRequestToken(url);
            fail("a 401 must be refused");
        } catch (CommunicationException expected) {
            assertTrue(expected.getMessage().contains("401"));
        }
    }
}
