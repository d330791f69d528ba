package com.amazon.coral.model;

/**
 * A {@link ModelIndex} that delegates to another {@link ModelIndex}
 *
 */
public abstract class WrappedModelIndex<T extends ModelIndex> implements
        ModelIndex {

    /**
     * Never null, because the constructor rejects null. Every delegating method can therefore call
     * it directly.
     */
    private final T index;

    /**
     * Construct using the <code>ModelIndex</code> to which every method in this
     * class will delegate.
     *
     * @param index
     *            a <code>ModelIndex</code>
     */
    public WrappedModelIndex(final T index) {
        if (index == null) {
            throw new IllegalArgumentException();
        }
        this.index = index;
    }

    /**
     * Return the non-null delegate <code>ModelIndex</code>
     *
     * @return a <code>ModelIndex</code>
     */
    protected T getModelIndex() {
        return index;
    }

    // javadoc inherited from interface
    @Override
    public Iterable<Model.Id> getModels(
            final Class<? extends Model> modelType) {
        return index.getModels(modelType);
    }

    // javadoc inherited from interface
    @Override
    public Iterable<Model.Id> getModels() {
        return index.getModels();
    }

    // javadoc inherited from interface
    @Override
    public Model getModel(final Model.Id id) {
        return index.getModel(id);
    }

    // javadoc inherited from interface
    @Override
    public void accept(final ModelVisitor visitor) {
        index.accept(visitor);
    }

    // javadoc inherited from superclass
    @Override
    public String toString() {
        // The wrapper prints exactly like its delegate, so wrapped and unwrapped indexes look the
        // same in output.
        return index.toString();
    }
}
