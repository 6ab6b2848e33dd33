/*
 * Reads an RSS channel or item from its DOM element: title, link, description, location and
 * pubDate come from direct children only, and the date is reformatted. A single pass over the
 * direct children then builds a nested FeedItem for each item element and collects a FeedImage for
 * each image tag that carries a url. The channel is therefore a tree one level deep, with its
 * items in getItems.
 */
package com.feed.rss.model;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An RSS channel or one of its items, read from its XML element. A channel holds its items in
 * getItems(). Dates in the RSS form are turned into "yyyy-MM-dd", the form product dates have.
 */
public final class FeedItem {

    /**
     * Matched against getTagName exactly, so media tags count only when written with this prefix.
     */
    private static final String[] IMAGE_TAGS = {"enclosure", "media:content", "media:thumbnail"};

    private final String title, link, description, date, location;
    private final List<FeedImage> images = new ArrayList<>();
    private final List<FeedItem> items = new ArrayList<>();

    public FeedItem(Element element) {
        title = text(element, "title");
        link = text(element, "link");
        description = text(element, "description");
        date = toProductDate(text(element, "pubDate"));
        location = text(element, "location");
        // Only direct children are visited, and deeper levels are reached only through the
        // recursive FeedItem built for each item.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            }
            Element e = (Element) child;
            if (e.getTagName().equals("item")) {
                items.add(new FeedItem(e));
            }
            for (String tag : IMAGE_TAGS) {
                // getAttribute returns "" for a missing attribute, so tags without a url add no
                // image.
                if (e.getTagName().equals(tag) && !e.getAttribute("url").isEmpty()) {
                    images.add(new FeedImage(e.getAttribute("url")));
                }
            }
        }
    }

    /** The text of the first direct child with the tag, or "" when there is none. */
    private static String text(Element element, String tag) {
        // getElementsByTagName searches every descendant, so the parent check keeps a channel from
        // taking its first item's title. For example, a channel with no title of its own gets "".
        NodeList nodes = element.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getParentNode() == element) {
                return nodes.item(i).getTextContent().trim();
            }
        }
        return "";
    }

    /**
     * A date that does not parse in the RSS pattern, including a missing one, is returned
     * unchanged. Formatting uses the device's default time zone, so the day can differ from the
     * one in the feed.
     */
    private static String toProductDate(String rssDate) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                    new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(rssDate));
        } catch (ParseException e) {
            return rssDate;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    /**
     * These lists are the live fields, so changes made by a caller show in this object.
     */
    public List<FeedImage> getImages() {
        return images;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    /**
     * For example, a channel titled "News" with 3 items gives "News (3 items)". An item with no
     * nested items shows "(0 items)".
     */
    public String getSummary() {
        return title + " (" + items.size() + " items)";
    }
}
