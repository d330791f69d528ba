/*
 * Plain holder whose hash is the referent's identity hash and whose equality compares referents by
 * identity, so it matches a soft or weak wrapper of the same object.
 */
package com.amazon.coral.reference;

public class StrongReference<T> implements Reference<T> {
    private final T object;

    public StrongReference(final T object) {
        this.object = object;
    }

    @Override
    public T get() {
        return object;
    }

    @Override
    public void remove() {
        // don't do anything by default; override as necessary
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(object);
    }

    @Override
    public boolean equals(final Object object) {
        return ReferenceUtils.identityEquals(this, object);
    }
}
