/*
 * Holds a mutable XML name, XML namespace and xsi-nillable flag, and registers under XmlTraits
 * with the BasicTraits base. The constructor routes its defaults through the setters: both strings
 * become "" and the flag becomes false. Because the string setters refuse null, the getters never
 * return null. equals accepts any XmlTraits implementation and checks name, then namespace, then
 * flag, reaching the base comparison only when all three match.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.XmlTraits;

public class BasicXmlTraits extends BasicTraits 
    implements XmlTraits {

    private String name;
    private String namespace;
    private boolean nillable;

    public BasicXmlTraits() {
        super(XmlTraits.class);
        // Both strings go through the null-rejecting setters, so equals can dereference them
        // without checks.
        setXmlName("");
        setXmlNamespace("");
        setXsiNillable(false);
    }

    /**
     * {@inheritDoc}
     */
    public String getXmlName() {
        return name;
    }

    public void setXmlName(final String name) {
        // Rejecting null here keeps getXmlName non-null for equals.
        if (name == null) {
            throw new IllegalArgumentException();
        }
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    public String getXmlNamespace() {
        return namespace;
    }

    public void setXmlNamespace(final String namespace) {
        // Same non-null rule as the name, for the namespace.
        if (namespace == null) {
            throw new IllegalArgumentException();
        }
        this.namespace = namespace;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isXsiNillable() {
        return nillable;
    }

    public void setXsiNillable(final boolean nillable) {
        this.nillable = nillable;
    }

    /**
     * {@inheritDoc}
     */
    public void accept(TraitsVisitor visitor) {
        visitor.onXmlTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        }
        else if (o instanceof XmlTraits) {
            XmlTraits other = (XmlTraits) o;
            // Each field must match in turn. For example, equal name and namespace but nillable
            // true against false yields false without consulting super.equals.
            if (getXmlName().equals(other.getXmlName())) {
                if (getXmlNamespace().equals(other.getXmlNamespace())) {
                    if (isXsiNillable() == other.isXsiNillable()) {
                        result = super.equals(other);
                    }
                }
            }
        }
        return result;
    }
}
