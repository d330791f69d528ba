/*
 * Holds a linear gradient: a repeated list of color stops, a direction stored as an unsigned
 * varint, and a flag for reversing in right-to-left layouts. The stops list starts as the shared
 * empty list, is replaced by a mutable copy when the first stop is parsed, and is frozen by the
 * immutability case. dynamicMethod handles merging, stream parsing, instance and builder creation
 * and the shared parser, with bitField0_ tracking which scalar fields are present.
 * getSerializedSize and writeTo walk the fields in the same order, and the size is cached once
 * computed.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class GradientsProto$LinearGradient extends GeneratedMessageLite<GradientsProto$LinearGradient, GradientsProto$LinearGradient$Builder> implements MessageLiteOrBuilder {
    public static final GradientsProto$LinearGradient DEFAULT_INSTANCE = new GradientsProto$LinearGradient();
    public static volatile Parser<GradientsProto$LinearGradient> PARSER;
    /**
     * Bit 1 marks directionDeg_ present, bit 2 reverseForRtl_; stops need no bit, as an empty list
     * is written as nothing.
     */
    public int bitField0_;
    public int directionDeg_;
    public boolean reverseForRtl_;
    /**
     * Starts as the shared empty list, which is not modifiable; the parse path copies it before
     * the first add.
     */
    public Internal$ProtobufList<GradientsProto$ColorStop> stops_ = GeneratedMessageLite.emptyProtobufList();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        boolean done = false;
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                GradientsProto$LinearGradient other = (GradientsProto$LinearGradient) arg1;
                // The visitor combines the two stop lists; the scalars then follow their presence
                // bits as in the other messages.
                this.stops_ = visitor.visitList(this.stops_, other.stops_);
                this.directionDeg_ = visitor.visitInt((this.bitField0_ & 1) == 1, this.directionDeg_, (other.bitField0_ & 1) == 1, other.directionDeg_);
                this.reverseForRtl_ = visitor.visitBoolean((this.bitField0_ & 2) == 2, this.reverseForRtl_, (other.bitField0_ & 2) == 2, other.reverseForRtl_);
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                while (!done) {
                    try {
                        CodedInputStream codedInputStream = (CodedInputStream) arg0;
                        ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 10) {
                            // Tag 10 is field 1, length-delimited: (1 << 3) | 2 = 10. The list set
                            // at construction is not modifiable, so a mutable copy is made once
                            // and later stops append to it in wire order.
                            if (!this.stops_.isModifiable()) {
                                this.stops_ = GeneratedMessageLite.mutableCopy(this.stops_);
                            }
                            this.stops_.add(codedInputStream.readMessage(GradientsProto$ColorStop.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite));
                        } else if (readTag == 16) {
                            // Tag 16 is field 2 as a varint: (2 << 3) | 0 = 16; a negative value
                            // round-trips through its 5-byte varint form.
                            this.bitField0_ |= 1;
                            this.directionDeg_ = codedInputStream.readRawVarint32();
                        } else if (readTag == 24) {
                            // Tag 24 is field 3, a varint bool: (3 << 3) | 0 = 24; any nonzero
                            // value reads as true.
                            this.bitField0_ |= 2;
                            this.reverseForRtl_ = codedInputStream.readBool();
                        } else if (!parseUnknownField(readTag, codedInputStream)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            case 3:
                // Freezes the stops list so the finished message cannot be changed through it; the
                // scalars need nothing.
                this.stops_.makeImmutable();
                return null;
            case 4:
                return new GradientsProto$LinearGradient();
            case 5:
                return new GradientsProto$LinearGradient$Builder(null);
            case 6:
                break;
            case 7:
                Parser<GradientsProto$LinearGradient> parser = PARSER;
                if (parser == null) {
                    synchronized (GradientsProto$LinearGradient.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override // com.google.protobuf.MessageLite
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        // Each stop costs a one-byte tag, a varint length and the stop's own size; a stop with
        // both fields set is 10 bytes, so it adds 1 + 1 + 10 = 12.
        for (int index = 0; index < this.stops_.size(); index++) {
            size += CodedOutputStream.computeMessageSize(1, this.stops_.get(index));
        }
        if ((this.bitField0_ & 1) == 1) {
            // A direction of 90 fits one varint byte, giving 2 bytes with the tag; 180 needs two,
            // giving 3; a negative value takes five, giving 6.
            size += CodedOutputStream.computeUInt32Size(2, this.directionDeg_);
        }
        if ((this.bitField0_ & 2) == 2) {
            // The flag takes 2 bytes, tag plus one byte, whenever its bit is set, even when its
            // value is false.
            size += CodedOutputStream.computeBoolSize(3, this.reverseForRtl_);
        }
        int serializedSize = size + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    /**
     * Zero when no stops were parsed or merged in.
     */
    public int getStopsCount() {
        return this.stops_.size();
    }

    @Override // com.google.protobuf.MessageLite
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Each stop is written as its own field-1 entry in list order, then the scalars, then
        // unknown fields, the same order getSerializedSize counts them.
        for (int i = 0; i < this.stops_.size(); i++) {
            codedOutputStream.writeMessage(1, this.stops_.get(i));
        }
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeUInt32(2, this.directionDeg_);
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeBool(3, this.reverseForRtl_);
        }
        this.unknownFields.writeTo(codedOutputStream);
    }
}
