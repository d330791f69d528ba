package com.amazon.coral.reflect;

import java.lang.annotation.Annotation;

/**
 * Provides information for a specified annotation class.
 */
public interface AnnotationInfo {

    /**
     * Returns an {@link Iterable} containing the runtime annotations that were used to create the specified annotation class.
     *
     * @return Returns an {@link Iterable} containing the runtime annotations that were used to create the specified annotation class.
     */
    public Iterable<Annotation> getAnnotations();

    /**
     * Returns an {@link Iterable} containing the attributes of the specified annotation class.
     *
     * @return Returns an {@link Iterable} containing the attributes of the specified annotation class.
     */
    public Iterable<String> getProperties();

    /**
     * Returns the {@link Invoker} for the specified annotation attribute.
     *
     * @param property The name of an annotation attribute for which to return an {@link Invoker}.
     * @return Returns the {@link Invoker} for the specified annotation attribute.
     */
    public Invoker getValue(String property);
}
