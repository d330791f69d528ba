/*
 * Represents a message that declares no fields of its own, so its whole content is extensions and
 * unknown fields. dynamicMethod carries the protobuf-lite operations: parsing sends every tag to
 * parseUnknownField, the visitor case returns the message unchanged, and the freezing case has no
 * list to freeze. The initialization check depends only on the extensions and is cached in
 * memoizedIsInitialized. getSerializedSize and writeTo count and write the extensions and then the
 * unknown fields, in the same order.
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

public final class ElementsProto$HostBindingData extends GeneratedMessageLite$ExtendableMessage<ElementsProto$HostBindingData, ElementsProto$HostBindingData$Builder> implements MessageLiteOrBuilder {
    public static final ElementsProto$HostBindingData DEFAULT_INSTANCE;
    public static volatile Parser<ElementsProto$HostBindingData> PARSER;
    /**
     * Cached initialization result: -1 means not yet computed, 0 means not initialized and 1 means
     * initialized.
     */
    public byte memoizedIsInitialized = -1;

    static {
        ElementsProto$HostBindingData defaultInstance = new ElementsProto$HostBindingData();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object firstArgument, Object secondArgument) {
        switch (methodToInvoke.ordinal()) {
            case 4:
                return new ElementsProto$HostBindingData();
            case 0:
                // Initialization check; the argument tells whether to memoize the result.
                byte memoized = this.memoizedIsInitialized;
                if (memoized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (memoized == 0) {
                    return null;
                }
                boolean booleanValue = ((Boolean) firstArgument).booleanValue();
                // With no fields, the extensions alone decide the result.
                if (!extensionsAreInitialized()) {
                    if (booleanValue) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                }
                if (booleanValue) {
                    this.memoizedIsInitialized = (byte) 1;
                }
                return DEFAULT_INSTANCE;
            case 3:
                // No repeated fields exist, so there is nothing to freeze.
                return null;
            case 5:
                return new ElementsProto$HostBindingData$Builder(null);
            case 1:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) firstArgument;
                ElementsProto$HostBindingData other = (ElementsProto$HostBindingData) secondArgument;
                // No declared fields to visit, so the arguments are not used and the message is
                // returned as is.
                return this;
            case 2:
                CodedInputStream codedInputStream = (CodedInputStream) firstArgument;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) secondArgument;
                boolean done = false;
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            // Every tag is treated as an extension or an unknown field; a false
                            // result, as for an end-group tag, ends parsing.
                            if (parseUnknownField((ElementsProto$HostBindingData) getDefaultInstanceForType(), codedInputStream, extensionRegistryLite, readTag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as unchecked exceptions; a plain IOException is first
                        // turned into an InvalidProtocolBufferException that carries only its
                        // message.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // Double-checked lazy creation: the volatile field lets readers skip the lock once
                // the parser exists.
                if (PARSER == null) {
                    synchronized (ElementsProto$HostBindingData.class) {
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
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        // The size is the extensions plus the unknown fields, cached after the first call.
        int size = extensionsSerializedSize();
        return this.memoizedSerializedSize = unknownFields.getSerializedSize() + size;
    }

    @Override
    public void writeTo(CodedOutputStream stream) throws IOException {
        // 2^29 is above every legal field number, so all extensions are written before the unknown
        // fields.
        newExtensionWriter().writeUntil(536870912, stream);
        unknownFields.writeTo(stream);
    }

    public static Parser<ElementsProto$HostBindingData> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
