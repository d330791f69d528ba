/*
 * Event-bus message that carries a context, a URL string and a map of string extras. post hands
 * the event to a typed Listener, and getListenerClass names that listener interface.
 */
package com.amazon.cloud9.silkscreen;

import android.content.Context;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

import java.util.Map;

public class LaunchSilkScreenEvent implements Event<LaunchSilkScreenEvent.Listener> {

    private final Context context;
    private final String urlToLaunch;
    private final Map<String,String> extras;

    public LaunchSilkScreenEvent(final Context context, final String urlToLaunch, final Map<String,String> extras) {
        this.context = context;
        this.urlToLaunch = urlToLaunch;
        // The map reference is stored as given, so later changes made by the caller show through
        // getExtras.
        this.extras = extras;
    }

    public Context getContext() {
        return context;
    }

    public String getUrlToLaunch() {
        return urlToLaunch;
    }

    public Map<String,String> getExtras() {
        return extras;
    }

    @Override
    public void post(final Listener listener) {
        // Dispatch is a direct call back into the listener's handle with this event.
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(LaunchSilkScreenEvent event);
    }
}
