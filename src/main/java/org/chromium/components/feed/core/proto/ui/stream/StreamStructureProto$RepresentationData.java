/*
 * Holds an optional URI string (field 1) and an optional publish time in seconds (field 2, a
 * 64-bit integer) in a lite protobuf message without extensions. Presence bits 1 and 2 of
 * bitField0_ back hasUri and hasPublishedTimeSeconds. Size and write include a field only when its
 * bit is set, followed by unknown fields. dynamicMethod provides parsing, merging, new instances,
 * builders and a lazily made parser for the base class.
 */
package org.chromium.components.feed.core.proto.ui.stream;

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

public final class StreamStructureProto$RepresentationData extends GeneratedMessageLite<StreamStructureProto$RepresentationData, StreamStructureProto$RepresentationData$Builder> implements MessageLiteOrBuilder {
    public static final StreamStructureProto$RepresentationData DEFAULT_INSTANCE;
    public static volatile Parser<StreamStructureProto$RepresentationData> PARSER;
    /**
     * Presence bits: 1 uri_, 2 publishedTimeSeconds_.
     */
    public int bitField0_;
    /**
     * Zero when unset; only bit 2 distinguishes a stored zero from an unset value.
     */
    public long publishedTimeSeconds_;
    public String uri_ = "";

    static {
        StreamStructureProto$RepresentationData defaultInstance = new StreamStructureProto$RepresentationData();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        GeneratedMessageLite$Visitor visitor;
        StreamStructureProto$RepresentationData other;
        CodedInputStream input;
        ExtensionRegistryLite extensionRegistry;
        int tag;
        // Ordinals: 0 initialization check, 1 visit/merge, 2 parse from stream, 3 make immutable,
        // 4 new instance, 5 new builder, 6 default instance, 7 parser.
        switch (method.ordinal()) {
            case 0:
                // With no required fields and no extensions, every instance is initialized.
                return DEFAULT_INSTANCE;
            case 1:
                visitor = (GeneratedMessageLite$Visitor) arg0;
                other = (StreamStructureProto$RepresentationData) arg1;
                // Each field is visited together with both sides' presence flags, and the visitor
                // decides which value stays.
                this.uri_ = visitor.visitString(hasUri(), this.uri_, other.hasUri(), other.uri_);
                this.publishedTimeSeconds_ = visitor.visitLong(hasPublishedTimeSeconds(), this.publishedTimeSeconds_, other.hasPublishedTimeSeconds(), other.publishedTimeSeconds_);
                // Only a merge ORs presence, so a field set on either side stays marked.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                input = (CodedInputStream) arg0;
                extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            String s = input.readString();
                            this.bitField0_ |= 1;
                            this.uri_ = s;
                        } else if (tag == 16) {
                            this.bitField0_ |= 2;
                            this.publishedTimeSeconds_ = input.readRawVarint64();
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are rethrown unchecked; an I/O error is first wrapped as
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            case 3:
                // Only a string and a primitive are held, so there is nothing to freeze.
                return null;
            case 4:
                return new StreamStructureProto$RepresentationData();
            case 5:
                return new StreamStructureProto$RepresentationData$Builder(null);
            case 6:
                break;
            case 7:
                // Double-checked locking on the volatile field builds at most one parser.
                if (PARSER == null) {
                    synchronized (StreamStructureProto$RepresentationData.class) {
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
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeStringSize(1, this.uri_);
        }
        if ((this.bitField0_ & 2) == 2) {
            // The varint size grows with the value: a time of 1 needs one data byte (2 with the
            // tag), while any negative value takes 10 data bytes.
            size += CodedOutputStream.computeInt64Size(2, this.publishedTimeSeconds_);
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * True when field 2 was set, even to zero.
     */
    public boolean hasPublishedTimeSeconds() {
        return (this.bitField0_ & 2) == 2;
    }

    public boolean hasUri() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            output.writeString(1, this.uri_);
        }
        if ((this.bitField0_ & 2) == 2) {
            // Written as an int64 varint, the same encoding that parsing reads back with
            // readRawVarint64.
            output.writeInt64(2, this.publishedTimeSeconds_);
        }
        this.unknownFields.writeTo(output);
    }
}
