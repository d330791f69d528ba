/*
 * Builder for the feed action payload message; the constructor ignores its argument and starts
 * from the message's immutable default instance, which the base builder copies before the first
 * change.
 */
package org.chromium.components.feed.core.proto.ui.action;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PietExtensionsProto$PietFeedActionPayload$Builder extends GeneratedMessageLite$Builder<PietExtensionsProto$PietFeedActionPayload, PietExtensionsProto$PietFeedActionPayload$Builder> implements MessageLiteOrBuilder {
    
    public PietExtensionsProto$PietFeedActionPayload$Builder(PietExtensionsProto$1 unused) {
        super(PietExtensionsProto$PietFeedActionPayload.DEFAULT_INSTANCE);
    }
}
