/*
 * Extends EventBus so that each post reaches local listeners first and then, if a delegate was
 * given, that bus. Sticky events are stored only here, but because super.postSticky calls post,
 * the delegate still receives them once.
 */
package com.amazon.cloud9.eventbus;

import javax.annotation.CheckForNull;

public class DelegatingEventBus extends EventBus {

    @CheckForNull
    private final EventBus delegate;

    public DelegatingEventBus(@CheckForNull EventBus delegate) {
        this.delegate = delegate;
    }

    @Override
    public <L extends EventListener> void postSticky(Event<L> event) {
        super.postSticky(event);
    }

    @Override
    public <L extends EventListener> void post(Event<L> event) {
        super.post(event);
        if (this.delegate != null) {
            this.delegate.post(event);
        }
    }
}
