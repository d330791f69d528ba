/*
 * Builds JSON name traits: after the inherited build, each child named "name" passes its "value"
 * attribute to setName.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicJsonNameTraits;
import com.amazon.coral.model.basic.BasicTraits;

class JsonNameTraitsBuilder extends BasicTraitsBuilder {
    @Override public BasicTraits build(final Definition root,
            final Definition d) {
        BasicTraits traits = super.build(root, d);
        // Children are applied only when the inherited build returned a BasicJsonNameTraits; other
        // child names are ignored, and a repeated "name" child calls setName again.
        if (traits instanceof BasicJsonNameTraits) {
            BasicJsonNameTraits jsonName = (BasicJsonNameTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("name".equals(name)) {
                    jsonName.setName(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override protected BasicTraits newBasicTraits() {
        return new BasicJsonNameTraits();
    }
}
