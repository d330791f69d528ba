/*
 * Builds Java name traits: after the inherited build, each child named "name" passes its "value"
 * attribute to setName.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicJavaNameTraits;
import com.amazon.coral.model.basic.BasicTraits;

class JavaNameTraitsBuilder extends BasicTraitsBuilder {
    @Override public BasicTraits build(final Definition root,
            final Definition d) {
        BasicTraits traits = super.build(root, d);
        // Children are applied only when the inherited build returned a BasicJavaNameTraits; other
        // child names are ignored, and a repeated "name" child calls setName again.
        if (traits instanceof BasicJavaNameTraits) {
            BasicJavaNameTraits javaName = (BasicJavaNameTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("name".equals(name)) {
                    javaName.setName(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override protected BasicTraits newBasicTraits() {
        return new BasicJavaNameTraits();
    }
}
