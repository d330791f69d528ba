package com.amazon.components.collections;

import com.amazon.components.collections.utils.CallbackWrapper;

/** Represent an operation on the collection storage. */
public interface CollectionsOperation {
    /** Executes the collections operation on the provided executor. */
    void run(CallbackWrapper executor);
}
