/*
 * Carries no data of its own. The base constructor copies the trait data, accept calls the
 * HTTP-payload callback, and equals is inherited from the base class.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.HttpPayloadTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableHttpPayloadTraits extends ImmutableTraits implements HttpPayloadTraits {
    // ----------------------------------------
    // HttpPayloadTraits members
    // ----------------------------------------

    public ImmutableHttpPayloadTraits(HttpPayloadTraits toCopy) {
        super(toCopy);
    }

    public void accept(TraitsVisitor visitor) { visitor.onHttpPayloadTraits(this); }
}
