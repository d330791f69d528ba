/*
 * Holds one gradient color stop, a color value and a position, both carried as fixed 32-bit
 * fields, and implements the protobuf lite hooks for the message. The runtime calls dynamicMethod
 * with an operation whose ordinal selects merging, stream parsing, freezing, instance or builder
 * creation, or the shared parser. Parsing and merging set bits in bitField0_, and
 * getSerializedSize and writeTo emit only the fields whose bits are set. getSerializedSize caches
 * its result in memoizedSerializedSize, so it and writeTo must agree field for field.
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
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class GradientsProto$ColorStop extends GeneratedMessageLite<GradientsProto$ColorStop, GradientsProto$ColorStop$Builder> implements MessageLiteOrBuilder {
    /**
     * Shared empty instance, frozen in the static block, returned by the first and the unmatched
     * cases of dynamicMethod and used as the prototype for the parser.
     */
    public static final GradientsProto$ColorStop DEFAULT_INSTANCE = new GradientsProto$ColorStop();
    /**
     * Built lazily by the parser case under a class lock; volatile so a thread that reads it as
     * non-null also sees a fully built parser.
     */
    public static volatile Parser<GradientsProto$ColorStop> PARSER;
    /**
     * Presence bits: 1 marks color_ as set, 2 marks positionPercent_; a field whose bit is clear
     * is neither written nor counted in the size.
     */
    public int bitField0_;
    public int color_;
    public int positionPercent_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        boolean done = false;
        // Dispatch is by enum ordinal, so these case numbers depend on the declaration order of
        // the operation enum; cases that break out return the default instance at the end.
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                GradientsProto$ColorStop other = (GradientsProto$ColorStop) arg1;
                // The visitor decides each result from both presence flags and both values; for a
                // merge, a field present in other is taken from other.
                this.color_ = visitor.visitInt((this.bitField0_ & 1) == 1, this.color_, (other.bitField0_ & 1) == 1, other.color_);
                this.positionPercent_ = visitor.visitInt((this.bitField0_ & 2) == 2, this.positionPercent_, (other.bitField0_ & 2) == 2, other.positionPercent_);
                // Presence bits are combined only for a merge, so a field set on either side stays
                // marked; other visitors leave the bits untouched.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                // Reads tag by tag until a zero tag, which marks the end of input, or a tag that
                // parseUnknownField declines.
                while (!done) {
                    try {
                        try {
                            int readTag = codedInputStream.readTag();
                            if (readTag == 0) {
                                done = true;
                            } else if (readTag == 13) {
                                // Tag 13 is field 1 with wire type 5, a fixed 32-bit value: (1 <<
                                // 3) | 5 = 13; a repeated occurrence overwrites the earlier color.
                                this.bitField0_ |= 1;
                                this.color_ = codedInputStream.readRawLittleEndian32();
                            } else if (readTag == 21) {
                                // Tag 21 is field 2 as fixed32: (2 << 3) | 5 = 21.
                                this.bitField0_ |= 2;
                                this.positionPercent_ = codedInputStream.readRawLittleEndian32();
                            } else if (!parseUnknownField(readTag, codedInputStream)) {
                                // parseUnknownField returned false, so parsing ends; tags it
                                // accepted are kept as unknown fields and written back by writeTo.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so parse errors leave
                            // wrapped in RuntimeException; a plain IOException is first turned
                            // into an InvalidProtocolBufferException with the same message.
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                        }
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                break;
            case 3:
                // Nothing to freeze: both fields are primitives.
                return null;
            case 4:
                return new GradientsProto$ColorStop();
            case 5:
                return new GradientsProto$ColorStop$Builder(null);
            case 6:
                break;
            case 7:
                // Double-checked locking: the second read under the lock keeps two threads from
                // each creating and publishing a parser.
                Parser<GradientsProto$ColorStop> parser = PARSER;
                if (parser == null) {
                    synchronized (GradientsProto$ColorStop.class) {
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
        // -1 means not yet computed; once cached, the value is returned on later calls without
        // looking at the fields again.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        // Each present field costs 5 bytes, a one-byte tag plus four data bytes, so a stop with
        // both fields set is 10 bytes plus any unknown fields.
        int size = (this.bitField0_ & 1) == 1 ? 0 + CodedOutputStream.computeFixed32Size(1, this.color_) : 0;
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeFixed32Size(2, this.positionPercent_);
        }
        int serializedSize = size + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override // com.google.protobuf.MessageLite
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields are written in field-number order, matching the size counted above; unknown
        // fields kept from parsing come last.
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeFixed32(1, this.color_);
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeFixed32(2, this.positionPercent_);
        }
        this.unknownFields.writeTo(codedOutputStream);
    }
}
