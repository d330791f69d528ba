/*
 * Builder for host binding data messages; its constructor seeds the base builder with the frozen
 * default instance and does not read its argument.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ElementsProto$HostBindingData$Builder extends GeneratedMessageLite$ExtendableBuilder<ElementsProto$HostBindingData, ElementsProto$HostBindingData$Builder> implements MessageLiteOrBuilder {
    public ElementsProto$HostBindingData$Builder(ElementsProto$1 unused) {
        super(ElementsProto$HostBindingData.DEFAULT_INSTANCE);
    }
}
