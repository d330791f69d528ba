/*
 * Builds flattened XML traits, which read no settings, and rejects any definition that has child
 * elements.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.basic.BasicTraits;
import com.amazon.coral.model.basic.BasicXmlFlattenedTraits;

import java.util.Iterator;

class XmlFlattenedTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicXmlFlattenedTraits) {
            Iterator<Definition> iterator = d.getChildren().iterator();
            // Only the first child is inspected. Its lowercased name and the definition's source
            // go into the message, for example "'name' should not have any children @a.xml [3,5]".
            if (iterator.hasNext()){
                Definition child = iterator.next();
                String name = child.getName().toLowerCase();
                throw new ModelIndexFactoryException("'" + name + "' should not have any children @" + d.getSource());
            }

        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicXmlFlattenedTraits();
    }
}
