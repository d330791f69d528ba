/*
 * Builds range traits from children named min and max, passing each value attribute as a string to
 * the matching setter. Other children are ignored.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.basic.BasicRangeTraits;
import com.amazon.coral.model.basic.BasicTraits;

class RangeTraitsBuilder extends BasicTraitsBuilder {

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicRangeTraits();
    }

    @Override
    public BasicTraits build(final Definition root, final Definition d)
    {
        final BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicRangeTraits) {
            final BasicRangeTraits range = (BasicRangeTraits)traits;
            for (Definition child : d.getChildren())
            {
                final String name = child.getName();
                // The setters get the raw string, so any numeric conversion happens inside them.
                // Anything they throw, for either bound, is reported as a
                // ModelIndexFactoryException that quotes the child name ("min" or "max") and the
                // source of the enclosing definition.
                if ("min".equals(name)) {
                    try {
                        range.setMinValue(child.getAttribute("value"));

                    } catch(Throwable e) {
                        throw new ModelIndexFactoryException(
                            "'" + name + "' does not contain a valid numeric value @" +
                            d.getSource()
                        );
                    }

                } else if ("max".equals(name)) {
                    try {
                        range.setMaxValue(child.getAttribute("value"));

                    } catch(Throwable e) {
                        throw new ModelIndexFactoryException(
                            "'" + name + "' does not contain a valid numeric value @" +
                            d.getSource()
                        );
                    }
                }
            }
        }
        return traits;
    }
}
