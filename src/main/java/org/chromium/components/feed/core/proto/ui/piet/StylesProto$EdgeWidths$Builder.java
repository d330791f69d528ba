/*
 * Builder for edge-width messages; its constructor ignores its argument and starts from the shared
 * immutable default instance.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StylesProto$EdgeWidths$Builder extends GeneratedMessageLite$Builder<StylesProto$EdgeWidths, StylesProto$EdgeWidths$Builder> implements MessageLiteOrBuilder {
    public StylesProto$EdgeWidths$Builder(StylesProto$1 unused) {
        super(StylesProto$EdgeWidths.DEFAULT_INSTANCE);
    }
}
