/*
 * Marker traits without fields, stored under HttpHeadersTraits; it dispatches visitors to
 * onHttpHeadersTraits and inherits equality from BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.HttpHeadersTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicHttpHeadersTraits extends BasicTraits implements HttpHeadersTraits {
    public BasicHttpHeadersTraits() {
        super(HttpHeadersTraits.class);
    }
    
    public void accept( final TraitsVisitor visitor ) {
        visitor.onHttpHeadersTraits( this );
    }
}
