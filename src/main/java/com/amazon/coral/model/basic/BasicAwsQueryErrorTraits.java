/*
 * Error traits for the query protocol. All data fields and their comparison come from
 * BasicAwsErrorTraits; this class adds visitor dispatch and a type check.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.AwsQueryErrorTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicAwsQueryErrorTraits extends BasicAwsErrorTraits implements AwsQueryErrorTraits {

    public BasicAwsQueryErrorTraits() {
        super(AwsQueryErrorTraits.class);
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onAwsQueryErrorTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof AwsQueryErrorTraits) {
            // Only objects implementing AwsQueryErrorTraits can compare equal; the code, status
            // and fault comparison is inherited.
            return super.equals(o);
        } else {
            return false;
        }
    }
}
