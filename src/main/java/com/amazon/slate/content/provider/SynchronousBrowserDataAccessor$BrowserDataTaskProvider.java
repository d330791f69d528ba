/*
 * Describes what a synchronous accessor needs in order to run browser-data work. It supplies tasks
 * that take a latch to count down when their asynchronous part ends, the timeouts, a metric prefix
 * and getters for reading the last results back afterwards.
 */
package com.amazon.slate.content.provider;

import com.amazon.slate.browser.bookmark.BookmarkItem;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

public interface SynchronousBrowserDataAccessor$BrowserDataTaskProvider {

    FutureTask getBrowserDataRetrievalTask(CountDownLatch countDownLatch);

    FutureTask removeDataTask(CountDownLatch countDownLatch, BookmarkItem bookmarkItem);

    long getSyncedTaskRunTimeoutMs();

    FutureTask getCleanupTask();

    long getAsyncTaskWaitTimeMs();

    String getMetricsPrefix();

    int getResultsFromLastRemovalTask();

    List getResultsFromLastRetrievalTask();
}
