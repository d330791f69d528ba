/*
 * An immutable SOAP 1.1 error variant whose state lives entirely in ImmutableAwsErrorTraits. It
 * adds visitor dispatch to onAwsSoap11ErrorTraits and an equals restricted to this kind.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.AwsSoap11ErrorTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableAwsSoap11ErrorTraits extends ImmutableAwsErrorTraits
    implements AwsSoap11ErrorTraits {

    public ImmutableAwsSoap11ErrorTraits(final AwsSoap11ErrorTraits toCopy) {
        super(toCopy);
    }

    /**
     * {@inheritDoc}
     */
    public void accept(final TraitsVisitor visitor) {
        visitor.onAwsSoap11ErrorTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Sibling query or SOAP 1.2 error traits with matching fields are rejected here before the
        // base compares code, flag and status.
        if (!(o instanceof ImmutableAwsSoap11ErrorTraits)) {
            return false;
        }
        return super.equals(o);
    }
}
