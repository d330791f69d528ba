/*
 * Stores a header string under the HttpHeaderTraits key and sends visitors to onHttpHeaderTraits.
 * Equality checks the header first and then consults BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.HttpHeaderTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicHttpHeaderTraits extends BasicTraits implements HttpHeaderTraits {
    private String header;
    {
        // Setting the empty default through the setter keeps header non-null from construction
        // onward, so equals can call getHeader without a null check.
        setHeader("");
    }

    public BasicHttpHeaderTraits() {
        super(HttpHeaderTraits.class);
    }

    public void setHeader(final String header) {
        if (header == null) {
            throw new IllegalArgumentException();
        }
        
        this.header = header;
    }

    @Override
    public String getHeader() {
        return this.header;
    }
    
    @Override
    public void accept( final TraitsVisitor visitor ) {
        visitor.onHttpHeaderTraits(this);
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof HttpHeaderTraits) {
            final HttpHeaderTraits other = (HttpHeaderTraits)o;
            // String.equals makes the comparison case-sensitive, so "Accept" and "accept" do not
            // match.
            if ( getHeader().equals( other.getHeader() ) ) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
