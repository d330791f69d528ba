/*
 * A protobuf lite message describing one image source: a url string, a list of media query
 * conditions, and a pixel width and height. The scalar fields track presence in bitField0_, and
 * parsing, merging, sizing and writing all consult those bits, so a field counts as set only when
 * its bit is on. dynamicMethod dispatches the base class's operations by ordinal, just as Image
 * does, but this message has no extensions. getSerializedSize caches its total, and writeTo emits
 * the fields in field-number order, followed by the unknown fields.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.AbstractProtobufList;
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
import com.google.protobuf.ProtobufArrayList;

import java.io.IOException;

public final class ImagesProto$ImageSource
        extends GeneratedMessageLite<ImagesProto$ImageSource, ImagesProto$ImageSource$Builder>
        implements MessageLiteOrBuilder {
    public static volatile Parser<ImagesProto$ImageSource> PARSER;
    public static final ImagesProto$ImageSource DEFAULT_INSTANCE = new ImagesProto$ImageSource();
    /**
     * Presence bits: 1 is url_, 2 is widthPx_ and 4 is heightPx_; conditions_ has no bit because
     * it is a list.
     */
    public int bitField0_;
    public int heightPx_;
    public int widthPx_;
    public String url_ = "";
    /**
     * Starts as the shared empty list and is copied before the first parsed condition is added.
     */
    public Internal$ProtobufList<MediaQueriesProto$MediaQueryCondition> conditions_ = (Internal$ProtobufList<MediaQueriesProto$MediaQueryCondition>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the requested operation.
        switch (method.ordinal()) {
            // The message has no required fields and no extensions, so this case always reports it
            // as initialized with a non-null return.
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                ImagesProto$ImageSource other = (ImagesProto$ImageSource) arg1;
                // Each scalar visit receives the presence bit of both messages, so the visitor
                // knows which values are really set.
                this.url_ = visitor.visitString((this.bitField0_ & 1) == 1, this.url_, (other.bitField0_ & 1) == 1, other.url_);
                this.conditions_ = visitor.visitList(this.conditions_, other.conditions_);
                this.widthPx_ = visitor.visitInt((this.bitField0_ & 2) == 2, this.widthPx_, (other.bitField0_ & 2) == 2, other.widthPx_);
                this.heightPx_ = visitor.visitInt((this.bitField0_ & 4) == 4, this.heightPx_, (other.bitField0_ & 4) == 4, other.heightPx_);
                // Only a merge unions the presence bits; for example, this 0b001 merged with other
                // 0b110 gives 0b111.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tags are field << 3 | wire type: 10 is field 1 as a string, 18
                                // is field 2 as a message, 32 is field 4 as a varint and 40 is
                                // field 5 as a varint; anything else, such as field 3, is kept as
                                // unknown.
                                if (tag == 10) {
                                    String s = input.readString();
                                    // The bit is set along with the value, so an empty url read
                                    // from the stream still counts as present.
                                    this.bitField0_ |= 1;
                                    this.url_ = s;
                                } else if (tag == 18) {
                                    // The list may be the shared empty list or a frozen one, so it
                                    // is copied before adding.
                                    if (!((AbstractProtobufList) this.conditions_).isMutable) {
                                        this.conditions_ = GeneratedMessageLite.mutableCopy(this.conditions_);
                                    }
                                    this.conditions_.add(input.readMessage(MediaQueriesProto$MediaQueryCondition.parser(), extensionRegistry));
                                } else if (tag == 32) {
                                    this.bitField0_ |= 2;
                                    this.widthPx_ = input.readRawVarint32();
                                } else if (tag == 40) {
                                    this.bitField0_ |= 4;
                                    this.heightPx_ = input.readRawVarint32();
                                } else if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Errors escape as unchecked RuntimeExceptions wrapping an
                            // InvalidProtocolBufferException.
                            throw new RuntimeException(e);
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()));
                        }
                    } finally {
                    }
                }
                break;
            }
            case 3:
                ((AbstractProtobufList) this.conditions_).isMutable = false;
                return null;
            case 4:
                return new ImagesProto$ImageSource();
            case 5:
                return new ImagesProto$ImageSource$Builder(null);
            case 6:
                break;
            case 7:
                // Double-checked locking on the volatile field creates the parser at most once.
                if (PARSER == null) {
                    synchronized (ImagesProto$ImageSource.class) {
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

    /**
     * Counts only fields whose presence bit is set, then caches the total. Example: url "ab" costs
     * 1 tag + 1 length + 2 = 4 bytes, widthPx_ 100 costs 1 tag + 1 value = 2, giving 6 plus any
     * unknown fields.
     */
    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        // An empty url_ with bit 1 set still costs 2 bytes, one for the tag and one for the zero
        // length.
        if ((this.bitField0_ & 1) == 1) {
            size2 = 0 + CodedOutputStream.computeStringSize(1, this.url_);
        }
        for (int i = 0; i < this.conditions_.size(); i++) {
            size2 += CodedOutputStream.computeMessageSize(2, this.conditions_.get(i));
        }
        if ((this.bitField0_ & 2) == 2) {
            size2 += CodedOutputStream.computeInt32Size(4, this.widthPx_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size2 += CodedOutputStream.computeInt32Size(5, this.heightPx_);
        }
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // The write order 1, 2, 4, 5 and the presence checks mirror getSerializedSize, so the
        // written length matches the cached size.
        if ((this.bitField0_ & 1) == 1) {
            output.writeString(1, this.url_);
        }
        for (int i = 0; i < this.conditions_.size(); i++) {
            output.writeMessage(2, this.conditions_.get(i));
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeInt32(4, this.widthPx_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeInt32(5, this.heightPx_);
        }
        this.unknownFields.writeTo(output);
    }
}
