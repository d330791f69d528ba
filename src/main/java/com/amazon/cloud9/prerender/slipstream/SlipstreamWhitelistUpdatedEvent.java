/*
 * Carries a set of whitelist URLs to listeners of this event type. getListenerClass names the
 * listener interface and post calls that listener's handle with this event. The set is stored as
 * passed in, without a copy, so later changes by the caller show through.
 */
package com.amazon.cloud9.prerender.slipstream;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

import java.util.Set;

public class SlipstreamWhitelistUpdatedEvent implements Event<SlipstreamWhitelistUpdatedEvent.Listener> {

    public static interface Listener extends EventListener {
        void handle(final SlipstreamWhitelistUpdatedEvent event);
    }

    private final Set<String> whitelistUrls;

    public SlipstreamWhitelistUpdatedEvent(final Set<String> whitelistUrls) {
        this.whitelistUrls = whitelistUrls;
    }

    public Set<String> getWhitelistUrls() {
        return whitelistUrls;
    }

    @Override
    public Class<Listener> getListenerClass() {
        return SlipstreamWhitelistUpdatedEvent.Listener.class;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }
}
