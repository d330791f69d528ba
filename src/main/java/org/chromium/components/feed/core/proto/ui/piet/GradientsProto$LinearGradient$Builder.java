/*
 * Builder for the linear gradient message, starting from the shared immutable default instance;
 * the constructor ignores its argument, so the builder case passes null.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class GradientsProto$LinearGradient$Builder extends GeneratedMessageLite$Builder<GradientsProto$LinearGradient, GradientsProto$LinearGradient$Builder> implements MessageLiteOrBuilder {
    public GradientsProto$LinearGradient$Builder(GradientsProto$1 unused) {
        super(GradientsProto$LinearGradient.DEFAULT_INSTANCE);
    }
}
