/*
 * Error traits for SOAP 1.1. Fields and their comparison are inherited from BasicAwsErrorTraits;
 * this class adds visitor dispatch and a type check.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.AwsSoap11ErrorTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicAwsSoap11ErrorTraits extends BasicAwsErrorTraits implements AwsSoap11ErrorTraits {

    public BasicAwsSoap11ErrorTraits() {
        super(AwsSoap11ErrorTraits.class);
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onAwsSoap11ErrorTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof AwsSoap11ErrorTraits) {
            // Only objects implementing AwsSoap11ErrorTraits can compare equal; the field
            // comparison itself happens in BasicAwsErrorTraits.
            return super.equals(o);
        } else {
            return false;
        }
    }
}
