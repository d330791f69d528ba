/*
 * Holds a protobuf lite message with one repeated field of content messages (field 1) plus
 * extensions and unknown fields. dynamicMethod's stream case appends each content read, writeTo
 * emits them in list order followed by extensions and unknown fields, and getSerializedSize
 * computes and caches the matching byte count. The immutable DEFAULT_INSTANCE is shared by the
 * parser, the builder and the initialization check's success result.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$ExtendableMessage;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;

import java.io.IOException;

public final class ElementsProto$ElementStack extends GeneratedMessageLite$ExtendableMessage<ElementsProto$ElementStack, ElementsProto$ElementStack$Builder> implements MessageLiteOrBuilder {
    public static volatile Parser<ElementsProto$ElementStack> PARSER;
    /**
     * Empty shared instance frozen in the static block; it must not be parsed into or changed.
     */
    public static final ElementsProto$ElementStack DEFAULT_INSTANCE = new ElementsProto$ElementStack();
    /**
     * -1 unknown, 0 not initialized, 1 initialized; written only when the caller asks for
     * memoization.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Shared empty list until the first parsed element, when mutableCopy gives this message its
     * own list.
     */
    public Internal$ProtobufList<ElementsProto$Content> contents_ = (Internal$ProtobufList<ElementsProto$Content>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke.ordinal()) {
            case 4:
                return new ElementsProto$ElementStack();
            // Returns DEFAULT_INSTANCE for success and null for failure; each content element is
            // checked before extensions, and the first failure ends the check.
            case 0:
                // Initialization check; arg0 tells whether the result is memoized.
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                boolean booleanValue = ((Boolean) arg0).booleanValue();
                for (int i = 0; i < this.contents_.size(); i++) {
                    if (!this.contents_.get(i).isInitialized()) {
                        if (booleanValue) {
                            this.memoizedIsInitialized = (byte) 0;
                        }
                        return null;
                    }
                }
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
                // Makes the message immutable.
                ((AbstractProtobufList) this.contents_).isMutable = false;
                return null;
            case 5:
                return new ElementsProto$ElementStack$Builder(null);
            case 1:
                // Visits the fields of another message.
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                ElementsProto$ElementStack other = (ElementsProto$ElementStack) arg1;
                // Only the list is visited; this message has no presence bits to merge.
                this.contents_ = visitor.visitList(this.contents_, other.contents_);
                return this;
            case 2:
                // Merges fields read from a stream.
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            // Tag 10 is field 1 with length-delimited wire type, (1 << 3) | 2; any
                            // other nonzero tag goes to the unknown-field path, whose false return
                            // ends the loop.
                            if (readTag != 10) {
                                if (!parseUnknownField((ElementsProto$ElementStack) getDefaultInstanceForType(), codedInputStream, extensionRegistryLite, readTag)) {
                                    done = true;
                                }
                            } else {
                                // The list may still be the shared empty list or one frozen by
                                // makeImmutable, so it is copied before the add.
                                if (!((AbstractProtobufList) this.contents_).isMutable) {
                                    this.contents_ = GeneratedMessageLite.mutableCopy(this.contents_);
                                }
                                this.contents_.add((ElementsProto$Content) codedInputStream.readMessage(ElementsProto$Content.parser(), extensionRegistryLite));
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // I/O errors become protocol buffer errors inside an unchecked exception,
                        // like parse errors above.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()));
                    }
                }
                break;
            case 6:
                break;
            case 7:
                // Double-checked locking on the class with a volatile field, so concurrent callers
                // publish a single parser.
                if (PARSER == null) {
                    Class<ElementsProto$ElementStack> cls = ElementsProto$ElementStack.class;
                    synchronized (cls) {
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
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter newExtensionWriter = newExtensionWriter();
        for (int i = 0; i < this.contents_.size(); i++) {
            codedOutputStream.writeMessage(1, this.contents_.get(i));
        }
        // 536870912 is 2^29, beyond the largest legal field number, so all extensions are written
        // after the contents.
        newExtensionWriter.writeUntil(536870912, codedOutputStream);
        this.unknownFields.writeTo(codedOutputStream);
    }

    @Override
    public int getSerializedSize() {
        int memoizedSize = this.memoizedSerializedSize;
        // -1 means not yet computed; after the first call the cached total is returned without
        // walking the list.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        for (int i = 0; i < this.contents_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(1, this.contents_.get(i));
        }
        // Example: one content of 5 bytes costs 1 tag byte, 1 length byte and 5 bytes, 7 in all,
        // before extensions and unknown fields.
        int totalSize = size + extensionsSerializedSize() + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = totalSize;
        return totalSize;
    }

    public static Parser<ElementsProto$ElementStack> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
