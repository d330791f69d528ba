/*
 * Holds the metadata attached to a feed response: one optional int64 response time (field 1),
 * whose presence is bit 0 of bitField0_. The protobuf lite base class drives parsing, merging,
 * parser creation and instance creation through dynamicMethod. getSerializedSize and writeTo emit
 * the field only when its presence bit is set, followed by any preserved unknown fields.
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

public final class FeedResponseProto$FeedResponseMetadata
        extends GeneratedMessageLite<FeedResponseProto$FeedResponseMetadata, FeedResponseProto$FeedResponseMetadata$Builder>
        implements MessageLiteOrBuilder {
    /**
     * Lazily created once under the class lock; volatile for the double-checked read.
     */
    public static volatile Parser<FeedResponseProto$FeedResponseMetadata> PARSER;
    public static final FeedResponseProto$FeedResponseMetadata DEFAULT_INSTANCE = new FeedResponseProto$FeedResponseMetadata();
    public int bitField0_;
    /**
     * Written and counted in the size only when bit 0 of bitField0_ is set.
     */
    public long responseTimeMs_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Presence is tested separately from the value, so a time set to 0 is still distinguishable
     * from an absent one.
     */
    public boolean hasResponseTimeMs() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        if ((this.bitField0_ & 1) == 1) {
            // computeInt64Size counts the one-byte tag plus the varint. For example, a time of 300
            // takes 2 varint bytes, 3 bytes in all, and negative values take 10 varint bytes.
            size = 0 + CodedOutputStream.computeInt64Size(1, this.responseTimeMs_);
        }
        int serializedSize = size + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeInt64(1, this.responseTimeMs_);
        }
        this.unknownFields.writeTo(codedOutputStream);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
        switch (methodToInvoke.ordinal()) {
            // With no required fields, the initialization check always reports initialized by
            // returning a non-null value.
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                {
                    GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) firstArg;
                    FeedResponseProto$FeedResponseMetadata other = (FeedResponseProto$FeedResponseMetadata) secondArg;
                    // visitLong receives both presence flags, so the visitor can choose which
                    // value to keep.
                    this.responseTimeMs_ = visitor.visitLong(hasResponseTimeMs(), this.responseTimeMs_, other.hasResponseTimeMs(), other.responseTimeMs_);
                    // Presence is ORed only when merging, so a time set in either message stays
                    // marked present.
                    if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
            case 2:
                {
                    CodedInputStream codedInputStream = (CodedInputStream) firstArg;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) secondArg;
                    boolean done = false;
                    while (!done) {
                        try {
                            int readTag = codedInputStream.readTag();
                            if (readTag != 0) {
                                // Tag 8 is field 1 as a varint (1 << 3 | 0); a later occurrence
                                // overwrites the earlier value.
                                if (readTag == 8) {
                                    this.bitField0_ |= 1;
                                    this.responseTimeMs_ = codedInputStream.readRawVarint64();
                                    continue;
                                }
                                // Unrecognized tags are preserved as unknown fields; a false
                                // result, meaning an end-group tag, stops the loop just as tag 0
                                // does.
                                if (parseUnknownField(readTag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // Errors become unchecked exceptions, with I/O errors first wrapped as
                            // InvalidProtocolBufferException.
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                }
            // Freeze has nothing to do because the message holds no lists.
            case 3:
                return null;
            case 4:
                return new FeedResponseProto$FeedResponseMetadata();
            case 5:
                return new FeedResponseProto$FeedResponseMetadata$Builder(null);
            case 6:
                break;
            case 7:
                // Double-checked creation: the second check under the lock stops two threads from
                // each building a parser.
                if (PARSER == null) {
                    synchronized (FeedResponseProto$FeedResponseMetadata.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached after a parse or from case 6; returns the shared default instance.
        return DEFAULT_INSTANCE;
    }
}
