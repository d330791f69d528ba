/*
 * Builds XML order traits from an integer order child. An unreadable value becomes a model error
 * that names the definition's source.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.basic.BasicTraits;
import com.amazon.coral.model.basic.BasicXmlOrderTraits;

class XmlOrderTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {

        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicXmlOrderTraits) {
            BasicXmlOrderTraits xml = (BasicXmlOrderTraits) traits;
            // A later order child overrides an earlier one.
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("order".equals(name)) {
                    // Integer.parseInt throws on null, blank or non-numeric text, or text outside
                    // the int range, such as "1.5" or "3000000000". Each of these becomes a
                    // ModelIndexFactoryException.
                    try {
                        int order = Integer.parseInt(child.getAttribute("value"));
                        xml.setOrder(order);
                    } catch (Throwable e) {
                        throw new ModelIndexFactoryException(
                                "Unsupported attribute value fo 'order' " + " @" + d.getSource());
                    }
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicXmlOrderTraits();
    }
}
