/*
 * Builds Codigo dir traits. The base builder's result is checked to be the BasicCodigoDirTraits
 * that newBasicTraits supplies, then its dir is set from the value attribute of a dir child.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicCodigoDirTraits;
import com.amazon.coral.model.basic.BasicTraits;

public class CodigoDirTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicCodigoDirTraits) {
            BasicCodigoDirTraits cTraits = (BasicCodigoDirTraits)traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // The match is exact and case-sensitive, and a repeated dir child overwrites the
                // earlier value.
                if ("dir".equals(name)) {
                    cTraits.setDir(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicCodigoDirTraits();
    }
}
