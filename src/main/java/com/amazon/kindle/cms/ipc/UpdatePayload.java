/*
 * Serves as the base for payloads carried inside an update rather than as top-level pipe items:
 * getPipeCode always throws, and each subclass identifies itself through getPayloadCode instead.
 */
package com.amazon.kindle.cms.ipc;

import android.os.Parcel;

abstract public class UpdatePayload extends Pipeable {

    @Override
    public final int getPipeCode()
    {
        throw new UnsupportedOperationException("Update payload cannot be put directly into pipe");
    }

    abstract byte getPayloadCode();

    UpdatePayload()
    {
        super();
    }

    UpdatePayload(Parcel input)
    {
        super(input);
    }

}
