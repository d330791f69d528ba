/*
 * Builder for the payload message, built on the protobuf lite extendable builder so extensions can
 * be set before building; each builder starts from the message's shared default instance.
 */
package org.chromium.components.feed.core.proto.ui.action;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeedActionPayloadProto$FeedActionPayload$Builder extends GeneratedMessageLite$ExtendableBuilder<FeedActionPayloadProto$FeedActionPayload, FeedActionPayloadProto$FeedActionPayload$Builder> implements MessageLiteOrBuilder {
    /**
     * The parameter is never read, and dynamicMethod passes null for it.
     */
    public FeedActionPayloadProto$FeedActionPayload$Builder(FeedActionPayloadProto$1 feedActionPayloadProto$1) {
        super(FeedActionPayloadProto$FeedActionPayload.DEFAULT_INSTANCE);
    }
}
