/*
 * An immutable query-error variant whose state lives entirely in ImmutableAwsErrorTraits. It adds
 * visitor dispatch to onAwsQueryErrorTraits and an equals that requires this same kind.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.AwsQueryErrorTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableAwsQueryErrorTraits extends ImmutableAwsErrorTraits
    implements AwsQueryErrorTraits {

    public ImmutableAwsQueryErrorTraits(final AwsQueryErrorTraits toCopy) {
        super(toCopy);
    }

    /**
     * {@inheritDoc}
     */
    public void accept(final TraitsVisitor visitor) {
        visitor.onAwsQueryErrorTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // A SOAP 1.1 or 1.2 error trait with identical code, flag and status fails here, because
        // those classes do not extend this one. Field checks then run in the base.
        if (!(o instanceof ImmutableAwsQueryErrorTraits)) {
            return false;
        }
        return super.equals(o);
    }
}
