/*
 * Builder for StylesProto$BoundStyle on the plain, non-extendable base builder; the constructor
 * seeds it with that message's shared default instance and ignores the marker argument.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StylesProto$BoundStyle$Builder
        extends GeneratedMessageLite$Builder<StylesProto$BoundStyle, StylesProto$BoundStyle$Builder>
        implements MessageLiteOrBuilder {
    public StylesProto$BoundStyle$Builder(StylesProtoConstructorMarker marker) {
        super(StylesProto$BoundStyle.DEFAULT_INSTANCE);
    }
}
