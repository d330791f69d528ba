/*
 * Builder for ImagesProto$Image messages that starts from the frozen default instance and, being
 * an extendable builder, can also carry extensions.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ImagesProto$Image$Builder
        extends GeneratedMessageLite$ExtendableBuilder<ImagesProto$Image, ImagesProto$Image$Builder>
        implements MessageLiteOrBuilder {
    public ImagesProto$Image$Builder(ImagesProto$1 ignored) {
        super(ImagesProto$Image.DEFAULT_INSTANCE);
    }
}
