/*
 * A field-less immutable copy of AwsXsdHiddenTraits: the constructor passes the source to
 * ImmutableTraits, accept dispatches to onAwsXsdHiddenTraits, and equals is inherited unchanged.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.AwsXsdHiddenTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableAwsXsdHiddenTraits extends ImmutableTraits 
    implements AwsXsdHiddenTraits {

    public ImmutableAwsXsdHiddenTraits(final AwsXsdHiddenTraits toCopy) {
        super(toCopy);
    }

    /**
     * {@inheritDoc}
     */
    public void accept(final TraitsVisitor visitor) {
        visitor.onAwsXsdHiddenTraits(this);
    }
}
