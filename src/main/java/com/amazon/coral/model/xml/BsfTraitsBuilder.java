/*
 * Builds BSF traits from a trait definition. When the base builder's result is the BasicBsfTraits
 * that newBasicTraits supplies, it is filled with the class name taken from the value attribute of
 * a class child.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicBsfTraits;
import com.amazon.coral.model.basic.BasicTraits;

class BsfTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicBsfTraits) {
            BasicBsfTraits bsf = (BasicBsfTraits)traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // Matching is exact and case-sensitive; if several class children appear, the last
                // one's value is kept.
                if ("class".equals(name)) {
                    bsf.setClassName(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicBsfTraits();
    }
}
