/*
 * Builder for ExtraItem messages. Its constructor ignores its argument and passes ExtraItem's
 * shared immutable DEFAULT_INSTANCE to the GeneratedMessageLite$Builder base, which starts from
 * that instance.
 */
package org.chromium.components.background_task_scheduler;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ScheduledTaskProto$ScheduledTask$ExtraItem$Builder extends GeneratedMessageLite$Builder<ScheduledTaskProto$ScheduledTask$ExtraItem, ScheduledTaskProto$ScheduledTask$ExtraItem$Builder> implements MessageLiteOrBuilder {
    public ScheduledTaskProto$ScheduledTask$ExtraItem$Builder(ScheduledTaskProto$1 unused) {
        super(ScheduledTaskProto$ScheduledTask$ExtraItem.DEFAULT_INSTANCE);
    }
}
