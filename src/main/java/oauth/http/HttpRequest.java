/*
 * Exposes an HttpURLConnection through the Request interface, so signing code can read the method,
 * URL and headers and set the Authorization header.
 */
package oauth.http;

import oauth.message.Request;

import java.net.HttpURLConnection;

public final class HttpRequest implements Request
{
	private HttpURLConnection connection;

	public HttpRequest(HttpURLConnection connection)
	{
		this.connection = connection;
	}

	@Override
	public final String getMethod()
	{
		return connection.getRequestMethod();
	}

	@Override
	public final String getURL()
	{
		return connection.getURL().toExternalForm();
	}

	@Override
	public final void setHeader(String name, String value)
	{
		// HttpURLConnection rejects new request properties once connected, so headers must be set
		// before send connects.
		connection.setRequestProperty(name, value);
	}

	@Override
	public final String getHeader(String name)
	{
		return connection.getRequestProperty(name);
	}

	@Override
	public final String getContentType()
	{
		return connection.getRequestProperty("Content-Type");
	}

	@Override
	public final Object unwrap()
	{
		return connection;
	}
}
