/*
 * Holds an unchangeable copy of an XmlArtificialTraits: the constructor reads the XML name,
 * namespace and nillable flag from the source once into final fields, and the getters return those
 * captured values. accept sends the visitor to its XmlArtificialTraits callback, and equals
 * compares the three values before deferring to the superclass comparison.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.XmlArtificialTraits;

public class ImmutableXmlArtificialTraits
    extends ImmutableTraits
    implements XmlArtificialTraits {
    
    private final String xmlName;
    private final String xmlNamespace;
    private final boolean xsiNillable;
    
    /**
     * The superclass constructor must run first, and the three values are read only here, so later
     * changes to toCopy are not seen by this copy.
     */
    public ImmutableXmlArtificialTraits(XmlArtificialTraits toCopy) {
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
        visitor.onXmlArtificialTraits(this);
    }
    
    @Override
    public boolean equals(Object o) {
        boolean equal = (o == this);
        if (!equal && o instanceof ImmutableXmlArtificialTraits) {
            ImmutableXmlArtificialTraits x = (ImmutableXmlArtificialTraits)o;
            equal = getXmlName().equals(x.getXmlName()) &&
                    getXmlNamespace().equals(x.getXmlNamespace()) &&
                    isXsiNillable() == x.isXsiNillable();
            // The superclass check runs only when the XML-specific values already match, so a
            // cheap mismatch skips it.
            equal = equal && super.equals(x);
        }
        
        return equal;
    }
}
