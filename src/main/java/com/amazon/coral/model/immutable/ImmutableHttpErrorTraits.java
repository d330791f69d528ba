/*
 * Keeps a fixed copy of an HttpErrorTraits, storing its HTTP response code as an int after the
 * base constructor copies the shared trait data. accept routes a visitor to the HTTP-error
 * callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.HttpErrorTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableHttpErrorTraits extends ImmutableTraits implements HttpErrorTraits {
    // ----------------------------------------
    // HttpErrorTraits members
    // ----------------------------------------

    private final int httpResponseCode;

    public ImmutableHttpErrorTraits(HttpErrorTraits toCopy) {
        super(toCopy);
        httpResponseCode = toCopy.getHttpResponseCode();
    }

    public int getHttpResponseCode() { return httpResponseCode; }

    public void accept(TraitsVisitor visitor) { visitor.onHttpErrorTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableHttpErrorTraits) {
            ImmutableHttpErrorTraits other = (ImmutableHttpErrorTraits)o;
            // The codes are plain ints compared with ==, so no null case arises. Only another
            // ImmutableHttpErrorTraits is compared, and the base class settles the rest.
            if (other.getHttpResponseCode() == getHttpResponseCode()) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
