/*
 * Builder for SwipeActionExtension messages. Its one constructor ignores the marker argument and
 * hands the message's frozen shared default instance to the lite builder base, so every builder
 * starts from an empty message.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

/** Builder for {@link StreamSwipeExtensionProto$SwipeActionExtension}. */
public final class StreamSwipeExtensionProto$SwipeActionExtension$Builder extends
        GeneratedMessageLite$Builder<StreamSwipeExtensionProto$SwipeActionExtension,
                StreamSwipeExtensionProto$SwipeActionExtension$Builder>
        implements
        MessageLiteOrBuilder {
    public StreamSwipeExtensionProto$SwipeActionExtension$Builder(StreamSwipeExtensionProto$1 marker) {
        super(StreamSwipeExtensionProto$SwipeActionExtension.DEFAULT_INSTANCE);
    }
}
