/*
 * Builds HTTP error traits. After the inherited build, each child whose lowercased name is
 * "httpresponsecode" has its "value" attribute parsed as an int and stored as the response code.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.basic.BasicHttpErrorTraits;
import com.amazon.coral.model.basic.BasicTraits;

class HttpErrorTraitsBuilder extends BasicTraitsBuilder {
    @Override public BasicTraits build(final Definition root,
            final Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicHttpErrorTraits) {
            BasicHttpErrorTraits err = (BasicHttpErrorTraits) traits;
            for (Definition child : d.getChildren()) {
                // Lowercasing makes the match case-insensitive, so "httpResponseCode" and
                // "HTTPRESPONSECODE" both match.
                String name = child.getName().toLowerCase();
                if ("httpresponsecode".equals(name)) {
                    try {
                        int n = Integer.parseInt(child.getAttribute("value"));
                        err.setHttpResponseCode(n);
                    } catch (Throwable e) {
                        throw (new ModelIndexFactoryException("'" + name + 
                            "' does not contain a valid http response code " +
                            "@" + d.getSource()));
                    }
                }
            }
        }
        return traits;
    }

    @Override protected BasicTraits newBasicTraits() {
        return new BasicHttpErrorTraits();
    }
}
