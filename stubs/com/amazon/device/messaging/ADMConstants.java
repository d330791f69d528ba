// Stand-in for the device's push messaging service (ADM, not rebuilt): the intents that the
// service sends to an application's message receiver.
package com.amazon.device.messaging;

final class ADMConstants {
    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private ADMConstants() {
    }
}
