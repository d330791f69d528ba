/*
 * Marker traits with no data of its own: it registers under the ExceptionTraits key, sends
 * visitors to onExceptionTraits and inherits equality from BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.ExceptionTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicExceptionTraits extends BasicTraits implements ExceptionTraits {
    public BasicExceptionTraits() {
        super(ExceptionTraits.class);
    }

    @Override
    public void accept( final TraitsVisitor visitor ) {
        visitor.onExceptionTraits( this );
    }
    
}
