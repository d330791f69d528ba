/*
 * Resolves a fixed list of twelve host names one at a time and logs each resolved address or each
 * failure. An unresolvable host is logged and the loop goes on to the next one.
 */
package com.amazon.cloud9.diagnostic;

import com.amazon.cloud9.concurrency.AsyncFuture;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsLookupDiagnosticTask implements DiagnosticTask {
    static final String[] HOSTS = {
            "www.amazon.com",
            "www.google.com",
            "www.bing.com",
            "www.facebook.com",
            "www.youtube.com",
            "www.yahoo.com",
            "www.linkedin.com",
            "www.wikipedia.org",
            "www.ebay.com",
            "www.twitter.com",
            "craigslist.org",
            "www.pinterest.com"
    };

    @Override
    public void execute(final DiagnosticTaskLogger diagnosticLogger, final AsyncFuture<Void> onTaskSuiteCompleteFuture) throws Exception {
        // Any exception other than UnknownHostException leaves the loop, so the remaining hosts
        // are skipped and one error is logged.
        try {
            for (final String host : HOSTS) {
                resolveHost(diagnosticLogger, host);
            }
        } catch (final Exception e) {
            diagnosticLogger.error("An error occurred while executing task: " + getClass(), e);
        }
    }

    /**
     * Package-visible and separate from execute, so a single host can be resolved on its own.
     */
    void resolveHost(final DiagnosticTaskLogger diagnosticLogger, final String host) throws IOException {
        try {
            final InetAddress address = InetAddress.getByName(host);
            diagnosticLogger.info(host + " resolved to " + address);
        } catch (final UnknownHostException e) {
            diagnosticLogger.error(host + " could not be resolved", e);
        }
    }
}
