/*
 * Keeps a fixed copy of an HttpLabelTraits, storing its label string after the base constructor
 * copies the shared trait data. accept routes a visitor to the HTTP-label callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.HttpLabelTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableHttpLabelTraits extends ImmutableTraits implements HttpLabelTraits {
    // ----------------------------------------
    // HttpLabelTraits members
    // ----------------------------------------

    private final String label;

    public ImmutableHttpLabelTraits(HttpLabelTraits toCopy) {
        super(toCopy);
        label = toCopy.getLabel();
    }

    public String getLabel() { return label; }

    public void accept(TraitsVisitor visitor) { visitor.onHttpLabelTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableHttpLabelTraits) {
            ImmutableHttpLabelTraits other = (ImmutableHttpLabelTraits)o;
            // Only another ImmutableHttpLabelTraits can match. An exactly equal label then leaves
            // the decision to the base class.
            if (getLabel().equals(other.getLabel())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
