/*
 * A protobuf lite message with no declared fields, whose content is only extensions and unknown
 * fields, which it parses, sizes and writes. The protobuf runtime drives it through dynamicMethod,
 * which dispatches on the ordinal of the requested operation: initialization check, visitor merge,
 * stream merge, making immutable, new instance, new builder, default instance or parser. One
 * frozen DEFAULT_INSTANCE, created at class load, seeds builders and the parser and serves as the
 * non-null answer of some operations. Serialized size and the initialization result are cached
 * after first computation, so later calls reuse them.
 */
package org.chromium.components.feed.core.proto.ui.action;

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

public final class FeedActionPayloadProto$FeedActionPayload extends GeneratedMessageLite$ExtendableMessage<FeedActionPayloadProto$FeedActionPayload, FeedActionPayloadProto$FeedActionPayload$Builder> implements MessageLiteOrBuilder {
    /**
     * Created lazily with double-checked locking in dynamicMethod; volatile so other threads see a
     * fully constructed parser.
     */
    public static volatile Parser<FeedActionPayloadProto$FeedActionPayload> PARSER;
    /**
     * Written by the initialization check only when its boolean argument is true.
     */
    public byte memoizedIsInitialized = -1;
    public static final FeedActionPayloadProto$FeedActionPayload DEFAULT_INSTANCE = new FeedActionPayloadProto$FeedActionPayload();

    static {
        // Frozen so the shared default instance cannot be changed by any holder.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<FeedActionPayloadProto$FeedActionPayload> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke generatedMessageLite$MethodToInvoke, Object obj, Object obj2) {
        int ordinal = generatedMessageLite$MethodToInvoke.ordinal();
        // Loop flag for the stream merge: 0 while reading, 1 once done.
        int i = 0;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        return null;
                    }
                    if (ordinal == 4) {
                        return new FeedActionPayloadProto$FeedActionPayload();
                    }
                    if (ordinal == 5) {
                        return new FeedActionPayloadProto$FeedActionPayload$Builder(null);
                    }
                    if (ordinal == 6) {
                        return DEFAULT_INSTANCE;
                    }
                    if (ordinal == 7) {
                        if (PARSER == null) {
                            synchronized (FeedActionPayloadProto$FeedActionPayload.class) {
                                if (PARSER == null) {
                                    PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return PARSER;
                    }
                    throw new UnsupportedOperationException();
                }
                CodedInputStream codedInputStream = (CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) obj2;
                // Only unknown fields and extensions are read; stop at end of input or an unhandled tag.
                while (i == 0) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0
                                && parseUnknownField((FeedActionPayloadProto$FeedActionPayload) getDefaultInstanceForType(), codedInputStream, extensionRegistryLite, readTag)) {
                            continue;
                        }
                        i = 1;
                    } catch (InvalidProtocolBufferException e) {
                        // IO failures are wrapped in unchecked exceptions because dynamicMethod
                        // declares no checked ones.
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            // No declared fields exist to visit, so a merge through the visitor leaves this
            // message as it is.
            GeneratedMessageLite$Visitor generatedMessageLite$Visitor = (GeneratedMessageLite$Visitor) obj;
            FeedActionPayloadProto$FeedActionPayload other = (FeedActionPayloadProto$FeedActionPayload) obj2;
            return this;
        }
        // Memoized state: 1 = initialized, 0 = not initialized, -1 = not yet checked.
        byte memoized = this.memoizedIsInitialized;
        if (memoized == 1) {
            // A non-null result means initialized; DEFAULT_INSTANCE serves only as that non-null
            // marker.
            return DEFAULT_INSTANCE;
        }
        if (memoized == 0) {
            return null;
        }
        // The Boolean argument says whether to cache the result. For example, a true call with
        // uninitialized extensions stores 0, so every later call returns null without checking
        // again.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        boolean initialized = true;
        if (!extensionsAreInitialized()) {
            initialized = false;
        }
        if (booleanValue) {
            byte state = 0;
            if (initialized) {
                state = 1;
            }
            this.memoizedIsInitialized = state;
        }
        if (initialized) {
            return DEFAULT_INSTANCE;
        }
        return null;
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. For example, 10 bytes of extensions plus 4 bytes of unknown
        // fields gives 14, which is cached.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int extensionsSerializedSize = extensionsSerializedSize() + 0;
        int serializedSize = this.unknownFields.getSerializedSize() + extensionsSerializedSize;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // 536870912 is 2^29, one above the largest protobuf field number, so all extensions are
        // written before the unknown fields. This matches the two parts summed in
        // getSerializedSize.
        newExtensionWriter().writeUntil(536870912, codedOutputStream);
        this.unknownFields.writeTo(codedOutputStream);
    }
}
