/*
 * Builds Insets messages, starting from the shared empty default instance; the Insets class
 * creates it through its new-builder operation, passing null for the unused argument.
 */
package org.chromium.components.feed.core.proto.ui.action;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class FeedActionProto$Insets$Builder extends GeneratedMessageLite$Builder<FeedActionProto$Insets, FeedActionProto$Insets$Builder> implements MessageLiteOrBuilder {
    public FeedActionProto$Insets$Builder(FeedActionProto$1 unused) {
        super(FeedActionProto$Insets.DEFAULT_INSTANCE);
    }
}
