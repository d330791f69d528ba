/*
 * Builds the shared-state message; its only setter stores a content id and marks field 1 as
 * present.
 */
package org.chromium.components.feed.core.proto.libraries.api.internal;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamDataProto$StreamSharedState$Builder extends GeneratedMessageLite$Builder<StreamDataProto$StreamSharedState, StreamDataProto$StreamSharedState$Builder> implements MessageLiteOrBuilder {
    public StreamDataProto$StreamSharedState$Builder(StreamDataProto$1 ignored) {
        super(StreamDataProto$StreamSharedState.DEFAULT_INSTANCE);
    }

    public StreamDataProto$StreamSharedState$Builder setContentId(String contentId) {
        // copyOnWrite first gives the builder its own instance, so the shared default is never
        // modified.
        copyOnWrite();
        StreamDataProto$StreamSharedState sharedState = (StreamDataProto$StreamSharedState) this.instance;
        // A null id makes throw null raise a NullPointerException, and nothing is stored.
        if (contentId != null) {
            sharedState.bitField0_ |= 1;
            sharedState.contentId_ = contentId;
            return this;
        }
        throw null;
    }
}
