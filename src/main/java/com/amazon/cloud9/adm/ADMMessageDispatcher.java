package com.amazon.cloud9.adm;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maintains a list of {@link ADMListener}.
 * Dispatches all ADM events (registration, registration error, and message) to the listeners.
 */
public class ADMMessageDispatcher {
    /**
     * A HashSet, so adding the same listener twice returns false and it still gets each event
     * once. Dispatch order is unspecified.
     */
    private Set<ADMListener> listenerSet = new HashSet<ADMListener>();

    public boolean addListener(ADMListener listener) {
        return listenerSet.add(listener);
    }

    public boolean removeListener(ADMListener listener) {
        return listenerSet.remove(listener);
    }

    public void onMessage(final Map<String, String> message) {
        for (ADMListener listener : listenerSet) {
            try {
                // An exception from one listener is swallowed so the rest still receive the
                // message.
                listener.onMessage(message);
            } catch (Exception e) {
                // Nothing we can do with this. Ignore for now.
            }
        }
    }

    public void onRegistered(final String registrationId) {
        for (ADMListener listener : listenerSet) {
            // Unlike onMessage, an exception here propagates and the remaining listeners are
            // skipped.
            listener.onRegistered(registrationId);
        }
    }

    public void onRegistrationError(final String errorId) {
        for (ADMListener listener : listenerSet) {
            listener.onRegistrationError(errorId);
        }
    }
}
