/*
 * Listens for the completion of a batch tab categorization. On completion it only reads
 * SlateActivity.sLastStartedInstance and takes no other action.
 */
package com.amazon.slate;

import com.amazon.slate.collections.CollectionsBatchTabsCategorizer$BatchCompletionStatusListener;

import java.lang.ref.WeakReference;

public final class SlateActivityBatchCompletionListener
        implements CollectionsBatchTabsCategorizer$BatchCompletionStatusListener {
    @Override
    public final void onBatchCategorizationCompleted() {
        WeakReference weakReference = SlateActivity.sLastStartedInstance;
    }
}
