/*
 * Holds one optional 64-bit timestamp, field 1, whose presence is tracked by a bit kept apart from
 * its value. writeTo and getSerializedSize emit the field only when that bit is set, and the size
 * is cached after the first computation. dynamicMethod dispatches by operation ordinal to the
 * initialization check, merging, stream parsing, instance and builder creation, and the lazily
 * made parser, which is built from the frozen DEFAULT_INSTANCE.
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

/** Client data of a feed action; holds a timestamp in seconds. */
public final class FeedActionProto$FeedAction$ClientData
        extends GeneratedMessageLite<
                FeedActionProto$FeedAction$ClientData,
                FeedActionProto$FeedAction$ClientData$Builder>
        implements MessageLiteOrBuilder {
    /**
     * Bit 0x1 means the timestamp was set or parsed, so an explicit value of 0 is still written.
     */
    public int bitField0_;
    public long timestampSeconds_;

    /**
     * Writes field 1 as a varint only when present, then the unknown fields kept from parsing, so
     * they survive a round trip.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeInt64(1, timestampSeconds_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; after the first call the stored value is returned as
        // is.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream.computeInt64Size(1, timestampSeconds_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        // Ordinals 0 to 7 are handled and any other throws UnsupportedOperationException; cases 2
        // and 6 break out to return DEFAULT_INSTANCE.
        switch (method.ordinal()) {
            case 0:
            {
                // No required fields, so always initialized.
                return DEFAULT_INSTANCE;
            }
            case 1:
            {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                FeedActionProto$FeedAction$ClientData other =
                        (FeedActionProto$FeedAction$ClientData) arg1;
                // The visitor gets both presence flags and both values and returns the value to
                // keep, so this one block serves merging and other visitor kinds.
                timestampSeconds_ =
                        visitor.visitLong(
                                ((bitField0_ & 0x00000001) == 0x00000001),
                                timestampSeconds_,
                                ((other.bitField0_ & 0x00000001) == 0x00000001),
                                other.timestampSeconds_);
                // Only a merge ORs in the other message's presence bits; other visitors leave this
                // message's bits unchanged.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2:
            {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag 0 means the input is exhausted; tag 8 is field 1 with wire type 0 (1
                        // << 3 | 0), a varint.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                            {
                                done = true;
                                break;
                            }
                            case 8:
                            {
                                bitField0_ |= 0x00000001;
                                timestampSeconds_ = input.readRawVarint64();
                                break;
                            }
                            default:
                            {
                                // Other tags are kept as unknown fields; a false result from
                                // parseUnknownField ends the loop.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as unchecked exceptions; a plain IOException is first
                        // wrapped as InvalidProtocolBufferException carrying its message.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            }
            case 3:
            {
                return null;
            }
            case 4:
            {
                return new FeedActionProto$FeedAction$ClientData();
            }
            case 5:
            {
                return new FeedActionProto$FeedAction$ClientData$Builder(null);
            }
            case 6:
            {
                break;
            }
            case 7:
            {
                // Double-checked locking: PARSER is volatile, so the null check under the class
                // lock sees another thread's store and only one parser is kept.
                if (PARSER == null) {
                    synchronized (FeedActionProto$FeedAction$ClientData.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new GeneratedMessageLite$DefaultInstanceBasedParser<>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * Made immutable in the static block right after construction; case 0 returns it to signal
     * initialized, and the parser uses it as its prototype.
     */
    public static final FeedActionProto$FeedAction$ClientData DEFAULT_INSTANCE =
            new FeedActionProto$FeedAction$ClientData();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static volatile Parser<FeedActionProto$FeedAction$ClientData> PARSER;
}
