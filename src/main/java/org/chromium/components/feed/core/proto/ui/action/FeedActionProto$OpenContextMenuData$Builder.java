/*
 * Builder for FeedActionProto$OpenContextMenuData; all building behavior comes from
 * GeneratedMessageLite$Builder.
 */
package org.chromium.components.feed.core.proto.ui.action;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeedActionProto$OpenContextMenuData$Builder extends GeneratedMessageLite$Builder<FeedActionProto$OpenContextMenuData, FeedActionProto$OpenContextMenuData$Builder> implements MessageLiteOrBuilder {
    /**
     * Starts from the message's frozen default instance; the constructor argument is not read.
     */
    public FeedActionProto$OpenContextMenuData$Builder(FeedActionProto$1 ignored) {
        super(FeedActionProto$OpenContextMenuData.DEFAULT_INSTANCE);
    }
}
