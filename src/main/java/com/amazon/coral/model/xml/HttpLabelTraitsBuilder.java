/*
 * Builds HTTP label traits by running the inherited build, then passing the "value" attribute of
 * each child named "label" to setLabel.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicHttpLabelTraits;
import com.amazon.coral.model.basic.BasicTraits;

class HttpLabelTraitsBuilder extends BasicTraitsBuilder {
    @Override public BasicTraits build(final Definition root,
            final Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicHttpLabelTraits) {
            BasicHttpLabelTraits httpTraits = (BasicHttpLabelTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // Matching is case-sensitive and other children are ignored; with several "label"
                // children, setLabel is called once for each, in child order.
                if ("label".equals(name)) {
                    httpTraits.setLabel(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override protected BasicTraits newBasicTraits() {
        return new BasicHttpLabelTraits();
    }
}
