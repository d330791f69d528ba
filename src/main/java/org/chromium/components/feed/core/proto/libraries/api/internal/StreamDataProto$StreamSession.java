/*
 * Holds one stream session record as a protobuf-lite message with three optional fields: a string
 * id (field 1), a 64-bit time value (field 2) and a nested metadata message (field 3).
 * dynamicMethod is the one entry point the protobuf runtime calls to get the default instance, to
 * merge or compare through a visitor, to parse from a stream, and to create instances, builders
 * and the parser. getSerializedSize and writeTo each include a field only when its presence bit is
 * set, so the two stay consistent.
 */
package org.chromium.components.feed.core.proto.libraries.api.internal;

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

public final class StreamDataProto$StreamSession extends GeneratedMessageLite<StreamDataProto$StreamSession, StreamDataProto$StreamSession$Builder> implements MessageLiteOrBuilder {
    public static final StreamDataProto$StreamSession DEFAULT_INSTANCE;
    public static volatile Parser<StreamDataProto$StreamSession> PARSER;
    /**
     * Presence bits: 1 for sessionId_, 2 for legacyTimeMillis_ and 4 for sessionMetadata_. A field
     * whose bit is clear is neither sized nor written, even if it holds a non-default value.
     */
    public int bitField0_;
    public long legacyTimeMillis_;
    public StreamDataProto$SessionMetadata sessionMetadata_;
    public String sessionId_ = "";

    static {
        StreamDataProto$StreamSession defaultInstance = new StreamDataProto$StreamSession();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object argument, Object otherArgument) {
        // The runtime picks the operation by ordinal. 0 returns the default instance, which is
        // non-null and so means initialized, because nothing here can be missing. 1 visits, 2
        // parses, 4 and 5 create an instance and a builder, and 7 returns the parser.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) argument;
                StreamDataProto$StreamSession other = (StreamDataProto$StreamSession) otherArgument;
                // Both presence flags are passed so the visitor can tell a set field from a
                // default one; with the merge visitor, a field set in other replaces this one.
                this.sessionId_ = visitor.visitString((this.bitField0_ & 1) == 1, this.sessionId_, (other.bitField0_ & 1) == 1, other.sessionId_);
                this.legacyTimeMillis_ = visitor.visitLong((this.bitField0_ & 2) == 2, this.legacyTimeMillis_, (other.bitField0_ & 2) == 2, other.legacyTimeMillis_);
                this.sessionMetadata_ = visitor.visitMessage(this.sessionMetadata_, other.sessionMetadata_);
                // Presence bits are unioned only when merging, so other visitors leave this
                // instance's bits as they were.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                CodedInputStream codedInputStream = (CodedInputStream) argument;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) otherArgument;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at end of input. A tag is the field number shifted
                        // left three bits, plus the wire type: 10 is field 1 length-delimited, 16
                        // is field 2 varint, and 26 is field 3 length-delimited.
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 10) {
                                String readString = codedInputStream.readString();
                                this.bitField0_ = 1 | this.bitField0_;
                                this.sessionId_ = readString;
                                continue;
                            } else if (readTag == 16) {
                                this.bitField0_ |= 2;
                                this.legacyTimeMillis_ = codedInputStream.readRawVarint64();
                                continue;
                            } else if (readTag == 26) {
                                StreamDataProto$SessionMetadata$Builder metadataBuilder = null;
                                // If metadata was already read earlier in the same stream, a
                                // builder of it is kept so the new occurrence is merged into it
                                // rather than replacing it. For example, a field set only in the
                                // first occurrence survives the second.
                                if ((this.bitField0_ & 4) == 4) {
                                    metadataBuilder = (StreamDataProto$SessionMetadata$Builder) this.sessionMetadata_.toBuilder();
                                }
                                StreamDataProto$SessionMetadata metadata = (StreamDataProto$SessionMetadata) codedInputStream.readMessage(StreamDataProto$SessionMetadata.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                                this.sessionMetadata_ = metadata;
                                // Merge the read message into the one that was already present.
                                if (metadataBuilder != null) {
                                    metadataBuilder.copyOnWrite();
                                    metadataBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, this.sessionMetadata_);
                                    this.sessionMetadata_ = (StreamDataProto$SessionMetadata) metadataBuilder.buildPartial();
                                }
                                this.bitField0_ |= 4;
                                continue;
                            } else if (parseUnknownField(readTag, codedInputStream)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()));
                    }
                }
                break;
            case 3:
                return null;
            case 4:
                return new StreamDataProto$StreamSession();
            case 5:
                return new StreamDataProto$StreamSession$Builder(null);
            case 6:
                break;
            case 7:
                // Double-checked locking: the lock is taken only while PARSER is null, and the
                // second check stops two threads from each creating a parser.
                if (PARSER == null) {
                    synchronized (org.chromium.components.feed.core.proto.libraries.api.internal.StreamDataProto$StreamSession.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Parsing (case 2) and case 6 break out of the switch and end here, returning the default
        // instance.
        return DEFAULT_INSTANCE;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public int getSerializedSize() {
        // -1 means not yet computed. After the first computation the cached size is returned
        // unchanged.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // For example, a 5-character ASCII id costs 1 tag byte + 1 length byte + 5 = 7 bytes.
        int computeStringSize = (this.bitField0_ & 1) == 1 ? 0 + CodedOutputStream.computeStringSize(1, this.sessionId_) : 0;
        if ((this.bitField0_ & 2) == 2) {
            computeStringSize += CodedOutputStream.computeInt64Size(2, this.legacyTimeMillis_);
        }
        if ((this.bitField0_ & 4) == 4) {
            computeStringSize += CodedOutputStream.computeMessageSize(3, getSessionMetadata());
        }
        int serializedSize = this.unknownFields.getSerializedSize() + computeStringSize;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    public StreamDataProto$SessionMetadata getSessionMetadata() {
        StreamDataProto$SessionMetadata sessionMetadata = this.sessionMetadata_;
        return sessionMetadata == null ? StreamDataProto$SessionMetadata.DEFAULT_INSTANCE : sessionMetadata;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeString(1, this.sessionId_);
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeInt64(2, this.legacyTimeMillis_);
        }
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.writeMessage(3, getSessionMetadata());
        }
        this.unknownFields.writeTo(codedOutputStream);
    }
}
