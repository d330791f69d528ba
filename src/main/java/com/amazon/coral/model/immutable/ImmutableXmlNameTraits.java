/*
 * Wraps an XmlNameTraits in an immutable copy that holds the XML name read once from the source.
 * It routes visitors to their XmlNameTraits callback and treats two instances as equal when both
 * names match and the superclass comparison agrees.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.XmlNameTraits;

public class ImmutableXmlNameTraits
    extends ImmutableTraits
    implements XmlNameTraits {
    
    private final String xmlName;
    
    public ImmutableXmlNameTraits(XmlNameTraits toCopy) {
        super(toCopy);
        xmlName = toCopy.getXmlName();
    }

    @Override
    public String getXmlName() {
        return xmlName;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onXmlNameTraits(this);
    }

    
    @Override
    public boolean equals(Object o) {
        boolean equal = (o == this);
        if (!equal && o instanceof ImmutableXmlNameTraits) {
            ImmutableXmlNameTraits x = (ImmutableXmlNameTraits)o;
            // The name is compared before the superclass state, so a differing name returns false
            // without reaching super.equals.
            equal = getXmlName().equals(x.getXmlName());
            equal = equal && super.equals(x);
        }

        return equal;
    }
}
