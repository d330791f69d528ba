/*
 * Error traits for SOAP 1.2. Fields and their comparison are inherited from BasicAwsErrorTraits;
 * this class adds visitor dispatch and a type check.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.AwsSoap12ErrorTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicAwsSoap12ErrorTraits extends BasicAwsErrorTraits implements AwsSoap12ErrorTraits {

    public BasicAwsSoap12ErrorTraits() {
        super(AwsSoap12ErrorTraits.class);
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onAwsSoap12ErrorTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof AwsSoap12ErrorTraits) {
            // Only objects implementing AwsSoap12ErrorTraits can compare equal; the field
            // comparison itself happens in BasicAwsErrorTraits.
            return super.equals(o);
        } else {
            return false;
        }
    }
}
