package com.amazon.cloud9.adm;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The message handler for ADM. It is initiated only if ADM calls back and
 * dispatch the events to the {@link ADMMessageDispatcher}.
 */
public class ADMMessageHandler extends ADMMessageHandlerBase {
    private static final Logger log = LoggerFactory.getLogger(ADMMessageHandler.class);
    /**
     * Static, so listeners added before ADM creates a handler instance still receive its events.
     */
    private static ADMMessageDispatcher admDispatcher = new ADMMessageDispatcher();

    public ADMMessageHandler() {
        super(ADMMessageHandler.class.getName());
    }

    /**
     * Receiver that will receive ADM messages and relays them to the handler
     * base to be acted upon.
     */
    public static class MessageAlertReceiver extends ADMMessageReceiver {
        public MessageAlertReceiver() {
            // Binds this receiver to ADMMessageHandler, so the messages it receives are handed to
            // that class.
            super(ADMMessageHandler.class);
        }
    }

    /**
     * Add a {@link ADMListener} to ADM service.
     *
     * @param listener is the new listener for ADM service
     * @return true if the listener is added
     */
    public static boolean addListener(ADMListener listener) {
        return admDispatcher.addListener(listener);
    }

    /**
     * Remove a {@link ADMListener} from ADM service.
     *
     * @param listener is the listener to be removed
     * @return true if the listener is removed
     */
    public static boolean removeListener(ADMListener listener) {
        return admDispatcher.removeListener(listener);
    }

    /**
     * A null bundle gives an empty map. Each value is read with getString, so non-string extras
     * become null entries. The map is unmodifiable, so one listener cannot change what the others
     * see.
     */
    private static Map<String, String> convertMessage(@CheckForNull final Bundle message) {
        final Map<String, String> convertedMesssage;
        if (null == message) {
            convertedMesssage = Collections.emptyMap();
        } else {
            final Map<String, String> interimMessage = new HashMap<String, String>();
            for (final String key : message.keySet()) {
                interimMessage.put(key, message.getString(key));
            }
            convertedMesssage = Collections.unmodifiableMap(interimMessage);
        }
        return convertedMesssage;
    }

    @Override
    protected void onMessage(final Intent intent) {
        log.info("ADM onMessage");
        final Bundle message = intent.getExtras();
        final Map<String, String> payload = convertMessage(message);
        admDispatcher.onMessage(payload);
    }

    @Override
    protected void onRegistered(final String newRegistrationId) {
        log.info("ADM onRegistered: {}", newRegistrationId);
        admDispatcher.onRegistered(newRegistrationId);
    }

    @Override
    protected void onRegistrationError(final String error) {
        log.error("ADM onRegistrationError: {}", error);
        admDispatcher.onRegistrationError(error);
    }

    @Override
    protected void onUnregistered(final String registrationId) {
        // Unregistration is only logged; listeners are not told.
        log.info("ADM onUnregistered: {}", registrationId);
    }
}
