/*
 * Builds Codigo location traits. The base builder's result is checked to be the
 * BasicCodigoLocationTraits that newBasicTraits supplies, then its location is set from the value
 * attribute of a location child.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicCodigoLocationTraits;
import com.amazon.coral.model.basic.BasicTraits;

public class CodigoLocationTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicCodigoLocationTraits) {
            BasicCodigoLocationTraits cTraits = (BasicCodigoLocationTraits)traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // The match is exact and case-sensitive, and a repeated location child overwrites
                // the earlier value.
                if ("location".equals(name)) {
                    cTraits.setLocation(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicCodigoLocationTraits();
    }
}
