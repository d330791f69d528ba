/*
 * Builds HTTP traits by running the inherited build and then reading three kinds of child: "verb"
 * and "uri" pass their "value" attribute straight to setters, while "httpresponsecode" is parsed
 * as an int.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.basic.BasicHttpTraits;
import com.amazon.coral.model.basic.BasicTraits;

class HttpTraitsBuilder extends BasicTraitsBuilder {
    @Override public BasicTraits build(final Definition root, 
            final Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicHttpTraits) {
            BasicHttpTraits httpTraits = (BasicHttpTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("verb".equals(name)) {
                    httpTraits.setVerb(child.getAttribute("value"));
                } else if ("uri".equals(name)) {
                    httpTraits.setUri(child.getAttribute("value"));
                } else if ("httpresponsecode".equals(name)) {
                    try {
                        int n = Integer.parseInt(child.getAttribute("value"));
                        httpTraits.setHttpResponseCode(n);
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
        return new BasicHttpTraits();
    }
}
