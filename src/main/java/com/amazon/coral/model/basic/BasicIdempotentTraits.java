/*
 * Fieldless marker traits registered under IdempotentTraits; it only dispatches visitors to
 * onIdempotentTraits, with equality left to BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.IdempotentTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicIdempotentTraits extends BasicTraits implements IdempotentTraits {

    public BasicIdempotentTraits() {
        super(IdempotentTraits.class);
    }
    
    @Override
    public void accept(final TraitsVisitor visitor) {
        visitor.onIdempotentTraits( this );
    }
}
