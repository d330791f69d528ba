/*
 * Keeps an immutable copy of an XmlNamespaceTraits, with the namespace string captured at
 * construction. accept hands this object to the visitor's XmlNamespaceTraits callback, and equals
 * requires the same class, an equal namespace and an equal superclass state.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.XmlNamespaceTraits;

public class ImmutableXmlNamespaceTraits
    extends ImmutableTraits
    implements XmlNamespaceTraits {
    
    private final String xmlNamespace;
    
    /**
     * The superclass constructor copies the shared traits state first, and the namespace is then
     * taken once from the source.
     */
    public ImmutableXmlNamespaceTraits(XmlNamespaceTraits toCopy) {
        super(toCopy);
        xmlNamespace = toCopy.getXmlNamespace();
    }

    @Override
    public String getXmlNamespace() {
        return xmlNamespace;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onXmlNamespaceTraits(this);
    }

    
    @Override
    public boolean equals(Object o) {
        boolean equal = (o == this);
        if (!equal && o instanceof ImmutableXmlNamespaceTraits) {
            ImmutableXmlNamespaceTraits x = (ImmutableXmlNamespaceTraits)o;
            equal = getXmlNamespace().equals(x.getXmlNamespace());
            equal = equal && super.equals(x);
        }
        
        return equal;
    }
}
