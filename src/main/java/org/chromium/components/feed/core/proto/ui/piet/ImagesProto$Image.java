/*
 * A protobuf lite message holding a repeated list of ImageSource messages as field 1, plus
 * extensions and unknown fields. Each per-message operation the GeneratedMessageLite base requests
 * goes through dynamicMethod, which switches on the operation's ordinal: initialization check,
 * visit, parse, freeze, new instance, new builder and parser lookup. The frozen DEFAULT_INSTANCE
 * is the template that builders and the parser start from. getSerializedSize caches its total, and
 * writeTo emits the same parts in the same order.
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

public final class ImagesProto$Image
        extends GeneratedMessageLite$ExtendableMessage<ImagesProto$Image, ImagesProto$Image$Builder>
        implements MessageLiteOrBuilder {
    /**
     * Created lazily by case 7 of dynamicMethod; volatile so the double-checked locking there
     * publishes a fully built parser.
     */
    public static volatile Parser<ImagesProto$Image> PARSER;
    public static final ImagesProto$Image DEFAULT_INSTANCE = new ImagesProto$Image();
    /**
     * Initialization cache: -1 not yet checked, 1 known initialized, 0 known not initialized.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Starts as the shared empty list; parsing swaps in a mutable copy before adding, and case 3
     * freezes it.
     */
    public Internal$ProtobufList<ImagesProto$ImageSource> sources_ = (Internal$ProtobufList<ImagesProto$ImageSource>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    static {
        // Freezes the shared default instance before any builder or parser is made from it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Parser<ImagesProto$Image> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the requested operation.
        switch (method.ordinal()) {
            case 0: {
                // Initialization check; arg0 tells whether to memoize the result.
                byte isInitialized = this.memoizedIsInitialized;
                // A non-null return means initialized and null means not, so the default instance
                // serves only as a non-null marker.
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                // Reached only when nothing is cached; with arg0 false the check below still runs
                // but its outcome is not stored.
                boolean shouldMemoize = (Boolean) arg0;
                // The message has no required fields of its own, so the outcome depends only on
                // the extensions.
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
                ImagesProto$Image other = (ImagesProto$Image) arg1;
                // The visitor combines the other message's list with this one, and this message is
                // returned.
                this.sources_ = visitor.visitList(this.sources_, other.sources_);
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads fields into this instance until tag 0 marks the end of input or
                // parseUnknownField returns false.
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a
                                // length-delimited ImageSource message.
                                if (tag == 10) {
                                    // The list may still be the shared empty list or a frozen one,
                                    // so it is copied before the first add.
                                    if (!((AbstractProtobufList) this.sources_).isMutable) {
                                        this.sources_ = GeneratedMessageLite.mutableCopy(this.sources_);
                                    }
                                    this.sources_.add(input.readMessage(ImagesProto$ImageSource.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                } else if (!parseUnknownField((ImagesProto$Image) getDefaultInstanceForType(), input, extensionRegistry, tag)) {
                                    done = true;
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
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
                ((AbstractProtobufList) this.sources_).isMutable = false;
                return null;
            case 4:
                return new ImagesProto$Image();
            case 5:
                return new ImagesProto$Image$Builder(null);
            case 6:
                break;
            case 7:
                // Check, lock, then check again, so racing threads create at most one parser.
                if (PARSER == null) {
                    synchronized (ImagesProto$Image.class) {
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

    /**
     * Returns the cached size when it is set; otherwise it sums every element as field 1, the
     * extensions and the unknown fields, then caches the total, so the cache holds only while the
     * message stays unchanged.
     */
    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        for (int i = 0; i < this.sources_.size(); i++) {
            // Example: a 10-byte element costs 1 tag byte, 1 length byte and 10 body bytes, 12 in
            // all.
            size2 += CodedOutputStream.computeMessageSize(1, this.sources_.get(i));
        }
        int size3 = extensionsSerializedSize() + size2;
        return this.memoizedSerializedSize = this.unknownFields.getSerializedSize() + size3;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // The writer is created before the fields are written so it can then emit the extensions
        // below the given bound.
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter extensionWriter = newExtensionWriter();
        for (int i = 0; i < this.sources_.size(); i++) {
            output.writeMessage(1, this.sources_.get(i));
        }
        extensionWriter.writeUntil(536870912, output);
        // Unknown fields go last, matching their place in getSerializedSize.
        this.unknownFields.writeTo(output);
    }
}
