/*
 * Holds a pair of optional int32 values, top as field 1 and bottom as field 2, as a protobuf-lite
 * message and converts it to and from the wire format. Each value has its own presence bit, so
 * writeTo, getSerializedSize and merging only act on values that were set. dynamicMethod is the
 * single entry the runtime uses for initialization checks, merging, parsing, new instances,
 * builders and the shared parser.
 */
package org.chromium.components.feed.core.proto.ui.action;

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

public final class FeedActionProto$Insets extends GeneratedMessageLite<FeedActionProto$Insets, FeedActionProto$Insets$Builder> implements MessageLiteOrBuilder {
    /**
     * Presence bits: 1 for top_, 2 for bottom_; a set field holding 0 is still written.
     */
    public int bitField0_;
    public int bottom_;
    /**
     * Shared empty message, returned as the default and also as the "initialized" answer.
     */
    public static final FeedActionProto$Insets DEFAULT_INSTANCE;
    /**
     * Built on first request; volatile so the double-checked lock in dynamicMethod publishes a
     * fully built parser.
     */
    public static volatile Parser<FeedActionProto$Insets> PARSER;
    public int top_;

    static {
        FeedActionProto$Insets defaultInstance = new FeedActionProto$Insets();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Example: top_ = 5 set and bottom_ unset writes only tag 8 then 5; bottom is left out
        // entirely.
        if ((this.bitField0_ & 1) == 1) {
            output.writeInt32(1, this.top_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeInt32(2, this.bottom_);
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; later calls return the cached size even if fields change
        // afterwards.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int fieldsSize = 0;
        if ((this.bitField0_ & 1) == 1) {
            fieldsSize = 0 + CodedOutputStream.computeInt32Size(1, this.top_);
        }
        if ((this.bitField0_ & 2) == 2) {
            // Example: top_ = 5 and bottom_ = 300 both set give 2 + 3 = 5 bytes (one tag byte
            // each, one varint byte for 5, two for 300); a negative value costs 10 varint bytes.
            fieldsSize += CodedOutputStream.computeInt32Size(2, this.bottom_);
        }
        int result = fieldsSize + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = result;
        return result;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                // No required fields, so the message is always initialized.
                return DEFAULT_INSTANCE;
            case 1: {
                // Visits every field of this message together with the one of arg1.
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                FeedActionProto$Insets other = (FeedActionProto$Insets) arg1;
                // Both presence flags go to the visitor, so when merging, a value set in other
                // overwrites this one and an unset one leaves it.
                this.top_ = visitor.visitInt((this.bitField0_ & 1) == 1, this.top_, (other.bitField0_ & 1) == 1, other.top_);
                this.bottom_ = visitor.visitInt((this.bitField0_ & 2) == 2, this.bottom_, (other.bitField0_ & 2) == 2, other.bottom_);
                // Presence bits are combined only on a real merge, so a value set on either side
                // stays marked as set.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                // Reads fields from the stream until its end or a tag that cannot be kept.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag 8 is field 1 as varint (1*8+0) and tag 16 is field 2 as varint
                        // (2*8+0); 0 ends the input.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.bitField0_ |= 1;
                            // A later occurrence of the same field overwrites the earlier value.
                            this.top_ = input.readRawVarint32();
                        } else if (tag == 16) {
                            this.bitField0_ |= 2;
                            this.bottom_ = input.readRawVarint32();
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Failures become unchecked; an IOException is wrapped as
                        // InvalidProtocolBufferException first.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            }
            // Ordinal 3 needs no work here and returns null.
            case 3:
                return null;
            case 4:
                return new FeedActionProto$Insets();
            case 5:
                return new FeedActionProto$Insets$Builder((FeedActionProto$1) null);
            case 6:
                break;
            case 7:
                // The unsynchronised check skips the lock once PARSER is set; the second check
                // stops two threads each building one.
                if (PARSER == null) {
                    synchronized (FeedActionProto$Insets.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached after parsing and for ordinal 6, both of which answer with the default instance.
        return DEFAULT_INSTANCE;
    }
}
