package com.amazon.cloud9.pageprofile;

import com.amazon.coral.metrics.Metrics;

import java.util.concurrent.Executor;

/**
 * A PageProfileProvider that decorates another PageProfileProvider by
 * offloading its call to a background thread pool.
 */
public class OffloadingPageProfileProvider extends PageProfileProvider {
    private final PageProfileProvider delegate;
    private final Executor exec;

    public OffloadingPageProfileProvider(final PageProfileProvider delegate,
                                         final Executor exec) {
        // The config provider is shared with the delegate, so both see the same configuration.
        super(delegate.getConfigProvider());
        this.delegate = delegate;
        this.exec = exec;
    }

    /**
     * This returns once the task is queued. The delegate's onSuccess or onFailure then runs on an
     * executor thread. If execute itself throws, onFailure runs synchronously on the caller's
     * thread instead.
     */
    @Override
    public void lookup(final String normalizedUrl,
                       final PageProfileLookupListener listener,
                       final Metrics metrics) {
        try {
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    delegate.lookup(normalizedUrl, listener, metrics);
                }
            });
        } catch (Exception e) {
            // The task could not be handed to the Executor; report the
            // failure to the listener.
            listener.onFailure(e);
        }
    }
}
