package oauth.signing;

import oauth.UrlCodec;
import oauth.exception.SignatureException;
import oauth.message.OAuthParams;
import oauth.message.Request;

import java.net.URI;
import java.util.Iterator;

/**
 * Represents the oauth Signature Base and returns the 
 * signature base string on build.
 * The signature base string has the following fields
 *  
 *  <VERB>&<baseStringURI>&<parame_sorted_encoded>
 *
 */
public final class SignatureBase
{
	private Request request;

	private OAuthParams params;

	public SignatureBase(Request request, OAuthParams params)
	{
		this.request = request;
		this.params = params;
	}

	public final String build() throws SignatureException
	{
		try
		{
			URI url = new URI(request.getURL());

			// A relative URL has no scheme or authority, and the exception this causes is turned
			// into SignatureException below.
			String scheme = url.getScheme().toLowerCase();
			String authority = url.getAuthority().toLowerCase();
			// A port is dropped only when it is the default for its scheme; any other explicit
			// port stays.
			boolean dropPort = (scheme.equals("http") && url.getPort() == 80) || (scheme.equals("https") && url.getPort() == 443);

			if (dropPort)
			{
				// find the last : in the authority
				int index = authority.lastIndexOf(":");
				if (index >= 0)
				{
					// Taking the last colon keeps user info and bracketed IPv6 colons, which come
					// before the port.
					authority = authority.substring(0, index);
				}
			}

			String path = url.getRawPath();
			if (path == null || path.length() <= 0) path = "/";

			// Query string and fragment are left out, so query parameters are signed only if they
			// are in params.
			String baseStringUri = scheme + "://" + authority + path;

			String parameters = buildParamString();
			// The parameter string is encoded again as a whole, and the method is used as
			// returned, not uppercased.
			return request.getMethod() + '&' + UrlCodec.encode(baseStringUri) + '&' + UrlCodec.encode(parameters);
		}

		catch (Exception e)
		{
			throw new SignatureException(e);
		}
	}

	/**
	 * Build the parameter Portion of the Signature base string
	 * @return signature base string
	 */
	private String buildParamString()
	{
		if (params == null)
		{
			return "";
		}

		StringBuilder sb = new StringBuilder();
		int i = 0;
		// Names come in TreeMap key order and each name's values in String order.
		Iterator it = params.keySet().iterator();
		while (it.hasNext())
		{
			Object key = it.next();

			// These two parameters never enter the signature base string.
			if ("oauth_signature".equals(key) || "realm".equals(key))
			{
				i++;
				continue;
			}
			if (i > 0) sb.append("&");

			sb.append(params.toQueryString(key));
			i++;
		}
		return sb.toString();
	}
}
