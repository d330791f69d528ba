/*
 * Holds an immutable copy of a view trait, adding the projection model id to the base fields and
 * dispatching visitors to onViewTraits.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.ViewTraits;

public class ImmutableViewTraits extends ImmutableTraits implements ViewTraits {

    private final Model.Id projection;

    public ImmutableViewTraits(ViewTraits toCopy) {
        super(toCopy);
        this.projection = toCopy.getProjection();
    }

    @Override
    public Model.Id getProjection() {
        return projection;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onViewTraits(this);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Example: a base hash of 10 and a projection hash of 5 give 31 * 10 + 5 = 315. A null
        // projection contributes 0, giving 310.
        result = prime * result + ((projection == null) ? 0 : projection.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean same;
        if (this == obj) {
            same = true;
        } else if (!super.equals(obj)) {
            same = false;
        } else if (getClass() != obj.getClass()) {
            same = false;
        } else {
            ImmutableViewTraits other = (ImmutableViewTraits) obj;
            if (projection == null) {
                if (other.projection != null) {
                    same = false;
                } else {
                    same = true;
                }
            } else if (!projection.equals(other.projection)) {
                same = false;
            } else {
                same = true;
            }
        }
        return same;
    }

}
