package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicModelIndex;

/**
 * Composition of model indexes.
 */
public class CompositeModelIndex extends WrappedModelIndex<BasicModelIndex> {

    /**
     * Creates a new composite model index from a list of source indexes.
     *
     * @see BasicModelIndex#BasicModelIndex()
     * @see BasicModelIndex#addModel(Model)
     */
    public CompositeModelIndex(final ModelIndex ... indicies) {
        super(new BasicModelIndex());

        // The null check can only follow super(), which must come first.
        if (indicies == null) {
            throw new IllegalArgumentException();
        }

        final BasicModelIndex index = getModelIndex();

        for (final ModelIndex i : indicies) {
            if (i == null) {
                throw new IllegalArgumentException();
            }

            for (final Model.Id id : i.getModels()) {
                // Models are copied in argument order into one new BasicModelIndex. A repeated Id
                // across indexes is handled by addModel.
                index.addModel(i.getModel(id));
            }
        }
    }
}
