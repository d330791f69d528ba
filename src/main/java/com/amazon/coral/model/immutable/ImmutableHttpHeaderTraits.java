/*
 * Keeps a fixed copy of an HttpHeaderTraits, storing its header string after the base constructor
 * copies the shared trait data. accept routes a visitor to the HTTP-header callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.HttpHeaderTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableHttpHeaderTraits extends ImmutableTraits implements HttpHeaderTraits {
    // ----------------------------------------
    // HttpHeaderTraits members
    // ----------------------------------------

    private final String header;

    public ImmutableHttpHeaderTraits(HttpHeaderTraits toCopy) {
        super(toCopy);
        header = toCopy.getHeader();
    }

    public String getHeader() { return header; }

    public void accept(TraitsVisitor visitor) { visitor.onHttpHeaderTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableHttpHeaderTraits) {
            ImmutableHttpHeaderTraits other = (ImmutableHttpHeaderTraits)o;
            // Only another ImmutableHttpHeaderTraits can match. The header strings are compared
            // exactly, including case, before super.equals.
            if (getHeader().equals(other.getHeader())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
