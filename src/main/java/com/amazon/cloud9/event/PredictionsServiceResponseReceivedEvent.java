/*
 * Wraps a NavigationPredictionList so it can be passed to listeners; post calls Listener.handle
 * with this event, and getListenerClass returns Listener.class as the type of listener it goes to.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.cloud9.predictions.NavigationPredictionList;

public class PredictionsServiceResponseReceivedEvent implements Event<PredictionsServiceResponseReceivedEvent.Listener>{


    /**
     * Stored exactly as passed, with no null check or copy, so getPredictionsList returns the same
     * reference, possibly null, that the creator supplied.
     */
    private final NavigationPredictionList predictionsList;

    public PredictionsServiceResponseReceivedEvent(NavigationPredictionList predictionsList) {
        this.predictionsList = predictionsList;
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.eventbus.Event#post(com.amazon.cloud9.eventbus.EventListener)
     */
    @Override
    public void post(Listener listener) {
           listener.handle(this);


    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }
    
    public interface Listener extends EventListener {
        void handle(PredictionsServiceResponseReceivedEvent event);
    }
    
    public NavigationPredictionList getPredictionsList() {
        return this.predictionsList;
    }
}
