package com.amazon.coral.model;

/**
 * A {@link Traits} instance represents a static characteristic about a
 * {@link Model} associated at construction time. Static traits such as
 * redaction, error categories, paging, identifier name, and streaming behaviors
 * need only be declared once and can be used to augment a {@link Model}
 * at build time.
 */
public interface Traits {
    /**
     * Accept a {@link TraitsVisitor}
     *
     * @param visitor - the visitor
     */
    public void accept(final TraitsVisitor visitor);

    /**
     * The Class descriptor for the {@link Traits} instance.  This is needed in
     * order to retrieve the correct traits type from {@link Model}.
     *
     * @return the class of the Traits associated with a {@link Model}.  Never
     *         {@code null}.
     */
    public Class<? extends Traits> getTraitsType();

    /**
     * Return the namespace and name of the model target associated to this
     * traits.
     *
     * @return {@link Model.Id} pointing to the target of this traits.  If
     *         {@link Model.Id#NONE} then this target is a service or an
     *         operation.  If {@code null} then there is no target specified by
     *         these traits.
     */
    public Model.Id getTarget();

    /**
     * Get the source of the traits.<br/>
     *
     * @return the source
     */
    public String getSource();
}
