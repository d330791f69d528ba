/*
 * Defines an extendable protobuf-lite message with no declared fields, so its content is made up
 * only of extensions and unknown fields. The runtime drives it through dynamicMethod, whose switch
 * on the requested operation does one of several jobs: it checks initialization, parses a stream,
 * creates instances and builders, or hands out a lazily built shared parser. A static default
 * instance is frozen at class load and serves as the starting point for the builder and the
 * parser. getSerializedSize adds up the extension and unknown-field parts, and writeTo writes them
 * out.
 */
package org.chromium.components.feed.core.proto.wire;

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

/**
 * Lite (Light Runtime) proto class carrying only extensions and unknown fields.
 */
public final class ActionPayloadProto$ActionPayload
        extends GeneratedMessageLite$ExtendableMessage<ActionPayloadProto$ActionPayload,
        ActionPayloadProto$ActionPayload$Builder> implements MessageLiteOrBuilder {

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        boolean done = false;
        // Each case is chosen by the ordinal of the requested operation; cases that break drop out
        // to return the default instance, and any unlisted ordinal throws
        // UnsupportedOperationException.
        switch (method.ordinal()) {
            case 0: {
                // Initialization check, optionally memoized.
                byte isInitialized = memoizedIsInitialized;
                // A non-null result means initialized and null means not; for example, a call with
                // true on a message whose extensions are incomplete stores 0, so later calls
                // return null without checking again.
                if (isInitialized == 1) return DEFAULT_INSTANCE;
                if (isInitialized == 0) return null;

                // arg0 says whether the outcome may be cached; with false the check runs again on
                // the next call.
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                if (!extensionsAreInitialized()) {
                    if (shouldMemoize) {
                        memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (shouldMemoize) {
                    memoizedIsInitialized = 1;
                }
                return DEFAULT_INSTANCE;
            }
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                ActionPayloadProto$ActionPayload other = (ActionPayloadProto$ActionPayload) arg1;
                return this;
            }
            case 2: {
                // Reads the stream; every tag is kept as an unknown field or extension.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                while (!done) {
                    try {
                        // A tag of 0 marks the end of input, and parseUnknownField returns false
                        // on a tag that ends the message; either one stops the loop, while every
                        // other tag is stored and reading continues.
                        int tag = input.readTag();
                        if (tag != 0
                                && parseUnknownField(
                                        (ActionPayloadProto$ActionPayload) getDefaultInstanceForType(),
                                        input, extensionRegistry, tag)) {
                            continue;
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures leave as unchecked exceptions, and plain I/O errors are
                        // first wrapped as InvalidProtocolBufferException so callers always find
                        // that type as the cause.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            }
            case 3:
                return null;
            case 4:
                return new ActionPayloadProto$ActionPayload();
            case 5:
                return new ActionPayloadProto$ActionPayload$Builder(null);
            case 6:
                break;
            case 7: {
                Parser<ActionPayloadProto$ActionPayload> parser = PARSER;
                // The volatile PARSER is read once without the lock and again inside it, so
                // concurrent first calls build only one parser and later calls skip the lock.
                if (parser == null) {
                    synchronized (ActionPayloadProto$ActionPayload.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                new GeneratedMessageLite$DefaultInstanceBasedParser<ActionPayloadProto$ActionPayload>(
                                    DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the shared parser that dynamicMethod creates on first request.
     */
    public static Parser<ActionPayloadProto$ActionPayload> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final ActionPayloadProto$ActionPayload DEFAULT_INSTANCE =
            new ActionPayloadProto$ActionPayload();
    static {
        // Frozen once at class load, before the builder or parser can use it as their starting
        // point.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static volatile Parser<ActionPayloadProto$ActionPayload> PARSER;

    /**
     * -1 means not yet checked, 0 not initialized and 1 initialized; only the first case of
     * dynamicMethod sets it.
     */
    public byte memoizedIsInitialized = -1;

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // memoizedSerializedSize is -1 until computed; for example, 5 bytes of extensions plus 3
        // of unknown fields gives 8, which later calls return directly.
        if (size != -1) return size;

        size = 0;
        size += extensionsSerializedSize();
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
        // Writes only the extensions whose field numbers are below 3, in order, and then the
        // unknown fields kept during parsing.
        newExtensionWriter().writeUntil(3, output);

        unknownFields.writeTo(output);
    }
}
