/*
 * An immutable SOAP 1.2 error variant whose state lives entirely in ImmutableAwsErrorTraits. It
 * adds visitor dispatch to onAwsSoap12ErrorTraits and an equals limited to this kind.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.AwsSoap12ErrorTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableAwsSoap12ErrorTraits extends ImmutableAwsErrorTraits
    implements AwsSoap12ErrorTraits {

    public ImmutableAwsSoap12ErrorTraits(final AwsSoap12ErrorTraits toCopy) {
        super(toCopy);
    }

    /**
     * {@inheritDoc}
     */
    public void accept(final TraitsVisitor visitor) {
        visitor.onAwsSoap12ErrorTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Rejects the query and SOAP 1.1 siblings even when their fields match; the base then
        // compares code, flag and status.
        if (!(o instanceof ImmutableAwsSoap12ErrorTraits)) {
            return false;
        }
        return super.equals(o);
    }
}
