// Stand-in for the Chromium engine's org.chromium.base.supplier.ObservableSupplierImpl: holds a value and
// tells its observers each time it changes.
package org.chromium.base.supplier;

import org.chromium.base.Callback;
import org.chromium.base.ObserverList;

public class ObservableSupplierImpl<T> implements ObservableSupplier<T> {
    public T mObject;
    public final ObserverList<Callback<T>> mObservers = new ObserverList<>();

    public ObservableSupplierImpl() {}

    public ObservableSupplierImpl(T initialValue) {
        mObject = initialValue;
    }

    @Override
    public T addObserver(Callback<T> observer) {
        mObservers.addObserver(observer);
        if (mObject != null) {
            observer.onResult(mObject);
        }
        return mObject;
    }

    @Override
    public void removeObserver(Callback<T> observer) {
        mObservers.removeObserver(observer);
    }

    public void set(T object) {
        if (object == mObject) {
            return;
        }
        mObject = object;
        for (Callback<T> observer : mObservers) {
            observer.onResult(object);
        }
    }

    @Override
    public T get() {
        return mObject;
    }

    /** Adds an observer; a non-zero behavior also tells it of the current value. */
    public T addObserver(Callback<T> observer, int behavior) {
        mObservers.addObserver(observer);
        if (behavior != 0 && mObject != null) {
            observer.onResult(mObject);
        }
        return mObject;
    }
}
