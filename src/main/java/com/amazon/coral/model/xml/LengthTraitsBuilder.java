/*
 * Builds length traits: after the inherited build, children named "min" and "max" have their
 * "value" attribute parsed as integers and stored as the minimum and maximum length.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.basic.BasicLengthTraits;
import com.amazon.coral.model.basic.BasicTraits;

class LengthTraitsBuilder extends BasicTraitsBuilder {
    @Override public BasicTraits build(final Definition root,
            final Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicLengthTraits) {
            BasicLengthTraits length = (BasicLengthTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("min".equals(name)) {
                    try {
                        // new Integer(String) parses like Integer.parseInt, so "-1" and "+5" are
                        // accepted, while "3.5" and "2147483648" fail.
                        Integer min = new Integer(child.getAttribute("value"));
                        length.setMinLength(min);
                    } catch (Throwable e) {
                        throw (new ModelIndexFactoryException("'" + name + 
                            "' does not contain a valid numeric value @" +
                            d.getSource()));
                    }
                } else if ("max".equals(name)) {
                    try {
                        Integer max = new Integer(child.getAttribute("value"));
                        length.setMaxLength(max);
                    } catch (Throwable e) {
                        throw (new ModelIndexFactoryException("'" + name + 
                            "' does not contain a valid numeric value @" +
                            d.getSource()));
                    }
                }
            }
        }
        return traits;
    }

    @Override protected BasicTraits newBasicTraits() {
        return new BasicLengthTraits();
    }
}
