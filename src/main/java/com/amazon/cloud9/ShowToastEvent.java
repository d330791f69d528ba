/*
 * Event carrying the text and duration for a toast; posting it calls onShowToast on a Listener,
 * the type that getListenerClass reports to the event bus.
 */
package com.amazon.cloud9;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class ShowToastEvent implements Event<ShowToastEvent.Listener> {
    private final int duration;
    private final CharSequence text;

    public ShowToastEvent(CharSequence text, int duration) {
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void post(Listener listener) {
        // Double dispatch: the bus hands each registered Listener to this method, which passes the
        // event back to it.
        listener.onShowToast(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public CharSequence getText() {
        return text;
    }

    public int getDuration() {
        return duration;
    }

    public interface Listener extends EventListener {
        void onShowToast(ShowToastEvent event);
    }
}
