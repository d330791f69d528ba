/*
 * Fieldless marker traits keyed by HttpQueryStringTraits; it routes visitors to
 * onHttpQueryStringTraits and relies on BasicTraits for equality.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.HttpQueryStringTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicHttpQueryStringTraits extends BasicTraits implements HttpQueryStringTraits {
    public BasicHttpQueryStringTraits() {
        super(HttpQueryStringTraits.class);
    }
    
    @Override
    public void accept( final TraitsVisitor visitor ) {
        visitor.onHttpQueryStringTraits( this );
    }
}
