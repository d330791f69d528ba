/*
 * Builds XML name traits, taking the name from the value attribute of a name child. Other children
 * are ignored, and a later name child overrides an earlier one.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicTraits;
import com.amazon.coral.model.basic.BasicXmlNameTraits;

class XmlNameTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {

        BasicTraits traits = super.build(root, d);
        // This step is skipped when super.build returns another traits type.
        if (traits instanceof BasicXmlNameTraits) {
            BasicXmlNameTraits xml = (BasicXmlNameTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("name".equals(name)) {
                    xml.setXmlName(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicXmlNameTraits();
    }
}
