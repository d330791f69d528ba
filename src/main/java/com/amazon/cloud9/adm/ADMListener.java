package com.amazon.cloud9.adm;

import java.util.Map;

/**
 * Listeners registered through ADMMessageHandler.addListener. The dispatcher ignores the return
 * value of onMessage.
 */
public interface ADMListener {
    /**
     * When ADM service registers the application, it will call back if it obtains the ADM registration id.
     *
     * @param registrationId is the ADM registration id
     */
    void onRegistered(final String registrationId);

    /**
     * When ADM service registers the application, callback to this method when any error occurs.
     *
     * @param errorId is the errorId returned by ADM callback
     */
    void onRegistrationError(final String errorId);

    /**
     * When a new message is sent from notification server, this method is invoked.
     *
     * @param message is the extra data stored in this message
     * @return true if the message is processed correctly
     */
    boolean onMessage(final Map<String, String> message);
}
