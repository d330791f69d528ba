// Stand-in for the device's push messaging service (ADM, not rebuilt): the application's
// handler service, which turns each intent of the service into a registration, an error, an
// unregistration or a message.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {
    protected ADMMessageHandlerBase(String name) {
        super(name);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ADMConstants.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(intent);
        } else if (ADMConstants.ACTION_REGISTRATION.equals(intent.getAction())) {
            if (intent.hasExtra(ADMConstants.EXTRA_ERROR)) {
                onRegistrationError(intent.getStringExtra(ADMConstants.EXTRA_ERROR));
            } else if (intent.hasExtra(ADMConstants.EXTRA_UNREGISTERED)) {
                onUnregistered(intent.getStringExtra(ADMConstants.EXTRA_UNREGISTERED));
            } else {
                onRegistered(intent.getStringExtra(ADMConstants.EXTRA_REGISTRATION_ID));
            }
        }
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onRegistrationError(String error);

    protected abstract void onUnregistered(String registrationId);
}
