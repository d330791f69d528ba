/*
 * Dataless marker traits keyed by FaultTraits; it only dispatches visitors to onFaultTraits and
 * leaves equality to BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.FaultTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicFaultTraits extends BasicTraits implements FaultTraits {

    public BasicFaultTraits() {
        super(FaultTraits.class);
    }

    @Override
    public void accept( final TraitsVisitor visitor ) {
        visitor.onFaultTraits( this );
    }
    
}
