/*
 * Signals a failed exchange with the OAuth service provider, carrying the cause's localized
 * message.
 */
package oauth.exception;

public final class CommunicationException extends OAuthException
{

	public CommunicationException(Exception e)
	{
		super("Communication with the service provider failed: " + e.getLocalizedMessage(), e);
	}

	public CommunicationException(String message, String responseString)
	{
		super(message);
	}
}
