/*
 * Uniform handle over strong, soft and weak references, plus a removal hook.
 */
package com.amazon.coral.reference;

public interface Reference<T> {
    T get();

    void remove();
}
