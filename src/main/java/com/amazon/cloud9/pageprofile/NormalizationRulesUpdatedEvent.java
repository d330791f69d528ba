/*
 * Event carrying a new URL normalization transform and its update time in nanoseconds;
 * getListenerClass names the listener type it targets, and post dispatches the event to a
 * listener's handle method.
 */
package com.amazon.cloud9.pageprofile;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.cloud9.net.SafeURLTransform;

/**
 * Represents that URL normalization rules have been updated.
 */
public class NormalizationRulesUpdatedEvent implements Event<NormalizationRulesUpdatedEvent.Listener> {
    private final SafeURLTransform normalizationRules;
    private final long updateTimeNanos;

    public NormalizationRulesUpdatedEvent(final SafeURLTransform normalizationRules, final long updateTimeNanos) {
        this.normalizationRules = normalizationRules;
        this.updateTimeNanos = updateTimeNanos;
    }

    public SafeURLTransform getNormalizationRules() {
        return normalizationRules;
    }

    public long getUpdateTimeNanos() {
        return updateTimeNanos;
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public void post(final Listener listener) {
        // Dispatch is synchronous on the caller's thread: post returns only after handle returns.
        listener.handle(this);
    }

    public interface Listener extends EventListener {
        void handle(NormalizationRulesUpdatedEvent event);
    }
}
