/*
 * Builder for the color stop message, starting from the shared immutable default instance; the
 * constructor ignores its argument, so callers may pass null.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class GradientsProto$ColorStop$Builder extends GeneratedMessageLite$Builder<GradientsProto$ColorStop, GradientsProto$ColorStop$Builder> implements MessageLiteOrBuilder {
    public GradientsProto$ColorStop$Builder(GradientsProto$1 unused) {
        super(GradientsProto$ColorStop.DEFAULT_INSTANCE);
    }
}
