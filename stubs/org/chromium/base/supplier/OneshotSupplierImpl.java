// Stand-in for the Chromium engine's org.chromium.base.supplier.OneshotSupplierImpl: a value set once; the
// callbacks waiting for it run when it is set.
package org.chromium.base.supplier;

import org.chromium.base.Callback;

import java.util.ArrayList;
import java.util.List;

public class OneshotSupplierImpl<T> implements OneshotSupplier<T> {
    public T mObject;
    public final List<Callback<T>> mPending = new ArrayList<>();

    @Override
    public T onAvailable(Callback<T> callback) {
        if (mObject != null) {
            callback.onResult(mObject);
        } else {
            mPending.add(callback);
        }
        return mObject;
    }

    public void set(T object) {
        assert mObject == null;
        mObject = object;
        List<Callback<T>> pending = new ArrayList<>(mPending);
        mPending.clear();
        for (Callback<T> callback : pending) {
            callback.onResult(object);
        }
    }

    @Override
    public T get() {
        return mObject;
    }
}
