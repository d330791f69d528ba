package com.amazon.userperceivedfatals.client;

import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

/**
 * Service Client intended to be used to submit events to UserPerceivedFatals service.
 */
public class InternalServiceClient extends UserPerceivedFatalsClient {

    /**
     * InternalServiceClient constructor.
     *
     * @param context Context to connect with.
     */
    public InternalServiceClient(@NonNull final Context context) {
        // The base constructor switches to the application context and supplies the default
        // connection manager and existence check.
        super(context);
    }

    /**
     * Test constructor that lets a test inject the connection manager and the service-existence
     * check instead of the defaults.
     */
    @VisibleForTesting
    public InternalServiceClient(@NonNull Context context,
                          @NonNull ServiceConnectionManager serviceConnectionManager,
                          @NonNull ServiceExistsWrapper serviceExistsWrapper) {
        super(context, serviceConnectionManager, serviceExistsWrapper);
    }
}
