/*
 * Holds one optional enum field, actionType_, whose presence is tracked by bit 1 of bitField0_,
 * and implements the protobuf-lite message contract through dynamicMethod, which the library
 * dispatches to for new instances and builders, visitor-based merging, stream parsing and the
 * parser itself. getSerializedSize and writeTo encode the same field under the same presence test,
 * so the memoized size matches the bytes written. Unrecognized fields, and enum numbers the
 * ActionType lookup rejects, go into the library's unknownFields and are written back out after
 * the known field.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class FeedActionQueryDataProto$Action
        extends GeneratedMessageLite<FeedActionQueryDataProto$Action, FeedActionQueryDataProto$Action$Builder>
        implements MessageLiteOrBuilder {
    /**
     * Shared prototype returned for GET_DEFAULT_INSTANCE and passed to the builder and parser; the
     * static block freezes it during class initialization.
     */
    public static final FeedActionQueryDataProto$Action DEFAULT_INSTANCE =
            new FeedActionQueryDataProto$Action();
    /**
     * Raw enum number that counts as set only when bit 1 of bitField0_ is on, so a value here with
     * the bit off is neither sized nor written.
     */
    public int actionType_;
    public int bitField0_;
    /**
     * Created lazily under GET_PARSER; volatile so the unlocked null check sees a fully built
     * parser published by another thread.
     */
    public static volatile Parser<FeedActionQueryDataProto$Action> PARSER;

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(
            GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        Parser<FeedActionQueryDataProto$Action> parser;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new FeedActionQueryDataProto$Action();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                // The null argument fills the builder constructor's unused marker parameter.
                return new FeedActionQueryDataProto$Action$Builder(null);
            case VISIT:
                // Copies or merges field by field from other; the visitor receives both presence
                // flags, and under the merge visitor other's value replaces this one when other
                // has it set.
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                FeedActionQueryDataProto$Action other = (FeedActionQueryDataProto$Action) arg1;
                this.actionType_ =
                        visitor.visitInt(
                                (this.bitField0_ & 1) == 1,
                                this.actionType_,
                                (other.bitField0_ & 1) == 1,
                                other.actionType_);
                // Presence bits are combined only when merging, so a field set in either message
                // stays marked as set afterward.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                // Reads tags into this instance in place until the end of input (tag 0) or an
                // end-group tag stops the loop.
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int readTag = codedInputStream.readTag();
                            if (readTag == 0) {
                                done = true;
                            } else if (readTag == 8) {
                                int readRawVarint32 = codedInputStream.readRawVarint32();
                                // Unknown enum values are kept as unknown fields.
                                if (ActionTypeProto$ActionType.forNumber(readRawVarint32) == null) {
                                    super.mergeVarintField(1, readRawVarint32);
                                } else {
                                    this.bitField0_ |= 1;
                                    this.actionType_ = readRawVarint32;
                                }
                            } else if (!parseUnknownField(readTag, codedInputStream)) {
                                // Reached when parseUnknownField returns false at an end-group
                                // tag; any other unrecognized field is stored in unknownFields and
                                // the loop continues.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse failures leave as an unchecked RuntimeException; a plain
                            // IOException is first wrapped as InvalidProtocolBufferException
                            // carrying its message.
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()));
                        }
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                // The return value is not the parsed data; the fields were written into this
                // instance.
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the lock is taken only while PARSER is still null, and
                // the second check stops a racing thread from replacing a parser another thread
                // already stored.
                if (PARSER == null) {
                    synchronized (FeedActionQueryDataProto$Action.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                        parser = PARSER;
                    }
                    return parser;
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public int getSerializedSize() {
        // -1 marks no cached size; once stored the value is reused, so fields must not change
        // after the first call.
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        int size = 0;
        if ((this.bitField0_ & 1) == 1) {
            // computeEnumSize counts the same varint that writeInt32 emits in writeTo; for
            // actionType_ 3 that is one tag byte plus one value byte, 2 bytes.
            size = 0 + CodedOutputStream.computeEnumSize(1, this.actionType_);
        }
        int serializedSize = this.unknownFields.getSerializedSize() + size;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Same presence test as getSerializedSize, so the bytes written match the memoized size.
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeInt32(1, this.actionType_);
        }
        this.unknownFields.writeTo(codedOutputStream);
    }

    static {
        // Marks the shared default immutable when the class is initialized.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
