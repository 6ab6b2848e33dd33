package oauth.signing;

import oauth.message.OAuthParams;
import oauth.message.Request;

/**
 * Writes the signature and the OAuth parameters into the request's Authorization header.
 */
public interface AuthHeaderBuilder
{
	public String buildHeader(String signature, Request request, OAuthParams params);
}
