/*
 * Holds a label string under the HttpLabelTraits key and sends visitors to onHttpLabelTraits. Two
 * instances are equal when their labels match exactly and BasicTraits agrees.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.HttpLabelTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicHttpLabelTraits extends BasicTraits implements HttpLabelTraits {
    private String label;
    {
        // Going through the setter at initialization gives an empty, non-null label, so getLabel
        // never returns null.
        setLabel("");
    }

    public BasicHttpLabelTraits() {
        super(HttpLabelTraits.class);
    }

    public void setLabel(final String label) {
        if (label == null) {
            throw new IllegalArgumentException();
        }
        
        this.label = label;
    }

    @Override
    public String getLabel() {
        return this.label;
    }
    
    public void accept( final TraitsVisitor visitor ) {
        visitor.onHttpLabelTraits( this );
    }
    
    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof HttpLabelTraits) {
            final HttpLabelTraits other = (HttpLabelTraits)o;
            // The comparison is case-sensitive and exact, because it uses String.equals.
            if ( getLabel().equals( other.getLabel() ) ) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
