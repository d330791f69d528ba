/*
 * Freezes a ServiceModel by copying base model state and collecting its operation ids into a set
 * behind an unmodifiable view. accept dispatches to the visitor's service callback, and equals
 * compares operation sets before the base fields.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.ServiceModel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImmutableServiceModel extends ImmutableModel implements ServiceModel {

    private final Set<Model.Id> operations;

    public ImmutableServiceModel(ServiceModel toCopy) {
        super(toCopy);
        // A HashSet drops duplicate operation ids and their order; getOperations returns only the
        // unmodifiable view.
        Set<Id> operations = new HashSet<>();
        for (Id operation : toCopy.getOperations()) {
            operations.add(operation);
        }
        this.operations = Collections.unmodifiableSet(operations);
    }

    @Override
    public Iterable<Id> getOperations() {
        return this.operations;
    }

    @Override
    public void accept( ModelVisitor visitor ) {
        visitor.onServiceModel(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableServiceModel) {
            ImmutableServiceModel other = (ImmutableServiceModel)o;
            // Both sides are rebuilt as sets so order does not matter: operations [X, Y] and [Y,
            // X] compare equal.
            Set<Model.Id> thisIds = new HashSet<>();
            Set<Model.Id> otherIds = new HashSet<>();
            for (Model.Id id : this.getOperations()) {
                thisIds.add(id);
            }
            for (Model.Id id : other.getOperations()) {
                otherIds.add(id);
            }
            if (thisIds.equals(otherIds)) {
                result = super.equals(other);
            }
        }
        return result;
    }

}
