/*
 * Holds an immutable copy of an XmlTraits, with the XML name, namespace and nillable flag read
 * once into final fields. accept routes visitors to their XmlTraits callback. Because equals
 * requires the other object to be an ImmutableXmlTraits, an ImmutableXmlArtificialTraits with
 * identical values never compares equal to it.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.XmlTraits;

public class ImmutableXmlTraits
    extends ImmutableTraits
    implements XmlTraits {
    
    private final String xmlName;
    private final String xmlNamespace;
    private final boolean xsiNillable;
    
    /**
     * The superclass state is copied first, then the three XML values are captured, so this copy
     * does not follow later changes to the source.
     */
    public ImmutableXmlTraits(XmlTraits toCopy) {
        super (toCopy);
        xmlName = toCopy.getXmlName();
        xmlNamespace = toCopy.getXmlNamespace();
        xsiNillable = toCopy.isXsiNillable();
    }

    @Override
    public String getXmlName() {
        return xmlName;
    }

    @Override
    public String getXmlNamespace() {
        return xmlNamespace;
    }

    @Override
    public boolean isXsiNillable() {
        return xsiNillable;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onXmlTraits(this);
    }
    
    @Override
    public boolean equals(Object o) {
        boolean equal = (o == this);
        if (!equal && o instanceof ImmutableXmlTraits) {
            ImmutableXmlTraits x = (ImmutableXmlTraits)o;
            equal = getXmlName().equals(x.getXmlName()) &&
                    getXmlNamespace().equals(x.getXmlNamespace()) &&
                    isXsiNillable() == x.isXsiNillable();
            // The superclass comparison runs only after all three XML values match.
            equal = equal && super.equals(x);
        }
        
        return equal;
    }
}
