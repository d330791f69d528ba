package com.amazon.cloud9;

import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;

/**
 * The outermost backend reporter factory. The filters it wraps follow the client config
 * themselves, so its reporters are the delegate's.
 */
public class ConfigDrivenReporterFactory implements ReporterFactory {

    private final ReporterFactory delegate;

    public ConfigDrivenReporterFactory(final ReporterFactory delegate, final EventBus events) {
        this.delegate = delegate;
    }

    @Override
    public Reporter newReporter() {
        return delegate.newReporter();
    }
}
