// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.bookmark;

public class BookmarkCountRecorder implements java.lang.Runnable {
    public BookmarkCountRecorder() {}
    public BookmarkCountRecorder(com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter a0, com.amazon.slate.metrics.MetricReporter a1) {}
    @Override
    public void run() {}
}
