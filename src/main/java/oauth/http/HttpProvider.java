/*
 * Adapts the OAuth provider base to HttpURLConnection. createRequest opens a POST connection and
 * wraps it in HttpRequest. send connects that same connection and wraps it in HttpResponse, and
 * disconnect closes it. The connection passes between these steps through Request.unwrap, so
 * requests given to send or disconnect must come from createRequest.
 */
package oauth.http;

import oauth.AbstractProvider;
import oauth.message.Request;
import oauth.message.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpProvider extends AbstractProvider
{
	public HttpProvider(String consumerKey, String consumerSecret, String callbackUrl)
	{
		super(consumerKey, consumerSecret, callbackUrl);
	}

	@Override
	protected final Request createRequest(String url) throws IOException
	{
		// openConnection does not contact the server yet, so headers such as Authorization can
		// still be set until send calls connect.
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setAllowUserInteraction(false);
		// No body is ever written, so the length is declared as zero.
		connection.setRequestProperty("Content-Length", "0");
		return new HttpRequest(connection);
	}

	@Override
	protected final Response send(Request request) throws IOException
	{
		final HttpURLConnection connection = (HttpURLConnection) request.unwrap();
		connection.connect();
		return new HttpResponse(connection);
	}

	@Override
	protected final void disconnect(Request request)
	{
		final HttpURLConnection connection = (HttpURLConnection) request.unwrap();

		if (connection != null) connection.disconnect();
	}
}
