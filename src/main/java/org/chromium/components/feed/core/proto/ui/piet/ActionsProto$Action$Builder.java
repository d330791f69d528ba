/*
 * Builder for the extendable Action message, seeded from its shared immutable default instance;
 * the constructor's marker argument is not read by the body.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ActionsProto$Action$Builder extends GeneratedMessageLite$ExtendableBuilder<ActionsProto$Action, ActionsProto$Action$Builder> implements MessageLiteOrBuilder {
        public ActionsProto$Action$Builder(ActionsProto$1 unused) {
            super(ActionsProto$Action.DEFAULT_INSTANCE);
        }
      }
