/*
 * Builds pattern traits by copying the value attribute of each child named regex onto the traits
 * as its regular-expression string. Other children are ignored, and nothing here compiles or
 * checks the expression.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicPatternTraits;
import com.amazon.coral.model.basic.BasicTraits;

class PatternTraitsBuilder extends BasicTraitsBuilder {

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicPatternTraits();
    }

    @Override
    public BasicTraits build(final Definition root, final Definition d)
    {
        final BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicPatternTraits) {
            final BasicPatternTraits pattern = (BasicPatternTraits)traits;
            for (Definition child : d.getChildren())
            {
                final String name = child.getName();

                if ("regex".equals(name)) {
                    pattern.setRegex(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }
}
