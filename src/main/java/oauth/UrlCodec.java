package oauth;

import com.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Percent-encoding as OAuth 1.0a asks for it: every character but the unreserved ones
 * (letters, digits, '-', '.', '_', '~') is encoded, and a space becomes %20.
 */
public final class UrlCodec
{
	private UrlCodec()
	{
	}

	public static String encode(String value)
	{
		if (value == null) return "";
		try
		{
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** A header parameter: the name, then the encoded value in quotes. */
	public static String encodeParameter(String name, String value)
	{
		return name + "=\"" + encode(value) + "\"";
	}

	public static void log(String label, String value)
	{
		Logger.log(label + ": " + value);
	}
}
