/*
 * Receives parse events and turns them into a tree of Definition nodes in the order the elements
 * appear. The field last points at the innermost open element. onElementBegin links a new node
 * under it and descends, and onElementEnd climbs back to the parent. Attributes and text go to
 * whichever node is open. A comment is held until the next element begins and is then stored on
 * that element as its "comment" attribute.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.ModelIndexFactoryException;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

class XmlDefinitionBuilder implements XmlModelParser.Listener {

    /**
     * Innermost element not yet closed; null before the first element and again after the root
     * closes.
     */
    private DefinitionImpl last;
    private int depth = 0;
    private String comment = null;
    /**
     * First element seen; getDefinition returns null until an element has begun.
     */
    private DefinitionImpl root;
    /**
     * Open elements, kept only to check that each end event matches the latest begin event.
     */
    private Stack<XmlModelParser.ElementInfo> tagStack = new Stack<XmlModelParser.ElementInfo>();

    public Definition getDefinition() {
        return root;
    }

    @Override
    public void onElementBegin(XmlModelParser.ElementInfo tag) {
        this.tagStack.push(tag);
        StringBuilder source = new StringBuilder();
        // Appends getY then getX in brackets. For example, source "a.xml" with y 3 and x 5 gives
        // "a.xml [3,5]".
        source.append(tag.getSource()).append(" [").append(tag.getY()).append(",").append(tag.getX()).append("]");
        DefinitionImpl def = new DefinitionImpl(tag.getName(), source.toString());
        if (last != null) {
            // Leaf nodes share the immutable empty list, and adding to it would throw. A real list
            // replaces it when the first child arrives.
            if (last.children == Collections.EMPTY_LIST) {
                last.children = new LinkedList<Definition>();
            }
            last.children.add(def);
        } else {
            this.root = def;
        }
        def.parent = last;
        last = def;
        // Only the latest comment seen before this element is kept. It is cleared here so it
        // attaches to one element only.
        if (comment != null) {
            last.attributes.put("comment", comment);
        }
        comment = null;
        depth++;
    }

    @Override
    public void onAttribute(XmlModelParser.AttributeInfo attr) {
        String key = attr.getName();
        String val = attr.getValue();
        last.attributes.put(key, val);
    }

    @Override
    public void onComment(XmlModelParser.TextInfo tag) {
        // Comments that come before the root element are dropped because there is no node to hold
        // them yet.
        if (last != null) {
            StringBuilder source = new StringBuilder();
            source.append(tag.getSource()).append(" [").append(tag.getX()).append(",").append(tag.getY()).append("]");
            this.comment = tag.getText().toString();
        }
    }

    @Override
    public void onText(XmlModelParser.TextInfo text) {
        // Text may arrive in several pieces, which are concatenated onto the open element.
        last.text.append(text.getText());
    }

    @Override
    public void onElementEnd(XmlModelParser.ElementInfo tag) {
        XmlModelParser.ElementInfo popedTag = this.tagStack.pop();
        // The check compares by identity: the end event must carry the same ElementInfo object
        // that the matching begin event pushed.
        if (popedTag != tag) {
            throw new ModelIndexFactoryException(
                    "Check your syntax, looks like a tag was left unclosed " + popedTag.getName());
        }
        depth--;
        last = last.parent;
    }

    static class DefinitionImpl implements Definition {

        DefinitionImpl parent;
        private final HashMap<String, String> attributes = new HashMap<String, String>();
        private final StringBuilder text = new StringBuilder();
        /**
         * Shared empty list until a child is added; see onElementBegin.
         */
        private List<Definition> children = Collections.EMPTY_LIST;
        private final String name;
        private final String source;

        DefinitionImpl(String name, String source) {
            this.name = name;
            this.source = source;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String getSource() {
            return this.source;
        }

        @Override
        public String getText() {
            return text.toString();
        }

        @Override
        public String getAttribute(String name) {
            return attributes.get(name);
        }

        @Override
        public Iterable<String> getAttributes() {
            // Keys come back in HashMap order, not in document order.
            return attributes.keySet();
        }

        @Override
        public Iterable<Definition> getChildren() {
            return children;
        }

        @Override
        public String toString() {
            return this.name + " " + this.attributes + " " + this.source;
        }

    }
}
