/*
 * Builds LabelledFeedActionData messages, starting from that message's shared DEFAULT_INSTANCE;
 * the constructor ignores its single argument, so any value, including null, is accepted.
 */
package org.chromium.components.feed.core.proto.ui.action;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeedActionProto$LabelledFeedActionData$Builder extends GeneratedMessageLite$Builder<FeedActionProto$LabelledFeedActionData, FeedActionProto$LabelledFeedActionData$Builder> implements MessageLiteOrBuilder {
    public FeedActionProto$LabelledFeedActionData$Builder(FeedActionProto$1 unused) {
        super(FeedActionProto$LabelledFeedActionData.DEFAULT_INSTANCE);
    }
}
