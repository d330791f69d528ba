/*
 * Carries an HTTP response code under the HttpErrorTraits key and dispatches visitors to
 * onHttpErrorTraits. Equality compares the codes before deferring to BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.HttpErrorTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicHttpErrorTraits extends BasicTraits implements HttpErrorTraits {
    /**
     * There is no initializer, so a new instance reports 0 until a code is set, unlike
     * BasicHttpTraits, which starts at 200.
     */
    private int responseCode;

    public BasicHttpErrorTraits() {
        super(HttpErrorTraits.class);
    }

    public int getHttpResponseCode() {
        return this.responseCode;
    }
    
    /**
     * Any int is stored as given; no range is enforced.
     */
    public void setHttpResponseCode( final int responseCode) {
        this.responseCode = responseCode;
    }
    
    public void accept( final TraitsVisitor visitor ) {
        visitor.onHttpErrorTraits( this );
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof HttpErrorTraits) {
            final HttpErrorTraits other = (HttpErrorTraits)o;
            if (  other.getHttpResponseCode() == this.getHttpResponseCode() ) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
