/*
 * Wraps another ModelIndexFactory so that each index it hands out is an ImmutableModelIndex copy
 * of a fresh index from the wrapped factory.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.ModelIndexFactory;

public class ImmutableModelIndexFactory implements ModelIndexFactory {

    private ModelIndexFactory modelIndexFactory;

    public ImmutableModelIndexFactory(ModelIndexFactory modelIndexFactory) {
        // Rejects a null factory at construction so newModelIndex cannot fail on it later.
        if (modelIndexFactory == null) {
            throw new IllegalArgumentException();
        }

        this.modelIndexFactory = modelIndexFactory;
    }
    @Override
    public ModelIndex newModelIndex() {
        return new ImmutableModelIndex(this.modelIndexFactory.newModelIndex());
    }

}
