/*
 * Builds Codigo name traits. The base builder's result is checked to be the BasicCodigoNameTraits
 * that newBasicTraits supplies, then its name is set from the value attribute of a name child.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicCodigoNameTraits;
import com.amazon.coral.model.basic.BasicTraits;

public class CodigoNameTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicCodigoNameTraits) {
            BasicCodigoNameTraits cTraits = (BasicCodigoNameTraits)traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // The match is exact and case-sensitive, and a repeated name child overwrites the
                // earlier value.
                if ("name".equals(name)) {
                    cTraits.setName(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicCodigoNameTraits();
    }
}
