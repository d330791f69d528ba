/*
 * Holds one mutable XML namespace string and registers itself with the BasicTraits base under the
 * XmlNamespaceTraits interface class. The namespace starts as the empty string, and the setter
 * refuses null, so getXmlNamespace never returns null. That lets equals call equals on it
 * directly. Equality first matches the namespace and then defers to the base class comparison.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.XmlNamespaceTraits;

public class BasicXmlNamespaceTraits extends BasicTraits 
    implements XmlNamespaceTraits {

    private String name;
    private String namespace;
    private boolean nillable;

    public BasicXmlNamespaceTraits() {
        super(XmlNamespaceTraits.class);
        // Starting at "" rather than null keeps the non-null invariant that the getter and equals
        // rely on.
        setXmlNamespace("");
    }

    /**
     * {@inheritDoc}
     */
    public String getXmlNamespace() {
        return namespace;
    }

    public void setXmlNamespace(final String namespace) {
        if (namespace == null) {
            // Refusing null here is the only guard on the namespace field, because the constructor
            // also sets it through this method.
            throw new IllegalArgumentException();
        }
        this.namespace = namespace;
    }

    /**
     * {@inheritDoc}
     */
    public void accept(TraitsVisitor visitor) {
        visitor.onXmlNamespaceTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        }
        else if (o instanceof XmlNamespaceTraits) {
            XmlNamespaceTraits other = (XmlNamespaceTraits) o;
            // Matches any XmlNamespaceTraits implementation, not just this class, and compares
            // only the namespace before the base check.
            if (getXmlNamespace().equals(other.getXmlNamespace())) {
                result = super.equals(other);
            }
        }
        return result;
    }
}
