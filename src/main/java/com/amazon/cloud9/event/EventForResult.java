package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.eventbus.EventListener;

import javax.annotation.CheckForNull;

/**
 * Like an event but one that returns a value.
 */
public abstract class EventForResult<L extends EventListener, R> implements Event<L> {
    @CheckForNull private R result = null;

    /**
     * At most one listener may answer. Null answers are skipped, and a second non-null answer
     * throws IllegalStateException. The result is never reset, so reusing an instance that already
     * has one will also throw.
     */
    @Override
    public final void post(L listener) {
        final R result = this.postForResult(listener);
        if (result != null) {
            if (this.result != null) {
                throw new IllegalStateException("EventForResult already has a value");
            }
            this.result = result;
        }
    }

    /**
     * Example: if every listener returned null, getResult(fallback) returns fallback instead of
     * throwing.
     */
    public final R getResult(R defaultValue) {
        return result != null ? result : defaultValue;
    }

    public final R getResult() {
        if (result == null) {
            throw new IllegalStateException("No result provided!");
        }
        return result;
    }

    @Deprecated
    public final R fire(EventManager eventManager) {
        return post(eventManager);
    }

    /**
     * Throws when no listener answered. Use events.post followed by getResult(default) when an
     * unanswered request is expected.
     */
    public final R post(EventBus events) {
        events.post(this);
        return getResult();
    }

    /**
     * Posts the event to a listener and returns the response. By convention, a null response represents
     * that this event was ignored/unhandled by the listener.
     */
    @CheckForNull
    protected abstract R postForResult(L listener);
}
