/*
 * Delivers title bar URL suggestions, along with the length of the query they matched, to
 * listeners of this event type. getListenerClass names the listener interface, and post calls that
 * listener's handle with this event.
 */
package com.amazon.cloud9.prerender.titlebarsuggestion;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

import java.util.Collections;
import java.util.List;

/*
 * TitleBarSuggestionEvent is for sending the matched list of urls to the listeners
 *
 */
public class TitleBarSuggestionEvent implements Event<TitleBarSuggestionEvent.Listener> {

    /**
     * Interface TitleBarSuggestionEvent.Listener must be implemented by
     * callback receivers.
     */
    public static interface Listener extends EventListener {
        void handle(final TitleBarSuggestionEvent event);
    }

    private final List<String> urlSuggestions;
    /**
     * Length of the typed query. TitleBarSuggestionManager prerenders only when this is at least
     * its minimum query length.
     */
    private final int queryLength;

    public TitleBarSuggestionEvent(List<String> urlSuggestions, int queryLength) {
        // The list is wrapped read-only so listeners cannot modify it, but it is a view of the
        // caller's list, not a copy; a null list throws NullPointerException here.
        this.urlSuggestions = Collections.unmodifiableList(urlSuggestions);
        this.queryLength = queryLength;
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    public List<String> getUrlSuggestions() {
        return urlSuggestions;
    }

    public int getQueryLength() {
        return queryLength;
    }

}
