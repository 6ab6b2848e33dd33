/*
 * Builds the OAuth Authorization header from the request parameters and the computed signature,
 * then sets it on the request and returns it. Optional fields come first, then the five required
 * ones, and the signature comes last.
 */
package oauth.signing;

import oauth.UrlCodec;
import oauth.message.OAuthParams;
import oauth.message.Request;

public final class DefaultHeaderBuilder implements AuthHeaderBuilder
{
	@Override
	public final String buildHeader(String signature, Request request, OAuthParams params)
	{
		StringBuilder result = new StringBuilder();
		result.append("OAuth ");
		// Optional fields appear only when their key is present. toHeader quotes the first stored
		// value as it is, so values must already be encoded; for example, token abc gives
		// oauth_token="abc".
		if (params.containsKey("realm"))
		{
			result.append(params.toHeader("realm"));
			result.append(", ");
		}
		if (params.containsKey("oauth_token"))
		{
			result.append(params.toHeader("oauth_token"));
			result.append(", ");
		}

		if (params.containsKey("oauth_callback"))
		{
			result.append(params.toHeader("oauth_callback"));
			result.append(", ");
		}
		if (params.containsKey("oauth_verifier"))
		{
			result.append(params.toHeader("oauth_verifier"));
			result.append(", ");
		}

		// These five are appended without a presence check, so params must hold each of them.
		result.append(params.toHeader("oauth_consumer_key"));
		result.append(", ");
		result.append(params.toHeader("oauth_version"));
		result.append(", ");
		result.append(params.toHeader("oauth_signature_method"));
		result.append(", ");
		result.append(params.toHeader("oauth_timestamp"));
		result.append(", ");
		result.append(params.toHeader("oauth_nonce"));
		result.append(", ");
		// The signature arrives unencoded, so it is encoded here through UrlCodec.
		result.append(UrlCodec.encodeParameter("oauth_signature", signature));

		String header = result.toString();

		request.setHeader("Authorization", header);
		return header;
	}
}
