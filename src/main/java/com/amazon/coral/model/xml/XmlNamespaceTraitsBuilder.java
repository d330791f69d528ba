/*
 * Builds XML namespace traits from the value attribute of a namespace child. Other children are
 * ignored, and the last namespace child wins.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicTraits;
import com.amazon.coral.model.basic.BasicXmlNamespaceTraits;

class XmlNamespaceTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {

        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicXmlNamespaceTraits) {
            BasicXmlNamespaceTraits xml = (BasicXmlNamespaceTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("namespace".equals(name)) {
                    // A namespace child with no value attribute sets whatever getAttribute
                    // returns; for XmlDefinitionBuilder's nodes that is null.
                    xml.setXmlNamespace(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicXmlNamespaceTraits();
    }
}
