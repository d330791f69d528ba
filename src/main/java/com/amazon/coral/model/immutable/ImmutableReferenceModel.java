/*
 * Freezes a ReferenceModel by copying base model state and the id of the target it points at;
 * accept routes the visitor to its reference callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.ReferenceModel;

public class ImmutableReferenceModel extends ImmutableModel implements ReferenceModel {

    private final Model.Id target;

    public ImmutableReferenceModel(ReferenceModel toCopy) {
        super(toCopy);
        this.target = toCopy.getTarget();
    }

    @Override
    public Model.Id getTarget() {
        return this.target;
    }

    @Override
    public void accept(ModelVisitor visitor) {
        visitor.onReferenceModel(this);
    }

    @Override
    public boolean equals(Object o) {

        boolean result;
        if (o == this) {
            // this instance is equal to itself
            result = true;
        } else if (o instanceof ImmutableReferenceModel == false) {
            // do not compare immutable against mutable model
            result = false;
        } else {
            // need to compare each property
            ImmutableReferenceModel other = (ImmutableReferenceModel) o;
            // The base id, type and traits check runs first and short-circuits, so the target is
            // compared only once those match; the target is expected to be set.
            result = (super.equals(other) && this.getTarget().equals(other.getTarget()));
        }

        return result;
    }
}
