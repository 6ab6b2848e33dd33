package oauth.message;

/**
 * A platform independent representation of an OAuth request.
 */
public interface Request
{
	/**
	 * Get the HTTP request method.
	 */
	public String getMethod();

	/**
	 * Get the value of the header with given name.
	 * 
	 * @param name
	 *          the header name
	 * @return the value of the header or null if not found
	 */
	public String getHeader(String name);

	/**
	 * Set the request header.
	 * 
	 * @param name
	 *          the header name
	 * @param value
	 *          the value to set for this header
	 */
	public void setHeader(String name, String value);

	/**
	 * Return the full request URL including all query string parameters.
	 */
	public String getURL();

	/**
	 * Return the content type of the HTTP body.
	 */
	public String getContentType();

	/**
	 * Unwrap the request object provided by the underlying message
	 * infrastructure. Only useful when needed by the signing and
	 * HTTP messaging code.
	 */
	public Object unwrap();

}
