/*
 * Lets callers report to a delegate MetricsFactory without writing to it right away: each Metrics
 * it hands out records every call as a replayable step. Each top-level newMetrics() starts a
 * shared CollaboratingMetrics that counts how many of its instances are open, and children made
 * through newMetrics(Group) join the same group. When an instance closes, its recorded list is
 * queued on the group. The close that brings the count to zero hands one task to the executor, and
 * that task opens a single delegate Metrics, replays every queued list in queue order and closes
 * it. After that the group rejects both new children and further closes.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;
import javax.measure.unit.Unit;

/**
 * Wrapper around a MetricsFactory that buffers the data reported as if it
 * were reported in one operation. This is accomplished by implementing
 * Metrics objects that record data.  The recorded data is written back in the
 * order it was reported when closed.
 *
 * Note: This implementation is not thread safe within a given Metrics instance,
 * but multiple threads can interact with multiple Metrics instances regardless
 * of their entity relationship.
 */
public class BufferingMetricsFactory implements MetricsFactory {

    /**
     * Touched only by the flush task and by getMetricsFactory, so recorded data never reaches it
     * before the whole group is closed.
     */
    private final MetricsFactory factoryDelegate;
    /**
     * Runs the flush task, so replay into the delegate happens wherever this executor runs tasks,
     * not necessarily on the thread that closed last.
     */
    private final Executor executor;

    public BufferingMetricsFactory(MetricsFactory factoryDelegate, Executor executor) {
        this.factoryDelegate = factoryDelegate;
        this.executor = executor;
    }

    @Override
    public Metrics newMetrics() {
        // The new group starts with a count of one for the instance returned here.
        CollaboratingMetrics sharedMetrics = new CollaboratingMetrics();
        BufferingMetrics metrics = sharedMetrics.newBufferingMetrics();
        return metrics;
    }

    private class BufferingMetrics extends Metrics {

        private final CollaboratingMetrics collaboratingMetrics;

        // Not synchronized; a single instance is expected to be used from one thread.
        private final List<MetricsRecord> savedMetrics = new ArrayList<MetricsRecord>();
        /**
         * Once true, every add method and newMetrics throw through validate, while close only
         * returns.
         */
        private boolean isClosed = false;
        
        public BufferingMetrics(CollaboratingMetrics collaboratingMetrics) {
            this.collaboratingMetrics = collaboratingMetrics;
        }

        @Override
        @Deprecated
        public MetricsFactory getMetricsFactory() {
            validate();
            return factoryDelegate;
        }

        @Override
        public Metrics newMetrics(Group group) {
            validate();
            // The group argument is not used, so the child's records are replayed into the same
            // delegate Metrics as its parent's.
            return collaboratingMetrics.newBufferingMetrics();
        }

        @Override
        public void close() {
            // A repeated close does nothing, so an instance never hands its list over twice or
            // lowers the count twice.
            if (!isClosed) {
                isClosed = true;
                collaboratingMetrics.closeMetrics(savedMetrics);
            }
        }

        @Override
        public void addProperty(final String name, final CharSequence value) {
            validate();
            // A null value is dropped here and is never replayed.
            if (value != null) {
                savedMetrics.add(new MetricsRecord() {
                    @Override
                    public void replay(Metrics delegateMetrics) {
                        delegateMetrics.addProperty(name, value);
                    }
                });
            }
        }

        @Override
        public void addDate(final String name, final double value) {
            validate();
            // The name and value are captured in the record and passed to the delegate unchanged
            // at flush time.
            savedMetrics.add(new MetricsRecord() {
                @Override
                public void replay(Metrics delegateMetrics) {
                    delegateMetrics.addDate(name, value);
                }
            });
        }

        @Override
        public void addCount(final String name, final double value, final Unit<?> unit, final int repeat) {
            validate();
            savedMetrics.add(new MetricsRecord() {
                @Override
                public void replay(Metrics delegateMetrics) {
                    delegateMetrics.addCount(name, value, unit, repeat);
                }
            });
        }

        @Override
        public void addLevel(final String name, final double value, final Unit<?> unit, final int repeat) {
            validate();
            savedMetrics.add(new MetricsRecord() {
                @Override
                public void replay(Metrics delegateMetrics) {
                    delegateMetrics.addLevel(name, value, unit, repeat);
                }
            });
        }

        @Override
        public void addTime(final String name, final double value, final Unit<?> unit, final int repeat) {
            validate();
            savedMetrics.add(new MetricsRecord() {
                @Override
                public void replay(Metrics delegateMetrics) {
                    delegateMetrics.addTime(name, value, unit, repeat);
                }
            });
        }

        private void validate() {
            if (isClosed) {
                throw new IllegalStateException("This BufferingMetrics instance is already closed.");
            }
        }
    }

    private class CollaboratingMetrics {
        @GuardedBy("this")
        private boolean isClosed = false;
        @GuardedBy("this")
        private int refCount = 0;
        /**
         * Lists are added under the lock but read by the flush task, which may be on another
         * thread.
         */
        private final ConcurrentLinkedQueue<List<MetricsRecord>> aggregatedMetrics =
                new ConcurrentLinkedQueue<List<MetricsRecord>>();

        public BufferingMetrics newBufferingMetrics() {
            synchronized (this) {
                // Once the count has reached zero the group has already been flushed, so a later
                // child would have nowhere to go.
                if (isClosed) {
                    throw new IllegalStateException("These collaborating metrics have already been closed");
                }
                // Example: a root plus one child give a count of two. The child's close leaves
                // one, and the root's close reaches zero and flushes.
                refCount += 1;
            }
            return new BufferingMetrics(CollaboratingMetrics.this);
        }

        public void closeMetrics(List<MetricsRecord> savedMetrics) {
            boolean shouldFlushData = false;
            synchronized (this) {
                if (isClosed) {
                    throw new IllegalStateException("These collaborating metrics have already been closed");
                }
                // Guards against more closes than opened instances, which would otherwise drive
                // the count negative.
                if (refCount <= 0) {
                    throw new IllegalStateException("No references have been opened.");
                }
                // Each instance's list is queued at its own close, under the lock, so the last
                // close's flush finds every list. Within a list, records keep the order they were
                // reported in.
                aggregatedMetrics.add(savedMetrics);
                refCount -= 1;
                if (refCount == 0) {
                    isClosed = true;
                    shouldFlushData = true;
                }
            }
            if (shouldFlushData) {
                // The task is handed over after the lock is released, so the executor is never
                // called while the group's monitor is held.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Metrics metrics = factoryDelegate.newMetrics();
                        // Lists come out in the order their instances closed, so a child closed
                        // before its parent is replayed first.
                        for (List<MetricsRecord> metricsDataList : aggregatedMetrics) {
                            for (MetricsRecord metricsData : metricsDataList) {
                                metricsData.replay(metrics);
                            }
                        }
                        // The delegate Metrics is closed once per group, after every list has been
                        // replayed.
                        metrics.close();
                    }
                });
            }
        }
    }

    // The recording object we will use as the placeholder for metrics data.
    private interface MetricsRecord {
        /**
         * Applies the one recorded call to the given delegate Metrics.
         */
        public void replay(Metrics metrics);
    }

}
