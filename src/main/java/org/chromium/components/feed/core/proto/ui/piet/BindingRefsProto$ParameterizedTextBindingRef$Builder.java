/*
 * Typed builder for BindingRefsProto$ParameterizedTextBindingRef; every operation it offers comes
 * from the protobuf-lite GeneratedMessageLite$Builder base.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class BindingRefsProto$ParameterizedTextBindingRef$Builder extends GeneratedMessageLite$Builder<
    BindingRefsProto$ParameterizedTextBindingRef, BindingRefsProto$ParameterizedTextBindingRef$Builder> implements MessageLiteOrBuilder {
  // The argument is unused; callers pass null.
  public BindingRefsProto$ParameterizedTextBindingRef$Builder(BindingRefsProto$1 unused) {
    // Starts the builder from the shared default instance, with both fields unset.
    super(BindingRefsProto$ParameterizedTextBindingRef.DEFAULT_INSTANCE);
  }
}
