package com.amazon.components.collections.category;

import android.util.Log;

import com.amazon.components.collections.manager.CollectionsManager$3;
import com.amazon.components.collections.model.CollectablePage;

import java.io.IOException;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.task.PostTask;

/** Implementation of callback for access token. */
public final class AutoCategoryManagerTokenCallback {
    private static final String TAG = "cr_AutoCategoryManager";
    public final AutoCategoryManager autoCategoryManager;
    public final Object collectablePage;
    public final int classId;
    public final Object responseCallback;

    /**
     * Creates an instance of {@link AutoCategoryManagerTokenCallback}.
     *
     * @param autoCategoryManager instance of {@link AutoCategoryManager}
     * @param collectablePage the page that is being categorized, or the list for a batch request.
     * @param responseCallback the callback to notify after the category is fetched.
     * @param classId 0 for a single page request, any other value for a batch request.
     */
    public AutoCategoryManagerTokenCallback(
            AutoCategoryManager autoCategoryManager, Object collectablePage, Object responseCallback,
            int classId) {
        this.autoCategoryManager = autoCategoryManager;
        this.collectablePage = collectablePage;
        this.responseCallback = responseCallback;
        this.classId = classId;
    }

    /**
     * A classId of 0 means a single-page request, and any other value means a batch request. Both
     * paths record a failed token fetch before the caller is notified.
     */
    public void onFailure(String error) {
        switch (classId) {
            case 0:
                {
                    RecordHistogram.recordBooleanHistogram("Collections.AutoCategoryManager.GetAccessToken", false);
                    Log.e(TAG, "getAccessToken failed due to ".concat(error));

                    // The casts run here on the calling thread, so a callback of the wrong type
                    // fails at once rather than inside the posted task.
                    final AutoCategoryManager$CategoryResponseCallback callback = (AutoCategoryManager$CategoryResponseCallback) this.responseCallback;
                    final CollectablePage cp = (CollectablePage) this.collectablePage;

                    // The error is delivered as a posted task, not inline, so the page callback
                    // never runs inside the getAccessToken caller's stack.
                    PostTask.postTask(7, () -> {
                        callback.onCategoryFetchError(
                                cp, new IOException("Failed to categorize the page due to no authentication token."));
                    });
                    return;
                }
            default:
                {
                    RecordHistogram.recordBooleanHistogram("Collections.AutoCategoryManager.GetAccessToken", false);
                    Log.e(TAG, "getAccessToken failed due to ".concat(error));

                    final CollectionsManager$3 finalResponseCallback = (CollectionsManager$3) this.responseCallback;

                    // The batch callback receives only the exception. No list is passed back, so
                    // the caller must already know which request failed.
                    PostTask.postTask(7, () -> {
                        finalResponseCallback.onBatchCategoriesFetchError(
                                new IOException("Failed to fetch batch categories due to no authentication token."));
                    });
                    return;
                }
        }
    }
}
