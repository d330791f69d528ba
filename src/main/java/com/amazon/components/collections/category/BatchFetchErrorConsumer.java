/*
 * Carries a JSONException to a batch categorization callback: accept casts its argument to
 * CollectionsManager$3 and reports the stored exception through onBatchCategoriesFetchError. Both
 * switch branches make the same call, so mCaseId does not change the outcome.
 */
package com.amazon.components.collections.category;

import com.amazon.components.collections.manager.CollectionsManager$3;

import java.util.function.Consumer;

import org.json.JSONException;

public final class BatchFetchErrorConsumer implements Consumer {
    public final int mCaseId;
    public final JSONException mException;

    public BatchFetchErrorConsumer(JSONException jsonException, int caseId) {
        this.mCaseId = caseId;
        this.mException = jsonException;
    }

    @Override
    public final void accept(Object callback) {
        // An argument that is not a CollectionsManager$3 fails here with ClassCastException.
        switch (this.mCaseId) {
            case 0:
                ((CollectionsManager$3) callback).onBatchCategoriesFetchError(this.mException);
                return;
            default:
                ((CollectionsManager$3) callback).onBatchCategoriesFetchError(this.mException);
                return;
        }
    }
}
