/*
 * Marker traits with no fields, registered under HttpPayloadTraits; its only behavior is
 * dispatching visitors to onHttpPayloadTraits, with equality inherited from BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.HttpPayloadTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicHttpPayloadTraits extends BasicTraits implements HttpPayloadTraits {

    public BasicHttpPayloadTraits() {
        super(HttpPayloadTraits.class);
    }
    
    @Override
    public void accept( final TraitsVisitor visitor ) {
        visitor.onHttpPayloadTraits( this );
    }
}
