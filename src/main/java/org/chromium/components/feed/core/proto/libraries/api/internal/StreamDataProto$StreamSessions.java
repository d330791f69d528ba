/*
 * Wraps a repeated list of stream session messages (field 1) as a protobuf-lite message. Parsing
 * appends each decoded session to the list, the visitor combines two lists, and freezing marks the
 * list immutable. getSerializedSize and writeTo walk the list in order, so the serialized order
 * equals the list order.
 */
package org.chromium.components.feed.core.proto.libraries.api.internal;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;

import java.io.IOException;

public final class StreamDataProto$StreamSessions extends GeneratedMessageLite<StreamDataProto$StreamSessions, StreamDataProto$StreamSessions$Builder> implements MessageLiteOrBuilder {
    public static final StreamDataProto$StreamSessions DEFAULT_INSTANCE;
    public static volatile Parser<StreamDataProto$StreamSessions> PARSER;
    /**
     * Starts as the shared immutable empty list. Parsing copies it to a mutable list before the
     * first add, and case 3 marks the list immutable again.
     */
    public Internal$ProtobufList<StreamDataProto$StreamSession> streamSession_ = (Internal$ProtobufList<StreamDataProto$StreamSession>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    static {
        StreamDataProto$StreamSessions defaultInstance = new StreamDataProto$StreamSessions();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object argument, Object otherArgument) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                // The visitor decides how this list and other's list combine, and the result
                // replaces this list.
                this.streamSession_ = ((GeneratedMessageLite$Visitor) argument).visitList(this.streamSession_, ((StreamDataProto$StreamSessions) otherArgument).streamSession_);
                return this;
            case 2:
                boolean done = false;
                CodedInputStream codedInputStream = (CodedInputStream) argument;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) otherArgument;
                while (!done) {
                    try {
                        // 0 ends the input; 10 is field 1 with the length-delimited wire type (1
                        // << 3 | 2), one occurrence per session.
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 10) {
                                // Copies only once: after the first copy the list is mutable, so
                                // later sessions are appended in place rather than copying the
                                // list each time.
                                if (!((AbstractProtobufList) this.streamSession_).isMutable) {
                                    this.streamSession_ = GeneratedMessageLite.mutableCopy(this.streamSession_);
                                }
                                // Each occurrence of field 1 becomes a new element; duplicates are
                                // kept, not merged.
                                this.streamSession_.add((StreamDataProto$StreamSession) codedInputStream.readMessage(StreamDataProto$StreamSession.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite));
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
            // Freezes the list; adding to it afterwards first needs a mutable copy, as the parse
            // branch makes.
            case 3:
                ((AbstractProtobufList) this.streamSession_).isMutable = false;
                return null;
            case 4:
                return new StreamDataProto$StreamSessions();
            case 5:
                return new StreamDataProto$StreamSessions$Builder(null);
            case 6:
                break;
            case 7:
                // Creates the shared parser lazily with a double check under the class lock.
                if (PARSER == null) {
                    synchronized (org.chromium.components.feed.core.proto.libraries.api.internal.StreamDataProto$StreamSessions.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public int getSerializedSize() {
        // The cached size is -1 until first computed.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        // Each element adds its tag, a length prefix and its body. For example, two sessions of 7
        // and 0 bytes cost (1+1+7) + (1+1+0) = 11 bytes.
        for (int i3 = 0; i3 < this.streamSession_.size(); i3++) {
            i2 += CodedOutputStream.computeMessageSize(1, this.streamSession_.get(i3));
        }
        int serializedSize = this.unknownFields.getSerializedSize() + i2;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Writes the elements in list order, then the unknown fields, matching the size computed
        // above.
        for (int i = 0; i < this.streamSession_.size(); i++) {
            codedOutputStream.writeMessage(1, this.streamSession_.get(i));
        }
        this.unknownFields.writeTo(codedOutputStream);
    }
}
