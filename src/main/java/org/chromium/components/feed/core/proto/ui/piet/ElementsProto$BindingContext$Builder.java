/*
 * Builder for BindingContext messages that starts from the shared immutable default instance. Its
 * ElementsProto$1 argument is ignored, so BindingContext's builder case passes null.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Builder for {@link ElementsProto$BindingContext}.
 */
public final class ElementsProto$BindingContext$Builder extends
    GeneratedMessageLite$Builder<
      ElementsProto$BindingContext, ElementsProto$BindingContext$Builder>
    implements
    MessageLiteOrBuilder {

  // The marker argument is not used.
  public ElementsProto$BindingContext$Builder(ElementsProto$1 marker) {
    super(ElementsProto$BindingContext.DEFAULT_INSTANCE);
  }
}
