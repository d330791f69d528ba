/*
 * Builder for feed action messages; its constructor passes the shared, already frozen
 * FeedActionProto$FeedAction.DEFAULT_INSTANCE to the base builder, and the message's dynamicMethod
 * creates it with a null argument.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

/** Builder for {@link FeedActionProto$FeedAction}. */
public final class FeedActionProto$FeedAction$Builder extends GeneratedMessageLite$Builder<
        FeedActionProto$FeedAction, FeedActionProto$FeedAction$Builder>
        implements MessageLiteOrBuilder {
    public FeedActionProto$FeedAction$Builder(FeedActionProto$1 ignored) {
        super(FeedActionProto$FeedAction.DEFAULT_INSTANCE);
    }
}
