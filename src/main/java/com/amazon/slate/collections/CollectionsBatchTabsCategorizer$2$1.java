package com.amazon.slate.collections;

/** Gives the batch categorization response access to the task that started it. */
public final class CollectionsBatchTabsCategorizer$2$1 {
    public final CollectionsBatchTabsCategorizer$2 batchTask;

    /**
     * Only holds the task, so the batch response callback can reach it.
     */
    public CollectionsBatchTabsCategorizer$2$1(CollectionsBatchTabsCategorizer$2 task) {
        batchTask = task;
    }
}
