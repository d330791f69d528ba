/*
 * Bundles an HTTP verb, a URI and a response code under the HttpTraits key, and visitors go to
 * onHttpTraits. The verb and URI start empty and reject null; the code starts at 200. Equality
 * requires all three to match before BasicTraits is consulted.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.HttpTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicHttpTraits extends BasicTraits implements HttpTraits {
    private String verb;
    private String uri;
    /**
     * Unlike the two strings, this field has no null state and accepts any int.
     */
    private int responseCode;
    {
        this.setVerb("");
        this.setUri("");
        //initialize to success response code
        this.setHttpResponseCode(200);
    }

    public BasicHttpTraits() {
        super(HttpTraits.class);
    }
    
    /**
     * Rejecting null keeps the invariant that equals relies on when it calls getVerb().equals.
     */
    public void setVerb(final String verb) {
        if (verb == null) {
            throw new IllegalArgumentException();
        }
        
        this.verb = verb;
    }
    
    @Override
    public String getVerb() {
        return this.verb;
    }
    
    /**
     * The same null rule as the verb, for the same reason: equals dereferences getUri without
     * checking.
     */
    public void setUri(final String uri) {
        if (uri == null) {
            throw new IllegalArgumentException();
        }

        this.uri = uri;
    }
    
    @Override
    public String getUri() {
        return this.uri;
    }
    
    public void setHttpResponseCode(final int responseCode) {
        this.responseCode = responseCode;
    }
    
    @Override
    public int getHttpResponseCode() {
        return responseCode;
    }
    
    @Override
    public void accept(final TraitsVisitor visitor) {
        visitor.onHttpTraits(this);
    }
    
    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof HttpTraits) {
            final HttpTraits other = (HttpTraits)o;
            // Strings are compared with String.equals, so "GET" and "get" count as different
            // verbs; all three values must match for the check to pass.
            if ( getVerb().equals( other.getVerb() ) &&
                  getUri().equals( other.getUri() ) &&
                  getHttpResponseCode() == other.getHttpResponseCode() ) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
