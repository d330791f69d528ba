package com.amazon.cloud9.dial.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class for common functionality needed when parsing and deciphering XML Documents and
 * Elements
 */
public abstract class XMLUtils {

    /**
     * Searches for a single Node element inside the DOM document.  If no such node is found then it
     * will return <code>null</code>, otherwise it will return the first node in the
     * NodeList
     *
     * @param document The DOM document to search for the node
     * @param tagName The tag name of the node,
     * @return the first node matching the tag with. <code>null</code> if no such node exists
     */
    public static Node getSingleNodeByTagName(final Document document, final String tagName) {
        // Matches the tag anywhere in the document, in document order, so the first matching
        // element wins wherever it is nested. An empty list yields null, not an exception.
        final NodeList nodeList = document.getElementsByTagName(tagName);
        if (nodeList.getLength() > 0) {
            return nodeList.item(0);
        }
        return null;
    }
}
