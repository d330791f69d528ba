/*
 * Holds the pair of executors and the two optional result callbacks that a category request uses.
 * Both callbacks start empty, so any consumer passed to ifPresent is skipped until a callback has
 * been set.
 */
package com.amazon.components.collections.category;

import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Handle {@link GetDomainCategoryRequest} response received. */
public final class CategoryRequestHandler {
    public final Executor mThreadPoolExecutor;
    public final Executor mUiThreadExecutor;
    /**
     * GetDomainCategoryResponseRunnable reads this field for every single-page result; while it is
     * empty, results are dropped without notice.
     */
    public Optional<AutoCategoryManager$CategoryResponseCallback> mCategoryResponseCallback;
    public Optional mBatchCategoriesResponseCallback;

    public CategoryRequestHandler(ExecutorService threadPoolExecutor, Executor uiThreadExecutor) {
        mThreadPoolExecutor = threadPoolExecutor;
        mUiThreadExecutor = uiThreadExecutor;
        // Make mCategoryResponseCallback null safe.
        mCategoryResponseCallback = Optional.empty();
        mBatchCategoriesResponseCallback = Optional.empty();
    }
}
