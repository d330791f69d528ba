/*
 * Builds JSON type-field traits: after the inherited build, each child named "name" passes its
 * "value" attribute to setTypeField.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicJsonTypeFieldTraits;
import com.amazon.coral.model.basic.BasicTraits;

class JsonTypeFieldTraitsBuilder extends BasicTraitsBuilder {
    @Override public BasicTraits build(final Definition root,
            final Definition d) {
        BasicTraits traits = super.build(root, d);
        // Children are applied only when the inherited build returned a BasicJsonTypeFieldTraits;
        // other children are ignored, and a repeated "name" child calls setTypeField once more.
        if (traits instanceof BasicJsonTypeFieldTraits) {
            BasicJsonTypeFieldTraits json = (BasicJsonTypeFieldTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("name".equals(name)) {
                    json.setTypeField(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override protected BasicTraits newBasicTraits() {
        return new BasicJsonTypeFieldTraits();
    }
}
