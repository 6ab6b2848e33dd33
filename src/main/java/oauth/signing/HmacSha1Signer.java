/*
 * Computes an HMAC-SHA1 OAuth signature. The key is the encoded consumer secret and the encoded
 * token secret joined by "&", the message is the UTF-8 SignatureBase string, and the raw MAC is
 * returned as trimmed Base64 text.
 */
package oauth.signing;

import oauth.UrlCodec;
import oauth.exception.SignatureException;
import oauth.message.OAuthParams;
import oauth.message.Request;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacSha1Signer implements the HMAC-SHA1 signing method.
 */
public final class HmacSha1Signer extends SigningMethod
{
	@Override
	public final String sign(Request request, OAuthParams params) throws SignatureException
	{
		try
		{
			String signatureBase = null;

			// Create signing key
			StringBuilder sb = new StringBuilder();
			sb.append(UrlCodec.encode(getConsumerSecret()));
			sb.append("&");
			sb.append(UrlCodec.encode(getTokenSecret()));

			String keyString = sb.toString();
			byte[] keyBytes = keyString.getBytes("UTF-8");
			SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");
			
			// Create Signature
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(key);
			// The base string combines the method, the normalized URL and the sorted parameters
			// without signature or realm.
			SignatureBase sigBase = new SignatureBase(request, params);
			signatureBase = sigBase.build();
			UrlCodec.log("SBS",signatureBase);
			byte[] text = signatureBase.getBytes("UTF-8");
			byte[] rawSignature = mac.doFinal(text);
			String signature = encodeBase64(rawSignature);
			return signature.trim();
		}
		catch (GeneralSecurityException e)
		{
			// Algorithm, key and charset failures are all wrapped in SignatureException, so
			// callers handle a single type.
			throw new SignatureException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new SignatureException(e);
		}
	}

	@Override
	public final String getName()
	{
		return "HMAC-SHA1";
	}
}
