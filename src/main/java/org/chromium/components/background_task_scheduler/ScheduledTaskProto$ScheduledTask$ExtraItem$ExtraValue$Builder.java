/*
 * Builder for ExtraValue messages. Its constructor ignores its argument and hands ExtraValue's
 * shared immutable DEFAULT_INSTANCE to the GeneratedMessageLite$Builder base, so every builder
 * starts from an empty value.
 */
package org.chromium.components.background_task_scheduler;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue$Builder extends GeneratedMessageLite$Builder<ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue, ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue$Builder> implements MessageLiteOrBuilder {
    public ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue$Builder(ScheduledTaskProto$1 unused) {
        super(ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue.DEFAULT_INSTANCE);
    }
}
