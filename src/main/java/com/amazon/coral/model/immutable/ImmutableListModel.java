/*
 * Freezes a ListModel by copying base model state through ImmutableModel and wrapping the member
 * reference in its own ImmutableReferenceModel, so the member cannot change through this object.
 * Equality needs equal member references, then the base comparison of id, type and traits.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.ListModel;
import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.ReferenceModel;

public class ImmutableListModel extends ImmutableModel implements ListModel {

    private final ReferenceModel member;

    public ImmutableListModel(ListModel toCopy) {
        super(toCopy);
        this.member = new ImmutableReferenceModel(toCopy.getMemberModel());
    }

    @Override
    public ReferenceModel getMemberModel() {
        return this.member;
    }

    @Override
    public void accept(ModelVisitor visitor) {
        visitor.onListModel(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableListModel) {
            ImmutableListModel other = (ImmutableListModel) o;
            if (this.getMemberModel().equals(other.getMemberModel())) {
                result = super.equals(o);
            }
        }
        return result;
    }

}
