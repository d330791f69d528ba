/*
 * Read-only view of one parsed element: its name, attributes, children, text and source.
 */
package com.amazon.coral.model.xml;

interface Definition {
    Iterable<String> getAttributes();
    String getAttribute(String attribute);
    String getName();
    Iterable<Definition> getChildren();
    String getSource();
    String getText();
}
