package com.amazon.cloud9.metrics;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.coral.metrics.reporter.NullReporterFactory;
import com.amazon.coral.metrics.reporter.QuerylogReporterFactory;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 *  A reporter factory that creates delegate factories that output querylog format to any specified
 *  stream which can be dynamically changed.
 */
@NonnullByDefault
@ThreadSafe
public class MutableQuerylogReporterFactory implements ReporterFactory {

    /**
     * Factory and stream change together as one State, so newReporter never pairs a factory with
     * another stream. It starts out discarding.
     */
    private final AtomicReference<State> state = new AtomicReference<>(NULL_STATE);

    @Override
    public Reporter newReporter() {
        // A lock-free read. Reporters created earlier keep writing to the stream they started
        // with.
        return state.get().factory.newReporter();
    }

    /**
     * Changes the output stream to which metrics will be written.
     * @param newStream is the new stream or null to discard all metrics.
     * @return the old stream, or null if metrics were being discarded.
     */
    @CheckForNull
    public synchronized OutputStream getAndSetOutputStream(@CheckForNull OutputStream newStream) {
        // The caller gets the old stream back to close or reuse; this class never closes it.
        // Passing null switches to discarding.
        State state = newStream == null ? NULL_STATE
                : new State(new QuerylogReporterFactory(newStream), newStream);
        return this.state.getAndSet(state).stream;
    }

    /**
     * This is static, so it exists before the instance field that refers to it is initialized.
     */
    private static final State NULL_STATE = new State(new NullReporterFactory(), null);

    private static class State {
        final ReporterFactory factory;
        @CheckForNull final OutputStream stream;

        public State(ReporterFactory factory, @CheckForNull OutputStream stream) {
            this.factory = factory;
            this.stream = stream;
        }
    }
}
