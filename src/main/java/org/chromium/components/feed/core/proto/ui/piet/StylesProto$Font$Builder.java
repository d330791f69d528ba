/*
 * Builder for font messages; the constructor ignores its argument and begins from the font's
 * default instance.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StylesProto$Font$Builder extends GeneratedMessageLite$Builder<StylesProto$Font, StylesProto$Font$Builder> implements MessageLiteOrBuilder {
    public StylesProto$Font$Builder(StylesProto$1 unused) {
        super(StylesProto$Font.DEFAULT_INSTANCE);
    }
}
