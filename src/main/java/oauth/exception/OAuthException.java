/*
 * Checked base exception for OAuth failures, optionally with an underlying cause.
 */
package oauth.exception;

public class OAuthException extends Exception
{
	public OAuthException(String message)
	{
		super(message);
	}

	public OAuthException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
