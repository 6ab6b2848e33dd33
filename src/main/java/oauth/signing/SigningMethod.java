package oauth.signing;

import oauth.exception.SignatureException;
import oauth.message.OAuthParams;
import oauth.message.Request;

import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;

/**
 * An abstract base class for all OAuth signing methods.
 */
public abstract class SigningMethod implements Serializable
{
	/**
	 * Secrets must be set before sign is called and are serialized with the instance.
	 */
	private String consumerSecret;

	private String tokenSecret;

	private transient Base64 base64 = new Base64();

	public final String getConsumerSecret()
	{
		return consumerSecret;
	}

	public final String getTokenSecret()
	{
		return tokenSecret;
	}

	public final void setConsumerSecret(String consumerSecret)
	{
		this.consumerSecret = consumerSecret;
	}

	public final void setTokenSecret(String tokenSecret)
	{
		this.tokenSecret = tokenSecret;
	}

	/**
	 * Return the name of the signing method.
	 */
	public abstract String getName();

	/**
	 * Sign the OAuth request and return the generated signature.
	 * 
	 * @param request
	 *          the message to sign
	 * @param requestParameters
	 *          the parameters of the supplied HTTP request
	 * @return the signature
	 * @throws SignatureException
	 *           if signing resulted in an error
	 */
	public abstract String sign(Request request, OAuthParams requestParameters) throws SignatureException;

	/**
	 * Returns a Base64 String encoded version of the signature as required by this signing
	 * method.
	 */
	protected final String encodeBase64(byte[] signature)
	{
		// Uses the platform charset. Base64 output is ASCII, so the text is the same under any
		// ASCII-compatible charset. The encoder is transient, so a deserialized instance makes a new one.
		if (base64 == null) base64 = new Base64();
		return new String(base64.encode(signature));
	}
}
