/*
 * Builder for VisibilityAction, starting from that message's shared immutable default instance;
 * the marker argument passed to its constructor is not read by the body.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ActionsProto$VisibilityAction$Builder extends GeneratedMessageLite$Builder<ActionsProto$VisibilityAction, ActionsProto$VisibilityAction$Builder> implements MessageLiteOrBuilder {
        public ActionsProto$VisibilityAction$Builder(ActionsProto$1 unused) {
          super(ActionsProto$VisibilityAction.DEFAULT_INSTANCE);
        }
      }
