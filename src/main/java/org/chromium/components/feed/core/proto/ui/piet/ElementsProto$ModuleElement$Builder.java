/*
 * Builds ModuleElement messages with extension support, starting from the shared empty
 * ModuleElement. The constructor ignores its marker argument.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ElementsProto$ModuleElement$Builder extends GeneratedMessageLite$ExtendableBuilder<ElementsProto$ModuleElement, ElementsProto$ModuleElement$Builder> implements MessageLiteOrBuilder {
    public ElementsProto$ModuleElement$Builder(ElementsProto$1 marker) {
        super(ElementsProto$ModuleElement.DEFAULT_INSTANCE);
    }
}
