// Stand-in for the Chromium engine's org.chromium.base.ObserverList$ObserverListIterator: walks a snapshot of
// the observers, so that the list may change while it is iterated.
package org.chromium.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObserverList$ObserverListIterator<E> implements ObserverList.RewindableIterator<E> {
    public final List<E> mSnapshot;
    public int mIndex;

    public ObserverList$ObserverListIterator(List<E> observers) {
        mSnapshot = new ArrayList<>(observers);
    }

    public ObserverList$ObserverListIterator(ObserverList<E> list) {
        this(list.mObservers);
    }

    @Override
    public boolean hasNext() {
        return mIndex < mSnapshot.size();
    }

    @Override
    public E next() {
        return mSnapshot.get(mIndex++);
    }

    @Override
    public void rewind() {
        mIndex = 0;
    }
}
