/*
 * Builds Avro index traits. The base class creates a BasicAvroIndexTraits through newBasicTraits
 * and sets its target and source; then each child named index has its value attribute parsed as an
 * int and stored.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.basic.BasicAvroIndexTraits;
import com.amazon.coral.model.basic.BasicTraits;

/*package*/ class AvroIndexTraitsBuilder extends BasicTraitsBuilder {

    /**
     * Reads the integer value of the "index" child into the traits.
     */
    @Override
    public BasicTraits build(Definition root, Definition d) {

        BasicTraits traits = super.build(root, d);

        if (traits instanceof BasicAvroIndexTraits) {
            BasicAvroIndexTraits avroIndexTraits = (BasicAvroIndexTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // When there are several index children, each one is parsed and the last value is
                // the one that stays set.
                if ("index".equals(name)) {
                    try {
                        int val = Integer.parseInt(child.getAttribute("value"));
                        avroIndexTraits.setIndex(val);
                    } catch (Throwable e) {
                        throw new ModelIndexFactoryException("'" + name
                                + "' does not contain a valid index @" + d.getSource());
                    }
                }
            }
        }

        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicAvroIndexTraits();
    }
}
