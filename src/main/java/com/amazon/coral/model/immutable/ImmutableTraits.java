/*
 * Base for the immutable traits copies: the constructor reads the traits type, target and source
 * from any Traits once, and the getters return those stored values. Subclasses call super.equals
 * after their own field checks, so the shared rule is that target and traits type must match. The
 * source is stored but takes no part in equality or hashing.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.Traits;

/**
 * Abstract Immutable implementation of {@link Traits}.
 */
abstract class ImmutableTraits implements Traits {
    private final Class<? extends Traits> type;
    private final Model.Id target;
    private final String source;

    public ImmutableTraits(Traits toCopy) {
        this.type = toCopy.getTraitsType();
        this.target = toCopy.getTarget();
        this.source = toCopy.getSource();
    }

    @Override
    public Class<? extends Traits> getTraitsType() {
        return type;
    }

    @Override
    public Model.Id getTarget() {
        return target;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public boolean equals(Object o) {
        boolean same = o == this;
        if (!same) {
            if (!(o instanceof ImmutableTraits)) {
                same = false;
            } else {
                ImmutableTraits t = (ImmutableTraits) o;
                same = true;
                // getTarget is dereferenced on this object, so a null target here throws
                // NullPointerException instead of returning false. The traits types are compared
                // with Class.equals.
                if (!this.getTarget().equals(t.getTarget())) {
                    same = false;
                } else if (!this.getTraitsType().equals(t.getTraitsType())) {
                    same = false;
                }
            }
        }
        return same;
    }

    @Override
    public int hashCode() {
        // Target must be non-null or this throws NullPointerException. The two hashes
        // are summed, so overflow wraps silently.
        return this.getTarget().hashCode() + type.hashCode();
    }
}
