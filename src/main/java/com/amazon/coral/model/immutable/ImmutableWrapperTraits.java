/*
 * Holds an immutable copy of a wrapper trait's input and output flags alongside the base fields,
 * and dispatches visitors to onWrapperTraits.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.WrapperTraits;

public class ImmutableWrapperTraits extends ImmutableTraits implements WrapperTraits {
    private final boolean inputWrapped;
    private final boolean outputWrapped;

    public ImmutableWrapperTraits(WrapperTraits toCopy) {
        super(toCopy);
        this.inputWrapped = toCopy.isInputWrapped();
        this.outputWrapped = toCopy.isOutputWrapped();
    }

    @Override public boolean isOutputWrapped() {
        return outputWrapped;
    }

    @Override public boolean isInputWrapped() {
        return inputWrapped;
    }

    @Override public void accept(TraitsVisitor visitor) {
        visitor.onWrapperTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean same = o == this;
        if (!same) {
            // Any WrapperTraits implementation with the same two flags compares equal when the base
            // target and traits type comparison also holds.
            if (o instanceof WrapperTraits) {
                final WrapperTraits t = (WrapperTraits) o;

                // Both flags must match before the base check runs. Because super.equals requires
                // an ImmutableTraits, a WrapperTraits from another implementation still returns
                // false there. hashCode is inherited, so the flags do not affect the hash.
                if (t.isInputWrapped() != this.isInputWrapped() || t.isOutputWrapped() != this.isOutputWrapped()) {
                    same = false;
                } else {
                    same = super.equals(o);
                }
            } else {
                // Objects that are not WrapperTraits are judged by the base target and traits type
                // comparison alone.
                same = super.equals(o);
            }
        }
        return same;
    }
}
