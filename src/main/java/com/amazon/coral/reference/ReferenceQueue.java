/*
 * Holds the single queue that the soft and weak references here register with, and starts a thread
 * that forever takes each cleared reference and calls its remove hook, ignoring any failure so
 * draining never stops.
 */
package com.amazon.coral.reference;

class ReferenceQueue extends java.lang.ref.ReferenceQueue<Object> {
    private static final ReferenceQueue instance = new ReferenceQueue();

    private ReferenceQueue() {
        final Thread thread = new Thread(getClass().getSimpleName()) {
            @Override
            public void run() {
                ReferenceQueue.this.remove(ReferenceQueue.this);
            }
        };
        // As a daemon, the thread does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    void remove(final ReferenceQueue q) {
        Reference<?> reference;

        while (true) {
            try {
                reference = (Reference<?>) q.remove();
                reference.remove();
            } catch (final Throwable e) {
                // Don't stop trying to remove references on failure.
            }
        }
    }

    public static ReferenceQueue getInstance() {
        return instance;
    }
}
