/*
 * Forwards every trace call unchanged to Chromium's static TraceEvent class. No state is kept
 * here, so enabling tracing through one instance affects every other instance and any direct
 * TraceEvent user in the process.
 */
package com.amazon.android.webkit.embedded;

import com.amazon.android.webkit.AmazonTraceEventManager;

import org.chromium.base.TraceEvent;

public class EmbeddedTraceEventManager extends AmazonTraceEventManager {

    @Override
    public void setEnabled(boolean enabled) {
        TraceEvent.setEnabled(enabled);
    }

    @Override
    public boolean enabled() {
        return TraceEvent.enabled();
    }

    @Override
    public void instant(String name) {
        TraceEvent.instant(name);
    }

    @Override
    public void instant(String name, String arg) {
        TraceEvent.instant(name, arg);
    }

    /**
     * An async event opened here is closed by the finishAsync call that passes the same name and
     * id. This lets a start and its finish happen on different threads or call stacks.
     */
    @Override
    public void startAsync(String name, long id) {
        TraceEvent.startAsync(name, id);
    }

    @Override
    public void startAsync(String name, long id, String arg) {
        TraceEvent.startAsync(name, id, arg);
    }

    @Override
    public void finishAsync(String name, long id) {
        TraceEvent.finishAsync(name, id);
    }

    @Override
    public void finishAsync(String name, long id, String arg) {
        TraceEvent.finishAsync(name, id, arg);
    }

    /**
     * begin and end mark a slice on the calling thread. Each begin overload should be closed by
     * the end overload with matching arguments on that thread.
     */
    @Override
    public void begin() {
        TraceEvent.begin();
    }

    @Override
    public void begin(String name) {
        TraceEvent.begin(name);
    }

    @Override
    public void begin(String name, String arg) {
        TraceEvent.begin(name, arg);
    }

    @Override
    public void end() {
        TraceEvent.end();
    }

    @Override
    public void end(String name) {
        TraceEvent.end(name);
    }

    @Override
    public void end(String name, String arg) {
        TraceEvent.end(name, arg);
    }
}
