/*
 * Builds Codigo operation traits. The base builder's result is checked to be the
 * BasicCodigoOperationTraits that newBasicTraits supplies. Its output part name and MEP are then
 * set from the value attributes of outputpartname and mep children, either of which may be absent.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicCodigoOperationTraits;
import com.amazon.coral.model.basic.BasicTraits;

public class CodigoOperationTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicCodigoOperationTraits) {
            BasicCodigoOperationTraits cTraits = (BasicCodigoOperationTraits)traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // Names are matched exactly and case-sensitively; a repeated outputpartname or mep
                // child overwrites the earlier value.
                if ("outputpartname".equals(name)) {
                    cTraits.setOutputPartName(child.getAttribute("value"));
                }
                if ("mep".equals(name)) {
                    cTraits.setMEP(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicCodigoOperationTraits();
    }
}
