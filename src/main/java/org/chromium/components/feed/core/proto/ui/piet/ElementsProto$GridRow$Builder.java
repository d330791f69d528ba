/*
 * Builder for GridRow messages, which support extensions, starting from GridRow's shared default
 * instance; the constructor ignores its argument.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

/** Protobuf type {@code ElementsProto.GridRow} */
public final class ElementsProto$GridRow$Builder
    extends GeneratedMessageLite$ExtendableBuilder<
        ElementsProto$GridRow, ElementsProto$GridRow$Builder> implements
    MessageLiteOrBuilder {
  public ElementsProto$GridRow$Builder(ElementsProto$1 unused) {
    super(ElementsProto$GridRow.DEFAULT_INSTANCE);
  }
}
