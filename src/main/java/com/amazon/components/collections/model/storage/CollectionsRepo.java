/*
 * Holds the repository's executors, its database and an operation adapter, and turns pin changes
 * and tab category changes into operation objects. Each update builds its operation with DAOs
 * taken from the database at call time. It then wraps the operation, the adapter and the caller's
 * callback in an OperationRunnable and queues that on the adapter's operation executor, so both
 * methods return without waiting for the work.
 */
package com.amazon.components.collections.model.storage;

import com.amazon.components.collections.category.CollectionsCategory;
import com.amazon.components.collections.manager.CollectionsManager$1;
import com.amazon.components.collections.manager.CollectionsManager$18;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.utils.CollectionsOperationExecutorAdapter;
import com.amazon.components.collections.utils.OperationRunnable;

import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class CollectionsRepo {
    /**
     * A static holder that is empty until some code stores an instance. It is volatile, so a store
     * made on one thread is visible to readers on other threads.
     */
    public static volatile Optional sInstance = Optional.empty();
    /**
     * The runnables in this package read their DAOs from this field, not from
     * mCollectionsDatabase.
     */
    public final CollectionsRepoExecutor mCollectionsRepoExecutor;
    public final CollectionsDatabase mCollectionsDatabase;
    public final Executor mDatabaseExecutor;
    /**
     * The runnables in this package post their follow-up callbacks here once their database work
     * is done.
     */
    public final Executor mCallbackExecutor;
    public final CollectionsOperationExecutorAdapter mOperationExecutorAdapter;

    /**
     * The database executor arrives as an ExecutorService but is kept only as a plain Executor.
     */
    public CollectionsRepo(CollectionsRepoExecutor collectionsRepoExecutor, CollectionsDatabase collectionsDatabase,
            ExecutorService databaseExecutor, Executor callbackExecutor,
            CollectionsOperationExecutorAdapter operationExecutorAdapter) {
        this.mCollectionsRepoExecutor = collectionsRepoExecutor;
        this.mCollectionsDatabase = collectionsDatabase;
        this.mDatabaseExecutor = databaseExecutor;
        this.mCallbackExecutor = callbackExecutor;
        this.mOperationExecutorAdapter = operationExecutorAdapter;
    }

    /**
     * Returns once the operation is queued. The outcome reaches callback only through the
     * OperationRunnable.
     */
    public final void updatePinStatusForCollectablePage(CollectablePage page, boolean pin, Optional optional,
            CollectionsManager$18 callback) {
        CollectionsDatabase database = this.mCollectionsDatabase;
        // 1 pins the page, 2 unpins it.
        PinningOperation operation = new PinningOperation(page, pin ? 1 : 2, optional,
                database.collectionDao(), database.collectionPageDao());
        // Both update methods use the same adapter's operation executor.
        CollectionsOperationExecutorAdapter adapter = this.mOperationExecutorAdapter;
        adapter.mOperationExecutor.execute(new OperationRunnable(adapter,
                operation, callback));
    }

    /**
     * Follows the same pattern as the pin update, building an UpdateTabOperation from the page and
     * the target category.
     */
    public final void updateTab(CollectablePage page, CollectionsCategory category, CollectionsManager$1 callback) {
        CollectionsDatabase database = this.mCollectionsDatabase;
        UpdateTabOperation operation = new UpdateTabOperation(page, category,
                database.collectionDao(), database.collectionPageDao());
        CollectionsOperationExecutorAdapter adapter = this.mOperationExecutorAdapter;
        adapter.mOperationExecutor.execute(new OperationRunnable(adapter,
                operation, callback));
    }
}
