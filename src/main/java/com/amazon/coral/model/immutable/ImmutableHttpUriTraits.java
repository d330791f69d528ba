/*
 * Carries no data of its own. The base constructor copies the trait data, accept calls the
 * HTTP-URI callback, and equals is inherited from the base class.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.HttpUriTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableHttpUriTraits extends ImmutableTraits implements HttpUriTraits {
    // ----------------------------------------
    // HttpUriTraits members
    // ----------------------------------------

    public ImmutableHttpUriTraits(HttpUriTraits toCopy) {
        super(toCopy);
    }

    public void accept(TraitsVisitor visitor) { visitor.onHttpUriTraits(this); }
}
