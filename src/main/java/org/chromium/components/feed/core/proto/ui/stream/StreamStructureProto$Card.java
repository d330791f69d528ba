/*
 * Represents a Card message that has no fields of its own; its content lives only in extensions
 * and preserved unknown fields. The static block creates the immutable default instance and then
 * registers Card as singular message extension 185431438 on Feature messages, so a Feature can
 * carry a Card. dynamicMethod answers the base class's operation requests. Parsing sends every tag
 * to the extension-aware unknown-field parser, and sizing and writing cover only extensions and
 * unknown fields.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$ExtendableMessage;
import com.google.protobuf.GeneratedMessageLite$GeneratedExtension;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat$FieldType;

import java.io.IOException;

import org.chromium.components.feed.core.proto.wire.FeatureProto$Feature;

public final class StreamStructureProto$Card extends GeneratedMessageLite$ExtendableMessage<StreamStructureProto$Card, StreamStructureProto$Card$Builder> implements MessageLiteOrBuilder {
    public static final StreamStructureProto$Card DEFAULT_INSTANCE;
    /**
     * Extension descriptor through which a Feature message holds a Card; its default value is
     * Card's default instance.
     */
    public static final GeneratedMessageLite$GeneratedExtension<FeatureProto$Feature, StreamStructureProto$Card> cardExtension;
    public static volatile Parser<StreamStructureProto$Card> PARSER;
    public byte memoizedIsInitialized = -1;

    static {
        StreamStructureProto$Card defaultInstance = new StreamStructureProto$Card();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
        // This must run after DEFAULT_INSTANCE is assigned, because the descriptor takes that
        // instance both as its default value and as its message prototype.
        cardExtension = GeneratedMessageLite.newSingularGeneratedExtension(FeatureProto$Feature.DEFAULT_INSTANCE, DEFAULT_INSTANCE, DEFAULT_INSTANCE, null, 185431438, WireFormat$FieldType.MESSAGE, StreamStructureProto$Card.class);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        GeneratedMessageLite$Visitor visitor;
        StreamStructureProto$Card other;
        CodedInputStream input;
        ExtensionRegistryLite extensionRegistry;
        boolean done;
        int tag;
        // Ordinals: 0 initialization check, 1 visit/merge, 2 parse from stream, 3 make immutable,
        // 4 new instance, 5 new builder, 6 default instance, 7 parser.
        switch (method.ordinal()) {
            // The message is initialized only if all of its extensions are. A stored 1 or 0 skips
            // the check, and arg0 decides whether a fresh result is stored.
            case 0: {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                boolean shouldMemoize = (Boolean) arg0;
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
            case 1:
                visitor = (GeneratedMessageLite$Visitor) arg0;
                other = (StreamStructureProto$Card) arg1;
                // With no declared fields there is nothing to visit, so the visitor is never
                // called.
                return this;
            case 2:
                input = (CodedInputStream) arg0;
                extensionRegistry = (ExtensionRegistryLite) arg1;
                done = false;
                while (!done) {
                    try {
                        tag = input.readTag();
                        // Every tag, extensions included, goes to the extension-aware parser. The
                        // loop stops at end of input (tag 0) or when that parser returns false.
                        if (tag == 0 || !parseUnknownField((StreamStructureProto$Card) getDefaultInstanceForType(), input, extensionRegistry, tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are rethrown unchecked; an I/O error is wrapped as
                        // InvalidProtocolBufferException first.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            case 3:
                // There are no lists or nested fields of its own to freeze.
                return null;
            case 4:
                return new StreamStructureProto$Card();
            case 5:
                return new StreamStructureProto$Card$Builder(null);
            case 6:
                // Breaks out so that the default instance is returned after the switch.
                break;
            case 7:
                // Double-checked locking on the volatile field creates at most one parser, even
                // when several threads race.
                if (PARSER == null) {
                    synchronized (StreamStructureProto$Card.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // The size is just extensions plus unknown fields. With neither present it is 0, and that
        // 0 is cached, since only -1 means not computed.
        size = 0 + extensionsSerializedSize();
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // The bound 536870912 (1 << 29) lies above every legal field number, so all extensions are
        // written, followed by unknown fields.
        newExtensionWriter().writeUntil(536870912, output);
        this.unknownFields.writeTo(output);
    }
}
