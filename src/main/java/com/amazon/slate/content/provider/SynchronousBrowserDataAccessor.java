/*
 * Runs a browser-data retrieval synchronously from the calling thread and reports timing and
 * failure metrics. retrieveData posts the provider's FutureTask and waits for it up to the
 * runner's timeout. It then waits on a one-count latch that the task is given to count down when
 * its later work ends. Only when both waits succeed does it record latency and read the provider's
 * last retrieval results. A latch timeout or a caught exception emits a metric named after the
 * failure and falls through to a final cleanup post.
 */
package com.amazon.slate.content.provider;

import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.chromium.base.task.PostTask;

public final class SynchronousBrowserDataAccessor {
    public final MetricReporter mMetricReporter;
    public final ElapsedTimeTracker mElapsedTimeTracker;
    public final SynchronousBrowserDataAccessor$UiThreadTaskRunner mTaskRunner;
    public final SynchronousBrowserDataAccessor$BrowserDataTaskProvider mBrowserDataTaskProvider;

    public SynchronousBrowserDataAccessor(
            MetricReporter metricReporter,
            ElapsedTimeTracker elapsedTimeTracker,
            SynchronousBrowserDataAccessor$UiThreadTaskRunner taskRunner,
            SynchronousBrowserDataAccessor$BrowserDataTaskProvider browserDataTaskProvider) {
        mMetricReporter = metricReporter;
        mElapsedTimeTracker = elapsedTimeTracker;
        mTaskRunner = taskRunner;
        mBrowserDataTaskProvider = browserDataTaskProvider;
    }

    /**
     * Wires a reporter into a nanosecond tracker whose callback forwards finished timings to that
     * reporter, and reads the task-run timeout from the provider once, here at construction.
     */
    public static SynchronousBrowserDataAccessor createWithTaskProvider(
            SynchronousBrowserDataAccessor$BrowserDataTaskProvider taskProvider) {

        MetricReporter metricReporter = MetricReporter.withPrefixes("SyncedBrowserDataAccessor");
        ElapsedTimeTracker elapsedTimeTracker =
                ElapsedTimeTracker.withNsPrecision(
                        (eventName, timeSpentInNs) -> {
                            metricReporter.emitTimedMetric(eventName, timeSpentInNs);
                        });

        return new SynchronousBrowserDataAccessor(
                metricReporter,
                elapsedTimeTracker,
                new SynchronousBrowserDataAccessor$UiThreadTaskRunner(
                        taskProvider.getSyncedTaskRunTimeoutMs()),
                taskProvider);
    }

    /**
     * The prefix is joined directly to the event type, so a prefix of "Foo." gives
     * "Foo.Retrieval.Latency", while "Foo" gives "FooRetrieval.Latency".
     */
    public final String getEventPrefixedMetric(String eventType, String metricTypeName) {
        return mBrowserDataTaskProvider.getMetricsPrefix() + eventType + "." + metricTypeName;
    }

    public final List retrieveData() {
        MetricReporter metricReporter = mMetricReporter;
        // Empty default, returned after a failure or when the provider reports null results, so
        // this method does not return null.
        List list = Collections.emptyList();
        ElapsedTimeTracker elapsedTimeTracker = mElapsedTimeTracker;
        // The timeline starts before the task is posted, so the recorded latency covers both the
        // task run and the latch wait.
        final long timelineId = elapsedTimeTracker.startTimelineAndGetId();
        // Count of one: the provider's task receives this latch and must count it down for the
        // second wait below to succeed.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        final FutureTask future =
                mBrowserDataTaskProvider.getBrowserDataRetrievalTask(countDownLatch);

        try {
            SynchronousBrowserDataAccessor$UiThreadTaskRunner taskRunner = mTaskRunner;
            // Runs or posts the future with task type 7, then blocks up to mTaskTimeoutMs; a
            // timeout, an interruption or an exception thrown by the task lands in the catch
            // block.
            PostTask.runOrPostTask(7, future);
            future.get(taskRunner.mTaskTimeoutMs, TimeUnit.MILLISECONDS);
            // The future finishing is not enough: this second wait, bounded by the provider's
            // async wait time, covers work the task started that ends later, and false means the
            // latch was not counted down in time.
            boolean waitSuccess = countDownLatch.await(
                    mBrowserDataTaskProvider.getAsyncTaskWaitTimeMs(), TimeUnit.MILLISECONDS);
            if (!waitSuccess) {
                metricReporter.emitMetric(1, getEventPrefixedMetric("Retrieval", "LatchTimeout"));
            } else {
                // The success path posts cleanup here and returns, so the cleanup post at the end
                // runs only after a latch timeout or a caught exception.
                PostTask.runOrPostTask(7, mBrowserDataTaskProvider.getCleanupTask());
                elapsedTimeTracker.recordElapsedTimeForEventInMs(
                        timelineId, getEventPrefixedMetric("Retrieval", "Latency"));
                List resultsFromLastRetrievalTask =
                        mBrowserDataTaskProvider.getResultsFromLastRetrievalTask();
                // A null result keeps the empty list.
                if (resultsFromLastRetrievalTask != null) {
                    list = resultsFromLastRetrievalTask;
                }
                return list;
            }
        } catch (ExecutionException
                | InterruptedException
                | TimeoutException exception) {
            // The exception's simple class name becomes the metric type; a timeout, for example,
            // emits prefix + "Retrieval.TimeoutException".
            String simpleName = exception.getClass().getSimpleName();
            // cancel(false) keeps a not-yet-started future from running but does not interrupt one
            // already running.
            future.cancel(false);
            if (exception instanceof InterruptedException) {
                // Restores the interrupt flag, which is cleared when InterruptedException is
                // thrown, so code up the stack can still see the interruption.
                Thread.currentThread().interrupt();
            }
            metricReporter.emitMetric(1, getEventPrefixedMetric("Retrieval", simpleName));
        }
        // The list is still empty here.
        PostTask.runOrPostTask(7, mBrowserDataTaskProvider.getCleanupTask());
        return list;
    }
}
