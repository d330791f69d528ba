package com.amazon.coral.reflect;

import java.lang.annotation.Annotation;

/**
 * An implementation of {@link ClassLocator} specific to annotations and loaders that need to process annotations before
 * use.
 */
public class AnnotationLocator extends ClassLocator<Annotation> {

    /**
     * Creates a new annotation locator instance for the specified annotation containing the implementation class
     * for that annotation.
     *
     * @param annotation A class representing an annotation type for which to return an {@link AnnotationLocator}.
     */
    public AnnotationLocator(Class<? extends Annotation> annotation) {
        // The locator is typed on Annotation, so Annotation.class is passed as the base type
        // alongside the requested annotation class.
        super(Annotation.class, annotation);
    }

}
