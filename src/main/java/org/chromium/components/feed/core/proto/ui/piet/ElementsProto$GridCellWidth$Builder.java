/*
 * Builder for GridCellWidth messages that starts from the shared empty GridCellWidth default
 * instance; the constructor ignores its argument.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

/** Protobuf type {@code ElementsProto.GridCellWidth} */
public final class ElementsProto$GridCellWidth$Builder extends
    GeneratedMessageLite$Builder<
      ElementsProto$GridCellWidth, ElementsProto$GridCellWidth$Builder> implements
    MessageLiteOrBuilder {
  public ElementsProto$GridCellWidth$Builder(ElementsProto$1 unused) {
    super(ElementsProto$GridCellWidth.DEFAULT_INSTANCE);
  }
}
