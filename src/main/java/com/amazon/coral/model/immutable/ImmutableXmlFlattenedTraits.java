/*
 * Captures an XmlFlattenedTraits as an immutable copy that adds no values of its own, so its state
 * and equality rest on what the superclass copies and compares.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.XmlFlattenedTraits;

public class ImmutableXmlFlattenedTraits
    extends ImmutableTraits
    implements XmlFlattenedTraits {

    public ImmutableXmlFlattenedTraits(XmlFlattenedTraits toCopy) {
        super (toCopy);
    }
    
    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onXmlFlattenedTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = (o == this);
        if (!equal && o instanceof ImmutableXmlFlattenedTraits) {
            // Only the type check is specific to this class; every compared value comes from the
            // superclass equals.
            equal = super.equals(o);
        }
        
        return equal;
    }
}
