/*
 * Fixed-capacity set of prerender requests kept in the order of the given TreeSet's comparator.
 * The first element has the highest priority and the last element the lowest. tryAdd only fills
 * free space. forceAdd may instead push out the lowest-priority request and cancel it. The take
 * methods remove from either end.
 */
package com.amazon.cloud9.prerender;

import java.util.Iterator;
import java.util.TreeSet;

public class PrerenderBoundedPrioritySet implements Iterable<PrerenderRequest> {

    private final int capacity;
    private final TreeSet<PrerenderRequest> prerenderRequestSet;

    /**
     * The TreeSet must be built with a comparator, because containsLowerPriorityThan calls
     * comparator() directly. The TreeSet also uses that comparator for equality, so two requests
     * that compare as 0 count as duplicates.
     */
    public PrerenderBoundedPrioritySet(final int capacity, final TreeSet<PrerenderRequest> prerenderRequestSet) {
        this.capacity = capacity;
        this.prerenderRequestSet = prerenderRequestSet;
    }

    public boolean tryAdd(final PrerenderRequest prerenderRequest) {
        // The check is short-circuited, so when the set is full the add is never tried. It also
        // returns false for a duplicate.
        return capacity > prerenderRequestSet.size() && prerenderRequestSet.add(prerenderRequest);
    }

    /**
     * Returns false when capacity is 0, when the set is full and no member ranks lower than the
     * new request, or when the request is already present. For example, with capacity 2 holding A
     * (high) and C (low), adding B (between them) gives A, B, C. C is then polled off the end and
     * cancelled, and the call returns true.
     */
    public boolean forceAdd(final PrerenderRequest prerenderRequest) {
        if (capacity == 0
                || (!(capacity > prerenderRequestSet.size()) && !this.containsLowerPriorityThan(prerenderRequest))
                || !prerenderRequestSet.add(prerenderRequest)) {
            return false;
        }

        // Over capacity: drop and cancel the lowest priority request
        if (prerenderRequestSet.size() > capacity) {
            prerenderRequestSet.pollLast().cancel();
        }

        return true;
    }

    public boolean contains(final PrerenderRequest prerenderRequest) {
        return prerenderRequestSet.contains(prerenderRequest);
    }

    public PrerenderRequest takeLowestPriority() {
        return prerenderRequestSet.pollLast();
    }

    public PrerenderRequest takeHighestPriority() {
        return prerenderRequestSet.pollFirst();
    }

    public boolean remove(final PrerenderRequest prerenderRequest) {
        return prerenderRequestSet.remove(prerenderRequest);
    }

    /**
     * Linear scan; a compare result > 0 means the existing request sorts after the argument and so
     * has lower priority.
     */
    public boolean containsLowerPriorityThan(final PrerenderRequest requestToCompare) {
        boolean result = false;
        for (final PrerenderRequest existingRequest : prerenderRequestSet) {
            if (prerenderRequestSet.comparator().compare(existingRequest, requestToCompare) > 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public Iterator<PrerenderRequest> iterator() {
        return prerenderRequestSet.iterator();
    }

    @Override
    public String toString() {
        return prerenderRequestSet.toString();
    }
}
