// Stand-in for the Chromium engine's org.chromium.base.supplier.OneshotSupplier.
package org.chromium.base.supplier;

import org.chromium.base.Callback;

public interface OneshotSupplier<T> extends Supplier<T> {
    T onAvailable(Callback<T> callback);
}
