/*
 * Builds protobuf index traits by parsing the value attribute of each child named index as an int
 * and storing it. Other children are ignored.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.basic.BasicProtobufIndexTraits;
import com.amazon.coral.model.basic.BasicTraits;

class ProtobufIndexTraitsBuilder extends BasicTraitsBuilder {

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicProtobufIndexTraits();
    }

    @Override
    public BasicTraits build(final Definition root, final Definition d)
    {
        final BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicProtobufIndexTraits) {
            final BasicProtobufIndexTraits protobufIndex = (BasicProtobufIndexTraits)traits;
            for (Definition child : d.getChildren())
            {
                final String name = child.getName();

                if ("index".equals(name)) {
                    try {
                        // Parsing fails for non-digit text or for numbers outside int range, such
                        // as "3000000000". Any such Throwable becomes a ModelIndexFactoryException
                        // that names the child and the source of the enclosing definition.
                        final int val = Integer.parseInt(child.getAttribute("value"));
                        protobufIndex.setIndex(val);

                    } catch(Throwable e) {
                        throw new ModelIndexFactoryException(
                            "'" + name + "' does not contain a valid index @" +
                            d.getSource()
                        );
                    }
                }
            }
        }
        return traits;
    }
}
