/*
 * Carries no data of its own. The base constructor copies the trait data, accept calls the
 * HTTP-headers callback, and equals is inherited from the base class.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.HttpHeadersTraits;
import com.amazon.coral.model.TraitsVisitor;

/**
 * Immutable copy of {@link HttpHeadersTraits}.
 *
 */
public class ImmutableHttpHeadersTraits extends ImmutableTraits implements HttpHeadersTraits {
    // ----------------------------------------
    // HttpHeadersTraits members
    // ----------------------------------------

    public ImmutableHttpHeadersTraits(HttpHeadersTraits toCopy) {
        super(toCopy);
    }

    public void accept(TraitsVisitor visitor) { visitor.onHttpHeadersTraits(this); }
}
