/*
 * Holds an optional float score in a lite protobuf message that also accepts extensions. The base
 * class routes every message operation through dynamicMethod, which checks extension
 * initialization, merges from another instance, parses the wire format, and hands out new
 * instances, builders and a lazily created parser. Presence of the score is tracked by bit 1 of
 * bitField0_. getSerializedSize and writeTo emit the score only when that bit is set, then the
 * extensions, then any unknown fields kept from parsing.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$ExtendableMessage;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class StreamStructureProto$BasicLoggingMetadata extends GeneratedMessageLite$ExtendableMessage<StreamStructureProto$BasicLoggingMetadata, StreamStructureProto$BasicLoggingMetadata$Builder> implements MessageLiteOrBuilder {
    /**
     * Immutable empty instance built once in the static block; builders, the parser and
     * extension-aware parsing all start from it.
     */
    public static final StreamStructureProto$BasicLoggingMetadata DEFAULT_INSTANCE;
    /**
     * Created lazily in dynamicMethod under a class lock; it is volatile so the unlocked null test
     * sees a fully built parser.
     */
    public static volatile Parser<StreamStructureProto$BasicLoggingMetadata> PARSER;
    /**
     * Presence bits: bit value 1 means score_ was set by parsing or merging.
     */
    public int bitField0_;
    public float score_;
    /**
     * Cached initialization result: -1 not yet checked, 0 not initialized, 1 initialized.
     */
    public byte memoizedIsInitialized = -1;

    static {
        StreamStructureProto$BasicLoggingMetadata defaultInstance = new StreamStructureProto$BasicLoggingMetadata();
        DEFAULT_INSTANCE = defaultInstance;
        // Marked immutable inside the static block, before any other code can reach it through
        // DEFAULT_INSTANCE.
        defaultInstance.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        GeneratedMessageLite$Visitor visitor;
        StreamStructureProto$BasicLoggingMetadata other;
        CodedInputStream input;
        ExtensionRegistryLite extensionRegistry;
        boolean done;
        int tag;
        // Ordinals: 0 initialization check, 1 visit/merge, 2 parse from stream, 3 make immutable,
        // 4 new instance, 5 new builder, 6 default instance, 7 parser.
        switch (method.ordinal()) {
            // A cached answer is returned without reading arg0; a non-null result (the default
            // instance) means initialized and null means not.
            case 0: {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                // arg0 says whether to store the answer; when it is false, the check is repeated
                // on every call.
                boolean shouldMemoize = (Boolean) arg0;
                // There are no required fields of its own, so the extensions alone decide the
                // result.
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
                other = (StreamStructureProto$BasicLoggingMetadata) arg1;
                // Bit 1 on each side gives the visitor the score's presence flags, and the visitor
                // picks the resulting value from both values and both flags.
                this.score_ = visitor.visitFloat((this.bitField0_ & 1) == 1, this.score_, (other.bitField0_ & 1) == 1, other.score_);
                // Only a merge changes presence: OR-ing the bits keeps the score marked set if
                // either side had it, e.g. 0 | 1 = 1.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                input = (CodedInputStream) arg0;
                extensionRegistry = (ExtensionRegistryLite) arg1;
                done = false;
                while (!done) {
                    try {
                        tag = input.readTag();
                        // Tag 0 means the input is exhausted.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 21) {
                            this.bitField0_ |= 1;
                            this.score_ = input.readFloat();
                        } else if (!parseUnknownField((StreamStructureProto$BasicLoggingMetadata) getDefaultInstanceForType(), input, extensionRegistry, tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures leave dynamicMethod as unchecked exceptions; plain I/O
                        // errors are first wrapped as InvalidProtocolBufferException, so the cause
                        // always has that type.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            case 3:
                // Nothing beyond the base state needs freezing, because the only field is a
                // primitive.
                return null;
            case 4:
                return new StreamStructureProto$BasicLoggingMetadata();
            case 5:
                return new StreamStructureProto$BasicLoggingMetadata$Builder(null);
            case 6:
                // Breaks out so that the default instance is returned after the switch, as the
                // parse case also does.
                break;
            case 7:
                // Double-checked locking: the unsynchronized test skips the lock once the parser
                // exists, and the second test stops two threads from each creating one.
                if (PARSER == null) {
                    synchronized (StreamStructureProto$BasicLoggingMetadata.class) {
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
        // -1 marks the size as not yet computed; after the first computation, calls return the
        // cached value.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        if ((this.bitField0_ & 1) == 1) {
            // A float field costs one tag byte plus four data bytes, so a set score adds 5.
            size = 0 + CodedOutputStream.computeFloatSize(2, this.score_);
        } else {
            size = 0;
        }
        // Extensions and preserved unknown fields count toward the size too, matching what writeTo
        // emits.
        size = size + extensionsSerializedSize();
        size = size + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter extensionWriter = newExtensionWriter();
        if ((this.bitField0_ & 1) == 1) {
            output.writeFloat(2, this.score_);
        }
        // 536870912 is 1 << 29, one above the largest legal field number, so every extension is
        // written here.
        extensionWriter.writeUntil(536870912, output);
        // Unknown fields from parsing come last, so unrecognized data survives a parse and write
        // round trip.
        this.unknownFields.writeTo(output);
    }
}
