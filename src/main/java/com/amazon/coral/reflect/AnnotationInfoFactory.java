package com.amazon.coral.reflect;

import java.lang.annotation.Annotation;

/**
 * This interface defines a contract for creating {@link AnnotationInfo} getter and setters.
 * Factories implementing this interface should be thread safe.
 */
public interface AnnotationInfoFactory {

    /**
     * Returns an {@link AnnotationInfo} which allows getting a specified property from an annotation.
     *
     * @param annotation The annotation class for which to return an {@link AnnotationInfo}.
     * @return Returns an {@link AnnotationInfo} which allows getting a specified property from an annotation.
     */
    public AnnotationInfo newAnnotationInfo(Class<? extends Annotation> annotation);

}
