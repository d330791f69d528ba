/*
 * Carries no data of its own. The base constructor copies the trait data, accept calls the
 * HTTP-status callback, and equals comes from the base class.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.HttpStatusTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableHttpStatusTraits extends ImmutableTraits implements HttpStatusTraits {
    // ----------------------------------------
    // HttpStatusTraits members
    // ----------------------------------------

    public ImmutableHttpStatusTraits(HttpStatusTraits toCopy) {
        super(toCopy);
    }

    public void accept(TraitsVisitor visitor) { visitor.onHttpStatusTraits(this); }
}
