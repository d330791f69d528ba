/*
 * Builds XML artificial traits from the name, namespace and nillable children of a definition.
 * Each setting is read from the child's value attribute after super.build has produced the traits
 * object.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicTraits;
import com.amazon.coral.model.basic.BasicXmlArtificialTraits;

class XmlArtificialTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {

        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicXmlArtificialTraits) {
            BasicXmlArtificialTraits xml = (BasicXmlArtificialTraits) traits;
            // Children are applied in order, so a repeated name, namespace or nillable child
            // overrides the earlier one.
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("name".equals(name)) {
                    xml.setXmlName(child.getAttribute("value"));
                } else if ("namespace".equals(name)) {
                    xml.setXmlNamespace(child.getAttribute("value"));
                } else if ("nillable".equals(name)) {
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text, or a missing attribute, gives false.
                    xml.setXsiNillable(Boolean.valueOf(child.getAttribute("value")));
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicXmlArtificialTraits();
    }
}
