package com.amazon.slate.browser;

/**
 * This interface gives objects a chance to respond to system memory conditions.
 */
public interface MemoryPressureObserver {

    /**
     * These states represent an abstract view of memory pressure.  Note that
     * despite the similarity, these are not directly related to Android Activity
     * component callbacks or to some other external taxonomy.  Instead, they provide
     * some guidance as to what APIs in Slate are appropriate to call in what
     * situations.
     */
    public enum MemoryNotification {
        /**
         * As soon as possible an operation that could be very expensive for the
         * Foreground Application's memory requirements will be performed.  Consider
         * completing that task to avoid awkward slowdowns.
         */
        FOREGROUND_AND_ABOUT_TO_CAUSE_KILLS,
        /**
         * The process is still foreground, but is transitioning to background.
         * Consider any large memory reductions you might be considering, completing
         * extremely large && expensive allocations prior to backgrounding.
         */
        FOREGROUND_AND_TRANSITIONING_TO_BACKGROUND,
        /**
         * The process is now backgrounded, and any large allocations we do
         * will still risk memory contention.  Large memory allocations are now
         * extremely hazardous for this Activity's process.
         */
        BACKGROUND_AND_ABOUT_TO_GET_KILLED;
    }

    /**
     * Called when the current system memory pressure transitions between states.
     * @param notification current memory state.
     */
    void onMemoryPressureChange(MemoryNotification notification);
}
