/*
 * Builder for ImagesProto$ImageSource messages that starts from the frozen default instance; it is
 * a plain builder with no extension support.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ImagesProto$ImageSource$Builder
        extends GeneratedMessageLite$Builder<ImagesProto$ImageSource, ImagesProto$ImageSource$Builder>
        implements MessageLiteOrBuilder {
    public ImagesProto$ImageSource$Builder(ImagesProto$1 ignored) {
        super(ImagesProto$ImageSource.DEFAULT_INSTANCE);
    }
}
