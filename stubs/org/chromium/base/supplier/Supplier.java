// Stand-in for the Chromium engine's org.chromium.base.supplier.Supplier.
package org.chromium.base.supplier;

public interface Supplier<T> extends java.util.function.Supplier<T> {
    @Override
    T get();

    default boolean hasValue() {
        return get() != null;
    }
}
