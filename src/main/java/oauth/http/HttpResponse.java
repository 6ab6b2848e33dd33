/*
 * Exposes the response side of an HttpURLConnection that send has already connected, through the
 * Response interface.
 */
package oauth.http;

import oauth.message.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class HttpResponse implements Response
{
	private HttpURLConnection connection;

	public HttpResponse(HttpURLConnection connection)
	{
		this.connection = connection;
	}

	@Override
	public final InputStream getInputStream() throws IOException
	{
		// HttpURLConnection throws IOException here for error status codes, so callers can check
		// getResponseCode first.
		return connection.getInputStream();
	}

	@Override
	public final int getResponseCode() throws IOException
	{
		return connection.getResponseCode();
	}

	@Override
	public final String getResponseMessage() throws IOException
	{
		return connection.getResponseMessage();
	}
}
