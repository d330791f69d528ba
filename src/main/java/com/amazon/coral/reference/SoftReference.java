/*
 * Soft reference registered with the shared queue, whose hash is the referent's identity hash
 * fixed at construction so entries stay findable after clearing; equality compares referents by
 * identity.
 */
package com.amazon.coral.reference;

public class SoftReference<T> extends java.lang.ref.SoftReference<T> implements Reference<T> {
    private final int hashCode;

    public SoftReference(final T object) {
        super(object, ReferenceQueue.getInstance());
        hashCode = System.identityHashCode(object);
    }

    @Override
    public void remove() {
        // don't do anything by default; override as necessary
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public boolean equals(final Object object) {
        return ReferenceUtils.identityEquals(this, object);
    }
}
