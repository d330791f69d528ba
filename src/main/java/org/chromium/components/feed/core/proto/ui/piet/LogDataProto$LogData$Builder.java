/*
 * Builder for LogDataProto$LogData messages that starts from the frozen default instance and, as
 * an extendable builder, can set extensions on it.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class LogDataProto$LogData$Builder
        extends GeneratedMessageLite$ExtendableBuilder<LogDataProto$LogData, LogDataProto$LogData$Builder>
        implements MessageLiteOrBuilder {
    public LogDataProto$LogData$Builder(LogDataProto$1 ignored) {
        super(LogDataProto$LogData.DEFAULT_INSTANCE);
    }
}
