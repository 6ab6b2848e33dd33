package oauth.message;

import oauth.UrlCodec;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * All parameters used within a request.
 */
public final class OAuthParams implements Serializable, Map
{
	/** Dictionary of query string parameters */
	private TreeMap<String, SortedSet<String>> entries = new TreeMap<String, SortedSet<String>>();

	@Override
	public final Object get(Object key)
	{
		return getValues(key);
	}

	@Override
	public final Object put(Object key, Object value)
	{
		// The key cast fails at once on a non-String, but the value cast is unchecked, so a wrong
		// type only fails when the set is later read.
		return entries.put((String) key, (SortedSet<String>) value);
	}

	@Override
	public final Object remove(Object key)
	{
		return removeValues(key);
	}

	/**
	 * Add a parameter to this parameter list without encoding it. Each name can be
	 * associated with multiple values.
	 * 
	 * @param name
	 *          the parameter name
	 * @param value
	 *          the parameter value to add to this list
	 * @return the <code>value</code> that was added to this object for fluent use.
	 */
	public final String add(String name, String value)
	{
		return addValue(name, value, false);
	}

	/**
	 * Add a parameter to this parameter list. Each name can be associated with
	 * multiple values.
	 * 
	 * @param name
	 *          the parameter name
	 * @param value
	 *          the parameter value
	 * @param percentEncode
	 *          if true, the name and value will be URL encoded. Otherwise no
	 *          encoding will be done.
	 * @return the <code>value</code> that was added to this object for fluent use.
	 */
	public final String addValue(String name, String value, boolean percentEncode)
	{
		SortedSet<String> set = entries.get(percentEncode ? UrlCodec.encode(name) : name);
		if (set == null)
		{
			set = new TreeSet<String>();
			entries.put(percentEncode ? UrlCodec.encode(name) : name, set);
		}
		// A null value still registers the name with an empty set and returns null.
		if (value != null)
		{
			value = percentEncode ? UrlCodec.encode(value) : value;
			// Values sit in a sorted set, so duplicates are stored once and iteration follows
			// String order.
			set.add(value);
		}
		return value;
	}

	/**
	 * Copies all entries of the given map into this instance as they are.
	 */
	@Override
	public final void putAll(Map t)
	{
		entries.putAll(t);
	}

	/**
	 * Utility method to copy all name-value pairs from the given map into this instance.
	 * 
	 * @param parameters
	 *          the dictionary of parameters
	 * @param percentEncode
	 *          if true, every name and value will be URL encoded. Otherwise the
	 *          map is copied as it is.
	 */
	public final void addAll(Map<? extends String, ? extends SortedSet<String>> parameters, boolean percentEncode)
	{
		if (percentEncode)
		{
			for (String name : parameters.keySet())
			{
				SortedSet<String> values = parameters.get(name);
				// Existing values are dropped first, so the given set replaces what was there
				// rather than merging with it.
				removeValues(UrlCodec.encode(name));
				for (String value : values)
					addValue(name, value, true);
				getValues(name);
			}
		}
		else
		{
			// The caller's sets are stored by reference, so later changes to them show up here.
			entries.putAll(parameters);
		}
	}

	/**
	 * Get all values associated with given name.
	 * 
	 * @param name
	 *          the parameter name
	 * @return all associated values or <code>null</code> if the name could
	 *         not be found. Note that only a referenced to the actual list is returned,
	 *         so any modifications to the returned set will also affect this object.
	 */
	public final SortedSet<String> getValues(Object name)
	{
		return entries.get(name);
	}

	/**
	 * Return the values of the given key as a URL encoded
	 * query string.
	 * 
	 * @return the parameters of the key as a query string
	 */
	public final String toQueryString(Object key)
	{
		StringBuilder sb = new StringBuilder();

		// Lookup uses the encoded key, so a name stored unencoded is found only if encoding leaves
		// it unchanged.
		String encodedKey = UrlCodec.encode((String) key);

		Set values = entries.get(encodedKey);
		// A missing key yields "name=" with no value, while a key with an empty set yields an
		// empty string.
		if (values == null) return encodedKey + "=";

		Iterator it = values.iterator();
		while (it.hasNext())
		{
			// Values are written as stored and are not encoded here. Example: x mapped to {a, b}
			// gives x=a&x=b.
			sb.append(encodedKey + "=" + (String) it.next());
			if (it.hasNext()) sb.append("&");
		}
		return sb.toString();
	}

	/**
	 * Only pick the parameters for the field specified by key and return the
	 * parameters in a header format.
	 * 
	 * @param key
	 *          the field we are interested in
	 * @return the parameters in a header format
	 */
	public final String toHeader(String key)
	{
		// Only the lowest value in String order is used, and null is returned when there is none.
		// Example: oauth_nonce with abc gives oauth_nonce="abc".
		String val = getFirstValue(key);
		if (val == null) return null;
		return key + "=\"" + val + "\"";
	}

	
	@Override
	public final boolean containsKey(Object key)
	{
		return entries.containsKey(key);
	}

	@Override
	public final boolean containsValue(Object value)
	{
		for (SortedSet<String> values : entries.values())
			if (values.contains(value)) return true;
		return false;
	}

	@Override
	public final int size()
	{
		// Counts values, not names. Example: a={1,2} and b={3} gives 3.
		int i = 0;
		for (String key : entries.keySet())
			i += entries.get(key).size();
		return i;
	}

	@Override
	public final boolean isEmpty()
	{
		// Tests names only, so a name whose set is empty makes this false.
		return entries.isEmpty();
	}

	@Override
	public final void clear()
	{
		entries.clear();
	}

	public final SortedSet<String> removeValues(Object key)
	{
		return entries.remove(key);
	}

	@Override
	public final Set<String> keySet()
	{
		// keySet, values and entrySet are live views of the backing map, so changes through them
		// change this object.
		return entries.keySet();
	}

	@Override
	public final Collection<SortedSet<String>> values()
	{
		return entries.values();
	}

	@Override
	public final Set<Map.Entry<String, SortedSet<String>>> entrySet()
	{
		return entries.entrySet();
	}

	/**
	 * Get the first value associated with given name.
	 * 
	 * @param key
	 *          the parameter name
	 * @return the first associated value or null
	 */
	public final String getFirstValue(Object key)
	{
		SortedSet<String> values = entries.get(key);
		if (values == null || values.isEmpty()) return null;
		// Gives the lowest value in String order, not the first one added.
		return values.first();
	}
}
