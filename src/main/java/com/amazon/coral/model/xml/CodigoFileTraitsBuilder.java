/*
 * Builds Codigo file traits. The base builder's result is checked to be the BasicCodigoFileTraits
 * that newBasicTraits supplies, then its file is set from the value attribute of a file child.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicCodigoFileTraits;
import com.amazon.coral.model.basic.BasicTraits;

public class CodigoFileTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicCodigoFileTraits) {
            BasicCodigoFileTraits cTraits = (BasicCodigoFileTraits)traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // The match is exact and case-sensitive, and a repeated file child overwrites the
                // earlier value.
                if ("file".equals(name)) {
                    cTraits.setFile(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicCodigoFileTraits();
    }
}
