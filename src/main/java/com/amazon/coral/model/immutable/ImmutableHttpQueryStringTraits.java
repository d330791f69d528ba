/*
 * Carries no data of its own. The base constructor copies the trait data, accept calls the
 * query-string callback, and equality is inherited from the base class.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.HttpQueryStringTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableHttpQueryStringTraits extends ImmutableTraits implements HttpQueryStringTraits {
    // ----------------------------------------
    // HttpQueryStringTraits members
    // ----------------------------------------

    public ImmutableHttpQueryStringTraits(HttpQueryStringTraits toCopy) {
        super(toCopy);
    }

    public void accept(TraitsVisitor visitor) { visitor.onHttpQueryStringTraits(this); }
}
