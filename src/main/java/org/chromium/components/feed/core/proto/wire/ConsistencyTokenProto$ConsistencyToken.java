/*
 * Wraps one optional bytes field, the token, as a protobuf-lite message. Bit 1 of bitField0_
 * records whether the token was set, and only then is it written or counted in the size. Parsing,
 * merging and the creation of instances, builders and the parser go through dynamicMethod, while
 * parser() exposes the parser built from the frozen default instance.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.ByteString;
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

public final class ConsistencyTokenProto$ConsistencyToken extends GeneratedMessageLite<ConsistencyTokenProto$ConsistencyToken, ConsistencyTokenProto$ConsistencyToken$Builder> implements MessageLiteOrBuilder {
    public static volatile Parser<ConsistencyTokenProto$ConsistencyToken> PARSER;
    public static final ConsistencyTokenProto$ConsistencyToken DEFAULT_INSTANCE = new ConsistencyTokenProto$ConsistencyToken();
    public int bitField0_;
    /**
     * Defaults to the empty ByteString; the presence bit, not the content, decides serialization,
     * so a token explicitly set to empty is still written.
     */
    public ByteString token_ = ByteString.EMPTY;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Obtains the parser through the frozen default instance, so all callers share the one created
     * lazily in dynamicMethod.
     */
    public static Parser<ConsistencyTokenProto$ConsistencyToken> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    // Dispatches on the ordinal of the requested MethodToInvoke.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) obj;
                ConsistencyTokenProto$ConsistencyToken other = (ConsistencyTokenProto$ConsistencyToken) obj2;
                // The visitor decides the token from both presence flags; a merge then ORs in the
                // other's bit, so a token set on either side stays marked.
                this.token_ = visitor.visitByteString((this.bitField0_ & 1) == 1, this.token_, (other.bitField0_ & 1) == 1, other.token_);
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream stream = (CodedInputStream) obj;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) obj2;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = stream.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.bitField0_ |= 1;
                            this.token_ = stream.readBytes();
                        } else if (!parseUnknownField(tag, stream)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Checked parse errors leave as RuntimeException, with a plain IOException
                        // first wrapped in InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            // Nothing to freeze: the only field is a ByteString, which is immutable.
            case 3:
                return null;
            case 4:
                return new ConsistencyTokenProto$ConsistencyToken();
            case 5:
                return new ConsistencyTokenProto$ConsistencyToken$Builder(null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // The volatile field is read into a local, so after the locked re-check the method
                // returns exactly the value it checked rather than reading PARSER again.
                Parser<ConsistencyTokenProto$ConsistencyToken> parser = PARSER;
                if (parser == null) {
                    synchronized (ConsistencyTokenProto$ConsistencyToken.class) {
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
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // For example, a 3-byte token with its bit set costs 1 tag byte, 1 length byte and 3 data
        // bytes, 5 in total, before unknown fields are added; the sum is cached, with -1 meaning
        // not yet computed.
        size = (this.bitField0_ & 1) == 1 ? CodedOutputStream.computeBytesSize(1, this.token_) : 0;
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Unknown fields follow the token so that fields this message does not recognize are
        // written back out.
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeBytes(1, this.token_);
        }
        this.unknownFields.writeTo(codedOutputStream);
    }
}
