/*
 * Marker traits without data, stored under HttpStatusTraits; it dispatches visitors to
 * onHttpStatusTraits and inherits equality from BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.HttpStatusTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicHttpStatusTraits extends BasicTraits implements HttpStatusTraits {
    public BasicHttpStatusTraits() {
        super(HttpStatusTraits.class);
    }

    @Override
    public void accept( final TraitsVisitor visitor ) {
        visitor.onHttpStatusTraits( this );
    }
}
