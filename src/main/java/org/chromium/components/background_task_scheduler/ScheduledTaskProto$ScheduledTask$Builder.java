/*
 * Builder for ScheduledTaskProto$ScheduledTask messages. Its constructor ignores its argument and
 * seeds the GeneratedMessageLite$Builder base with the message's shared DEFAULT_INSTANCE.
 */
package org.chromium.components.background_task_scheduler;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ScheduledTaskProto$ScheduledTask$Builder extends GeneratedMessageLite$Builder<ScheduledTaskProto$ScheduledTask, ScheduledTaskProto$ScheduledTask$Builder> implements MessageLiteOrBuilder {
    public ScheduledTaskProto$ScheduledTask$Builder(ScheduledTaskProto$1 unused) {
        super(ScheduledTaskProto$ScheduledTask.DEFAULT_INSTANCE);
    }
}
