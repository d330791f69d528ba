/*
 * Builds Avro message traits. After the base class creates a BasicAvroMessageTraits with its
 * target and source set, the value attribute of each child named name is stored as the message
 * name.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicAvroMessageTraits;
import com.amazon.coral.model.basic.BasicTraits;

/*package*/ class AvroMessageTraitsBuilder extends BasicTraitsBuilder {

    /**
     * Reads the value of the "name" child into the traits.
     */
    @Override
    public BasicTraits build(Definition root, Definition d) {

        BasicTraits traits = super.build(root, d);

        if (traits instanceof BasicAvroMessageTraits) {
            BasicAvroMessageTraits avroMessageTraits = (BasicAvroMessageTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // The match is case-sensitive, and a later name child overwrites an earlier one.
                if ("name".equals(name)) {
                    avroMessageTraits.setName(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicAvroMessageTraits();
    }
}
