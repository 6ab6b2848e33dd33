/*
 * Wraps a signing failure, adding its message to a fixed prefix and keeping it as the cause.
 */
package oauth.exception;

public final class SignatureException extends OAuthException
{
	public SignatureException(Exception e)
	{
		super("Signing the request failed: " + e.getLocalizedMessage(), e);
	}
}
