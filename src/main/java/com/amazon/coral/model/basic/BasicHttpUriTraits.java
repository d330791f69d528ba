package com.amazon.coral.model.basic;

import com.amazon.coral.model.HttpUriTraits;
import com.amazon.coral.model.TraitsVisitor;

/**
 * Marker traits without fields, keyed by HttpUriTraits; it sends visitors to onHttpUriTraits and
 * inherits equality from BasicTraits.
 */
public class BasicHttpUriTraits extends BasicTraits implements HttpUriTraits {
    public BasicHttpUriTraits() {
        super(HttpUriTraits.class);
    }

    @Override
    public void accept(final TraitsVisitor visitor) {
        visitor.onHttpUriTraits( this );
    }
}
