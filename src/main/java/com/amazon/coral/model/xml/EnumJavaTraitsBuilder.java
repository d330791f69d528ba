/*
 * Builds enum Java traits from a definition: the inherited build runs first, then each child named
 * "class" passes its "value" attribute to setClassName.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicEnumJavaTraits;
import com.amazon.coral.model.basic.BasicTraits;

class EnumJavaTraitsBuilder extends BasicTraitsBuilder {
    @Override public BasicTraits build(final Definition root,
            final Definition d) {
        BasicTraits traits = super.build(root, d);
        // Children are read only when the inherited build returned a BasicEnumJavaTraits; any
        // other result is returned untouched.
        if (traits instanceof BasicEnumJavaTraits) {
            BasicEnumJavaTraits t = (BasicEnumJavaTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("class".equals(name)) {
                    t.setClassName(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override protected BasicTraits newBasicTraits() {
        return new BasicEnumJavaTraits();
    }
}
