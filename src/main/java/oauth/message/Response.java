package oauth.message;

import java.io.IOException;
import java.io.InputStream;

/**
 * A platform independent representation of the service provider's reply.
 */
public interface Response
{
	public InputStream getInputStream() throws IOException;

	public int getResponseCode() throws IOException;

	public String getResponseMessage() throws IOException;
}
