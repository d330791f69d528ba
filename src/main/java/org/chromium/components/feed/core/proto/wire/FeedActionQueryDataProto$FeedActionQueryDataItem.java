/*
 * Holds four optional int32 fields numbered 1 to 4, idIndex_, contentDomainIndex_, tableIndex_ and
 * semanticPropertiesIndex_, whose presence is tracked by bits 1, 2, 4 and 8 of bitField0_.
 * dynamicMethod parses each field from its varint tag and sets the matching bit, merges through a
 * visitor that sees both messages' presence flags, and lazily builds the shared parser.
 * getSerializedSize and writeTo test the same bits in the same order, so the memoized size equals
 * the bytes written, and an unset field contributes nothing even if its int holds a value.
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

public final class FeedActionQueryDataProto$FeedActionQueryDataItem
        extends GeneratedMessageLite<FeedActionQueryDataProto$FeedActionQueryDataItem, FeedActionQueryDataProto$FeedActionQueryDataItem$Builder>
        implements MessageLiteOrBuilder {
    public static final FeedActionQueryDataProto$FeedActionQueryDataItem DEFAULT_INSTANCE =
            new FeedActionQueryDataProto$FeedActionQueryDataItem();
    /**
     * Presence mask: 1 for idIndex_, 2 for contentDomainIndex_, 4 for tableIndex_, 8 for
     * semanticPropertiesIndex_; a field is sized and written only when its bit is on.
     */
    public int bitField0_;
    public int contentDomainIndex_;
    public int idIndex_;
    public static volatile Parser<FeedActionQueryDataProto$FeedActionQueryDataItem> PARSER;
    public int semanticPropertiesIndex_;
    public int tableIndex_;

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(
            GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        Parser<FeedActionQueryDataProto$FeedActionQueryDataItem> parser;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new FeedActionQueryDataProto$FeedActionQueryDataItem();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                // The null argument fills the builder constructor's unused marker parameter.
                return new FeedActionQueryDataProto$FeedActionQueryDataItem$Builder(null);
            case VISIT:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                FeedActionQueryDataProto$FeedActionQueryDataItem other = (FeedActionQueryDataProto$FeedActionQueryDataItem) arg1;
                // Each field goes to the visitor with both has-flags; under the merge visitor
                // other's value replaces this one only where other has its bit set.
                this.idIndex_ =
                        visitor.visitInt(
                                (this.bitField0_ & 1) == 1,
                                this.idIndex_,
                                (other.bitField0_ & 1) == 1,
                                other.idIndex_);
                this.contentDomainIndex_ =
                        visitor.visitInt(
                                (this.bitField0_ & 2) == 2,
                                this.contentDomainIndex_,
                                (other.bitField0_ & 2) == 2,
                                other.contentDomainIndex_);
                this.tableIndex_ =
                        visitor.visitInt(
                                (this.bitField0_ & 4) == 4,
                                this.tableIndex_,
                                (other.bitField0_ & 4) == 4,
                                other.tableIndex_);
                this.semanticPropertiesIndex_ =
                        visitor.visitInt(
                                (this.bitField0_ & 8) == 8,
                                this.semanticPropertiesIndex_,
                                (other.bitField0_ & 8) == 8,
                                other.semanticPropertiesIndex_);
                // Presence bits are combined only when merging, so a field set in either message
                // stays marked as set afterward.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int readTag = codedInputStream.readTag();
                            if (readTag != 0) {
                                // Tags 8, 16, 24 and 32 are fields 1 to 4 with varint wire type,
                                // (n << 3) | 0; a field seen twice keeps the last value read.
                                if (readTag == 8) {
                                    this.bitField0_ |= 1;
                                    this.idIndex_ = codedInputStream.readRawVarint32();
                                } else if (readTag == 16) {
                                    this.bitField0_ |= 2;
                                    this.contentDomainIndex_ = codedInputStream.readRawVarint32();
                                } else if (readTag == 24) {
                                    this.bitField0_ |= 4;
                                    this.tableIndex_ = codedInputStream.readRawVarint32();
                                } else if (readTag == 32) {
                                    this.bitField0_ |= 8;
                                    this.semanticPropertiesIndex_ = codedInputStream.readRawVarint32();
                                } else if (!parseUnknownField(readTag, codedInputStream)) {
                                    // Reached when parseUnknownField returns false at an end-group
                                    // tag; any other unrecognized field is stored in unknownFields
                                    // and parsing continues.
                                    done = true;
                                }
                            } else {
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
                // The parsed data lives in this instance; the returned default is not the result.
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the class so at most one parser is stored, even when
                // threads race on the first call.
                if (PARSER == null) {
                    synchronized (FeedActionQueryDataProto$FeedActionQueryDataItem.class) {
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
            // computeInt32Size counts tag plus varint: idIndex_ 5 takes 2 bytes, 300 takes 3, and
            // a negative value takes 11 because int32 negatives are sign-extended to 10 varint
            // bytes.
            size = 0 + CodedOutputStream.computeInt32Size(1, this.idIndex_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeInt32Size(2, this.contentDomainIndex_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeInt32Size(3, this.tableIndex_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeInt32Size(4, this.semanticPropertiesIndex_);
        }
        int serializedSize = this.unknownFields.getSerializedSize() + size;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields are written in number order under the same bit tests as getSerializedSize, then
        // unknown fields.
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeInt32(1, this.idIndex_);
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeInt32(2, this.contentDomainIndex_);
        }
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.writeInt32(3, this.tableIndex_);
        }
        if ((this.bitField0_ & 8) == 8) {
            codedOutputStream.writeInt32(4, this.semanticPropertiesIndex_);
        }
        this.unknownFields.writeTo(codedOutputStream);
    }

    static {
        // Marks the shared default immutable when the class is initialized.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
