package com.amazon.cloud9.data;

import com.amazon.cloud9.concurrency.AsyncFuture;

/**
 * Simple wrapper which queues actions like query, insert, update, delete and so forth for later execution. This is to
 * enforce a guarantee of an in-order queue for all operations on a single query.
 */
public interface AsyncDataManager<T, S> {
    /**
     * Returns a future at once; the ResultSet is delivered through it after the queued query has
     * run.
     */
    AsyncFuture<ResultSet<T>> query(S param);

    /**
     * A ChangeListener is notified of when the data powering this AsyncDataManager is or may have changed.
     */
    public interface ChangeListener {

        /**
         * Called when the data managed by the {@link ChangeListener} has changed since it's last query.
         */
        void onDataChanged();

        /**
         * Called when the data managed by the {@link ChangeListener} has probably changed since it's last query, but in
         * a way that might make previous query positions invalid. For instance, when used as a data source for a
         * {@link AsyncDataManagerAdapter}, this will cause the {@link AsyncDataManagerAdapter} to call
         * {@link AsyncDataManagerAdapter#notifyDataSetInvalidated() notifyDataSetInvalidated} on the
         * {@link AsyncDataManagerAdapter}. New query positions should be made to fall within the bounds of the
         * {@link ResultSet} returned on the subsequent called to {@link #query(Object)}. Also, this event will
         * generally be followed closely by a call to {@link #onDataChanged()}.
         */
        void onDataInvalidated();
    }

    /**
     * Listeners are called on whatever thread the manager notifies from, which is why the adapters
     * repost invalidation to the main thread.
     */
    public void registerListener(ChangeListener l);

    public void unregisterListener(ChangeListener l);
}
