package com.amazon.coral.model;

/**
 * Index of {@code Model} values.
 *
 * @see ModelVisitor
 */
public interface ModelIndex {
    /**
     * Accept the specified model visitor
     *
     * @param visitor the visitor to which the {@code Model}s will be passed.
     *                Must not be {@code null}.
     */
    void accept(ModelVisitor visitor);

    /**
     * Returns an instance of {@code Model} for a given qualified identifier.
     *
     * @param id the identifier of the {@code Model} to retrieve
     * @return the requested {@code Model}. Retuns {@code null} if {@code id}
     *         is not known to this index.
     */
    Model getModel(final Model.Id id);

    /**
     * Returns a list of all {@code Model}s.
     *
     * @return a list of all models
     */
    Iterable<Model.Id> getModels();

    /**
     * Returns a list of all {@code Model}s implementing a given interface.
     *
     * @param modelType the model interface to filter
     * @return a list of all models
     */
    Iterable<Model.Id> getModels(final Class<? extends Model> modelType);
}
