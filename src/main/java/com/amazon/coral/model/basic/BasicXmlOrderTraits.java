/*
 * Carries a single mutable integer order and registers under XmlOrderTraits with the BasicTraits
 * base. equals matches any XmlOrderTraits whose order is the same int and whose base traits also
 * compare equal.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.XmlOrderTraits;

public class BasicXmlOrderTraits extends BasicTraits 
    implements XmlOrderTraits {

    private int order;

    public BasicXmlOrderTraits() {
        super(XmlOrderTraits.class);
        // The order starts at -1, and setOrder checks no range, so any int, including negatives,
        // can be stored.
        setOrder(-1);
    }

    /**
     * {@inheritDoc}
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(final int value) {
        order = value;
    }

    /**
     * {@inheritDoc}
     */
    public void accept(TraitsVisitor visitor) {
        visitor.onXmlOrderTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        }
        else if (o instanceof XmlOrderTraits) {
            XmlOrderTraits other = (XmlOrderTraits) o;
            // A plain int comparison, so no null handling is needed before the base comparison
            // runs.
            if (getOrder() == other.getOrder()) {
                result = super.equals(other);
            }
        }
        return result;
    }
}
