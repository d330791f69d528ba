/*
 * Builder for the fill message, seeded from the shared immutable default instance; the
 * constructor's argument is ignored, so callers pass null.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class GradientsProto$Fill$Builder extends GeneratedMessageLite$Builder<GradientsProto$Fill, GradientsProto$Fill$Builder> implements MessageLiteOrBuilder {
    public GradientsProto$Fill$Builder(GradientsProto$1 unused) {
        super(GradientsProto$Fill.DEFAULT_INSTANCE);
    }
}
