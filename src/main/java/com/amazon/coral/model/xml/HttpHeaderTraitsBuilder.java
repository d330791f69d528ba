/*
 * Builds HTTP header traits by running the inherited build, then passing the "value" attribute of
 * each child named "header" to setHeader.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicHttpHeaderTraits;
import com.amazon.coral.model.basic.BasicTraits;

class HttpHeaderTraitsBuilder extends BasicTraitsBuilder {
    @Override public BasicTraits build(final Definition root,
            final Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicHttpHeaderTraits) {
            BasicHttpHeaderTraits httpTraits = (BasicHttpHeaderTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // Matching is case-sensitive and other children are ignored; with several "header"
                // children, setHeader is called once for each, in child order.
                if ("header".equals(name)) {
                    httpTraits.setHeader(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override protected BasicTraits newBasicTraits() {
        return new BasicHttpHeaderTraits();
    }
}
