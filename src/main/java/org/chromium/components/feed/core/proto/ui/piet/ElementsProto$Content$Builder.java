/*
 * Builder for Content messages that starts from the shared immutable default instance. Content's
 * builder case creates it with a null ElementsProto$1 argument, which is unused.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Builder for {@link ElementsProto$Content}.
 */
public final class ElementsProto$Content$Builder extends
    GeneratedMessageLite$Builder<
      ElementsProto$Content, ElementsProto$Content$Builder>
    implements
    MessageLiteOrBuilder {

  // The marker argument is not used.
  public ElementsProto$Content$Builder(ElementsProto$1 marker) {
    super(ElementsProto$Content.DEFAULT_INSTANCE);
  }
}
