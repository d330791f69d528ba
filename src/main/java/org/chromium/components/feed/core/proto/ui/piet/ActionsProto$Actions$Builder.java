/*
 * Plain builder for the Actions message, seeded from its shared immutable default instance; the
 * constructor's marker argument is not read.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ActionsProto$Actions$Builder extends GeneratedMessageLite$Builder<ActionsProto$Actions, ActionsProto$Actions$Builder> implements MessageLiteOrBuilder {
        public ActionsProto$Actions$Builder(ActionsProto$1 unused) {
          super(ActionsProto$Actions.DEFAULT_INSTANCE);
        }
      }
