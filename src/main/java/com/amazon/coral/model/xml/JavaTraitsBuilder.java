/*
 * Builds Java traits: after the inherited build, each child named "class" passes its "value"
 * attribute to setClassName.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicJavaTraits;
import com.amazon.coral.model.basic.BasicTraits;

class JavaTraitsBuilder extends BasicTraitsBuilder {
    @Override public BasicTraits build(final Definition root,
            final Definition d) {
        BasicTraits traits = super.build(root, d);
        // Children are applied only when the inherited build returned a BasicJavaTraits; other
        // child names are ignored, and a repeated "class" child calls the setter again.
        if (traits instanceof BasicJavaTraits) {
            BasicJavaTraits javaTraits = (BasicJavaTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("class".equals(name)) {
                    javaTraits.setClassName(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override protected BasicTraits newBasicTraits() {
        return new BasicJavaTraits();
    }
}
