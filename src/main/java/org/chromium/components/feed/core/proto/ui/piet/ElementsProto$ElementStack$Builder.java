/*
 * Builder for stack messages; it starts from the shared ElementStack default instance and inherits
 * field and extension handling from the lite builder base.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ElementsProto$ElementStack$Builder extends GeneratedMessageLite$ExtendableBuilder<ElementsProto$ElementStack, ElementsProto$ElementStack$Builder> implements MessageLiteOrBuilder {
    public ElementsProto$ElementStack$Builder(ElementsProto$1 unused) {
        super(ElementsProto$ElementStack.DEFAULT_INSTANCE);
    }
}
