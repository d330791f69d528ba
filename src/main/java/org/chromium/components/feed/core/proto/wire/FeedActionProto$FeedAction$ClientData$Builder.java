/*
 * Builder for the client data message; its constructor hands the shared default instance to the
 * base builder and ignores its argument, and the message's dynamicMethod creates it with a null
 * argument.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

/** Builder for {@link FeedActionProto$FeedAction$ClientData}. */
public final class FeedActionProto$FeedAction$ClientData$Builder
        extends GeneratedMessageLite$Builder<FeedActionProto$FeedAction$ClientData,
                        FeedActionProto$FeedAction$ClientData$Builder>
        implements MessageLiteOrBuilder {
    public FeedActionProto$FeedAction$ClientData$Builder(FeedActionProto$1 ignored) {
        super(FeedActionProto$FeedAction$ClientData.DEFAULT_INSTANCE);
    }
}
