/*
 * Fetches OAuth 1.0a request and access tokens. Both public methods go through retrieveToken,
 * which builds the protocol parameters, signs them with the consumer secret and the optional token
 * secret, and has the header builder attach them. It then sends the request through the subclass
 * and parses the form-encoded reply into a map. disconnect runs after every request that was
 * created, including on failure. One signer instance serves all calls, and its secrets are set
 * afresh on each one.
 */
package oauth;

import oauth.exception.CommunicationException;
import oauth.exception.OAuthException;
import oauth.message.OAuthParams;
import oauth.message.Request;
import oauth.message.Response;
import oauth.signing.AuthHeaderBuilder;
import oauth.signing.DefaultHeaderBuilder;
import oauth.signing.HmacSha1Signer;
import oauth.signing.SigningMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The consumer's side of the OAuth 1.0a token exchange. Each request is signed with HMAC-SHA1 and
 * carries its OAuth parameters in the Authorization header; how a request is made, sent and closed
 * is left to the subclass.
 */
public abstract class AbstractProvider
{
	private final String consumerKey;

	private final String consumerSecret;

	private final String callbackUrl;

	/**
	 * Shared by every call on this provider; retrieveToken sets its secrets just before it signs.
	 */
	private final SigningMethod signer = new HmacSha1Signer();

	private final AuthHeaderBuilder headerBuilder = new DefaultHeaderBuilder();

	protected AbstractProvider(String consumerKey, String consumerSecret, String callbackUrl)
	{
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.callbackUrl = callbackUrl;
	}

	protected abstract Request createRequest(String url) throws IOException;

	protected abstract Response send(Request request) throws IOException;

	protected abstract void disconnect(Request request);

	/** Asks for a request token; the reply's parameters (oauth_token, oauth_token_secret, ...) come back. */
	public final Map<String, String> retrieveRequestToken(String url) throws OAuthException
	{
		// With no token, the callback URL is sent if set, and the signature uses only the consumer
		// secret.
		return retrieveToken(url, null, null, null);
	}

	/** Trades an authorized request token and its verifier for an access token. */
	public final Map<String, String> retrieveAccessToken(String url, String token, String tokenSecret, String verifier) throws OAuthException
	{
		return retrieveToken(url, token, tokenSecret, verifier);
	}

	private Map<String, String> retrieveToken(String url, String token, String tokenSecret, String verifier) throws OAuthException
	{
		Request request = null;
		try
		{
			request = createRequest(url);
			OAuthParams params = new OAuthParams();
			params.addValue("oauth_consumer_key", consumerKey, true);
			params.addValue("oauth_signature_method", signer.getName(), true);
			// Seconds since the epoch, so 1700000000123 ms becomes 1700000000.
			params.addValue("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000L), true);
			// A random UUID without hyphens, 32 hex characters, so each request gets its own
			// nonce.
			params.addValue("oauth_nonce", UUID.randomUUID().toString().replace("-", ""), true);
			params.addValue("oauth_version", "1.0", true);
			// oauth_token and oauth_callback never go together here: the callback is sent only in
			// the request-token step.
			if (token != null) params.addValue("oauth_token", token, true);
			else if (callbackUrl != null) params.addValue("oauth_callback", callbackUrl, true);
			if (verifier != null) params.addValue("oauth_verifier", verifier, true);

			// The secrets must be in place before sign(). A null token secret is the request-token
			// case.
			signer.setConsumerSecret(consumerSecret);
			signer.setTokenSecret(tokenSecret);
			headerBuilder.buildHeader(signer.sign(request, params), request, params);

			Response response = send(request);
			// Any status other than 200 fails, and the body is not read.
			if (response.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new CommunicationException("Service provider responded with " + response.getResponseCode() + " "
						+ response.getResponseMessage(), null);
			}
			String body = read(response.getInputStream());
			Map<String, String> values = new HashMap<String, String>();
			// The reply is form-encoded, so "oauth_token=ab&oauth_token_secret=cd" becomes
			// {oauth_token=ab, oauth_token_secret=cd}. A pair with no '=' or an empty name (eq of
			// 0 or less) is skipped, and a repeated name keeps its last value.
			for (String pair : body.trim().split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			// A 200 reply without oauth_token is refused, and the body is attached to the
			// exception.
			if (!values.containsKey("oauth_token")) throw new CommunicationException("Response is not an OAuth response", body);
			return values;
		}
		catch (IOException e)
		{
			// IOExceptions from creating, sending, reading or decoding all surface as
			// CommunicationException.
			throw new CommunicationException(e);
		}
		finally
		{
			// request is still null only when createRequest threw, and then there is nothing to
			// disconnect.
			if (request != null) disconnect(request);
		}
	}

	private static String read(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// The whole body is collected first and decoded as UTF-8 at the end, so a multibyte
			// character split across two reads still decodes correctly.
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		}
		finally
		{
			// Closes the stream even when reading fails.
			in.close();
		}
	}
}
