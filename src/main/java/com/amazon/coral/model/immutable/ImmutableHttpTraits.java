/*
 * Keeps a fixed copy of an HttpTraits: the verb, the URI and the response code, stored after the
 * base constructor copies the shared trait data. accept routes a visitor to the HTTP callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.HttpTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableHttpTraits extends ImmutableTraits implements HttpTraits {
    // ----------------------------------------
    // HttpTraits members
    // ----------------------------------------

    private final String verb;
    private final String uri;
    private final int httpResponseCode;

    public ImmutableHttpTraits(HttpTraits toCopy) {
        super(toCopy);
        verb = toCopy.getVerb();
        uri = toCopy.getUri();
        httpResponseCode = toCopy.getHttpResponseCode();
    }

    public String getVerb() { return verb; }

    public String getUri() { return uri; }

    public int getHttpResponseCode() { return httpResponseCode; }

    public void accept(TraitsVisitor visitor) { visitor.onHttpTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableHttpTraits) {
            ImmutableHttpTraits other = (ImmutableHttpTraits)o;
            // All three values must match, and the strings are compared exactly. For example, a
            // verb differing only in case fails even when the URI and code agree. Only another
            // ImmutableHttpTraits is compared before super.equals.
            if (getVerb().equals(other.getVerb()) &&
                getUri().equals(other.getUri()) &&
                getHttpResponseCode() == other.getHttpResponseCode()) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
