/*
 * Where a prerender request came from; the comparator treats a lower priority number as more
 * urgent.
 */
package com.amazon.cloud9.prerender;

public enum PrerenderOrigin {
    SLIPSTREAM(1),
    C9_URL_BAR(2),
    ACCELERATED_LINK(3),
    NONE(99);

    private int priority;

    PrerenderOrigin(int priority) {
        this.priority = priority;
    }

    public int priority() {
        return priority;
    }
}
