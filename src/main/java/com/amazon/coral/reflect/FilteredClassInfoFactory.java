/*
 * Describes classes through a delegate factory while hiding one class and its subtypes: a request
 * for a filtered class climbs superclasses until it reaches one outside the filter, and the
 * delegate describes that class instead.
 */
package com.amazon.coral.reflect;

public class FilteredClassInfoFactory implements ClassInfoFactory {
    private final ClassInfoFactory classInfoFactory;
    private final Class<?> clazz;

    public FilteredClassInfoFactory(final ClassInfoFactory classInfoFactory, final Class<?> clazz) {
        if (classInfoFactory == null) {
            throw new IllegalArgumentException();
        }

        if (clazz == null) {
            throw new IllegalArgumentException();
        }

        // Object is refused because every class is assignable to it, so the climb would never
        // stop.
        if (clazz == Object.class) {
            throw new IllegalArgumentException();
        }

        this.classInfoFactory = classInfoFactory;
        this.clazz = clazz;
    }

    public ClassInfo newClassInfo(final Class<?> clazz) {
        // skip filtered classes by walking up to the first superclass outside the filter
        if (this.clazz.isAssignableFrom(clazz)) {
            final Class<?> superclass = clazz.getSuperclass();
            return newClassInfo(superclass != null ? superclass : Object.class);
        }

        return classInfoFactory.newClassInfo(clazz);
    }
}
