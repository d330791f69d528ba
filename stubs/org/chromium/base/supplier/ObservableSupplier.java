// Stand-in for the Chromium engine's org.chromium.base.supplier.ObservableSupplier.
package org.chromium.base.supplier;

import org.chromium.base.Callback;

public interface ObservableSupplier<T> extends Supplier<T> {
    T addObserver(Callback<T> observer);

    void removeObserver(Callback<T> observer);
}
