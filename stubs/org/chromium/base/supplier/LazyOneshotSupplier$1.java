// Stand-in for the Chromium engine's org.chromium.base.supplier.LazyOneshotSupplier$1: the lazy one-shot
// supplier LazyOneshotSupplier.fromSupplier makes; the wrapped supplier runs once, on the first get.
package org.chromium.base.supplier;

import org.chromium.base.Callback;

import java.util.ArrayList;
import java.util.List;

public class LazyOneshotSupplier$1 implements OneshotSupplier<Object> {
    public final int mKind;
    public final Supplier mSupplier;
    public Object mObject;
    public boolean mDone;
    public final List<Callback<Object>> mPending = new ArrayList<>();

    public LazyOneshotSupplier$1(int kind, Supplier supplier) {
        mKind = kind;
        mSupplier = supplier;
    }

    @Override
    public Object get() {
        if (!mDone) {
            mDone = true;
            mObject = mSupplier.get();
            List<Callback<Object>> pending = new ArrayList<>(mPending);
            mPending.clear();
            for (Callback<Object> callback : pending) callback.onResult(mObject);
        }
        return mObject;
    }

    public boolean hasValue() {
        return mDone;
    }

    @Override
    public Object onAvailable(Callback<Object> callback) {
        if (mDone) {
            callback.onResult(mObject);
        } else {
            mPending.add(callback);
        }
        return mObject;
    }
}
