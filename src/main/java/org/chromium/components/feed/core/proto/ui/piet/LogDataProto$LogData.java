/*
 * A protobuf lite message with no fields of its own, so everything it carries lives in extensions
 * or unknown fields. dynamicMethod answers the base class's operations by ordinal: initialization
 * depends only on the extensions, visiting and freezing have nothing to do, and parsing hands
 * every tag to parseUnknownField. getSerializedSize and writeTo cover only the extensions and the
 * unknown fields.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$ExtendableMessage;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class LogDataProto$LogData
        extends GeneratedMessageLite$ExtendableMessage<LogDataProto$LogData, LogDataProto$LogData$Builder>
        implements MessageLiteOrBuilder {
    /**
     * Created lazily in case 7; volatile for its double-checked locking.
     */
    public static volatile Parser<LogDataProto$LogData> PARSER;
    public static final LogDataProto$LogData DEFAULT_INSTANCE = new LogDataProto$LogData();
    /**
     * -1 means not yet checked, 1 initialized, 0 not initialized.
     */
    public byte memoizedIsInitialized = -1;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<LogDataProto$LogData> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the requested operation.
        switch (method.ordinal()) {
            case 0: {
                // Initialization check; arg0 tells whether to memoize the result.
                byte isInitialized = this.memoizedIsInitialized;
                // A non-null return signals initialized and null signals not; a cached answer
                // skips the extension check.
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                boolean shouldMemoize = (Boolean) arg0;
                // With no fields of its own, only the extensions decide; arg0 chooses whether the
                // answer is cached.
                if (!extensionsAreInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (shouldMemoize) {
                    this.memoizedIsInitialized = 1;
                }
                return DEFAULT_INSTANCE;
            }
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                // No fields exist to visit, so this case returns this message without touching
                // either argument.
                LogDataProto$LogData logData = (LogDataProto$LogData) arg1;
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Every nonzero tag goes to parseUnknownField, which can keep
                                // extensions found in the registry and stores the rest as unknown;
                                // a false return ends the loop.
                                done = !parseUnknownField((LogDataProto$LogData) getDefaultInstanceForType(), input, extensionRegistry, tag);
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Failures surface as unchecked exceptions; an IOException is first
                            // turned into an InvalidProtocolBufferException.
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()));
                        }
                    } finally {
                    }
                }
                break;
            }
            case 3:
                // Nothing of its own to freeze.
                return null;
            case 4:
                return new LogDataProto$LogData();
            case 5:
                return new LogDataProto$LogData$Builder(null);
            case 6:
                break;
            case 7:
                if (PARSER == null) {
                    synchronized (LogDataProto$LogData.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        // Returns the cached size when it is set; a message with no extensions and no unknown
        // fields has size 0.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = extensionsSerializedSize() + 0;
        return this.memoizedSerializedSize = this.unknownFields.getSerializedSize() + size2;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Extensions are written first, then unknown fields, in the same order the size sums them.
        newExtensionWriter().writeUntil(536870912, output);
        this.unknownFields.writeTo(output);
    }
}
