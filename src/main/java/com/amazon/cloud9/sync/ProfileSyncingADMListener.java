package com.amazon.cloud9.sync;

import com.amazon.cloud9.adm.ADMListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A listener that receives preference-related ADM notifications.
 */
public class ProfileSyncingADMListener implements ADMListener {

    private static final Logger log =
            LoggerFactory.getLogger(ProfileSyncingADMListener.class);

    /**
     * Registration events need no handling here.
     */
    @Override
    public void onRegistered(final String registrationId) { }

    @Override
    public void onRegistrationError(final String errorId) { }

    /**
     * Logs every payload entry, then routes the payload to the UI and Iron handlers whose checks
     * accept it. Always returns true.
     */
    @Override
    public boolean onMessage(final Map<String, String> payload) {
         for (Map.Entry<String, String> entry : payload.entrySet()) {
             log.info("{}={}", entry.getKey(), entry.getValue());
         }

         if (isMessageToUI(payload)) {
            handleMessageInUI(payload);
         }

         if (isMessageToIron(payload)) {
            handleMessageInIron(payload);
         }

         return true;
    }

    /**
     * Returns true if the message is sent to the UI for processing.
     * @param payload The message.
     * @return True if the message is targeted to the UI.
     */
    private boolean isMessageToUI(final Map<String, String> payload) {
        return false;
    }

    /**
     * Returns true if the message is sent to the Iron for processing.
     * @param payload The message.
     * @return True if the message is targeted to the Iron.
     */
    private boolean isMessageToIron(final Map<String, String> payload) {
        return false;
    }

    /**
     * Handles the message for the UI, called if {@see #isMessageToUI(Map)} is
     * true.
     * @param payload The message to handle.
     */
    private void handleMessageInUI(final Map<String, String> payload) {

    }

    /**
     * Handles the message for the Iron, called if
     * {@see #isMessageToIron(Map)} is true.
     * @param payload The message to handle.
     */
    private void handleMessageInIron(final Map<String, String> payload) {

    }
}
