package com;

import com.feed.rss.model.FeedItem;

public final class ClientHolder
{
	public FeedItem feed;

	private static ClientHolder instance;

	private static Object lock = new Object();

	private ClientHolder()
	{

	}

	/**
	 * Process-wide single instance; feed is a public field shared by every caller.
	 */
	public static ClientHolder getInstance()
	{
		if (instance == null)
		{
			synchronized (lock)
			{
				if (instance == null)
				{
					instance = new ClientHolder();
				}
			}
		}
		return instance;
	}
}
