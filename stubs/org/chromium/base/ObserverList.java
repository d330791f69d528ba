// Stand-in for the Chromium engine's org.chromium.base.ObserverList: an observer list that may change while
// it is iterated.
package org.chromium.base;

import java.util.ArrayList;
import java.util.List;

public class ObserverList<E> implements Iterable<E> {
    public final List<E> mObservers = new ArrayList<>();

    public boolean addObserver(E obs) {
        if (obs == null || mObservers.contains(obs)) {
            return false;
        }
        return mObservers.add(obs);
    }

    public boolean removeObserver(E obs) {
        return mObservers.remove(obs);
    }

    public boolean hasObserver(E obs) {
        return mObservers.contains(obs);
    }

    public void clear() {
        mObservers.clear();
    }

    public int size() {
        return mObservers.size();
    }

    public boolean isEmpty() {
        return mObservers.isEmpty();
    }

    @Override
    public ObserverList$ObserverListIterator<E> iterator() {
        return new ObserverList$ObserverListIterator<>(mObservers);
    }

    /** The older engine's iterator, which can start over. */
    public interface RewindableIterator<E> extends java.util.Iterator<E> {
        void rewind();
    }

    public RewindableIterator<E> rewindableIterator() {
        return new ObserverList$ObserverListIterator<>(mObservers);
    }
}
