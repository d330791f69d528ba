/*
 * A protobuf-lite message for one stylesheet: an optional id string (field 1), repeated styles
 * (field 2) and repeated media-query conditions (field 3). dynamicMethod answers each library
 * operation by ordinal: parsing reads fields into this instance, visiting combines another
 * stylesheet into it, and freezing locks both lists. Frame, Template, Stylesheets and the shared
 * state each read stylesheets through the static parser().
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

public final class PietProto$Stylesheet extends GeneratedMessageLite<PietProto$Stylesheet, PietProto$Stylesheet$Builder> implements MessageLiteOrBuilder {
    public static final PietProto$Stylesheet DEFAULT_INSTANCE;
    public static volatile Parser<PietProto$Stylesheet> PARSER = null;
    /**
     * Bit 1 marks stylesheetId_ as present.
     */
    public int bitField0_;
    public byte memoizedIsInitialized = -1;
    public String stylesheetId_ = "";
    /**
     * Both lists start as the shared immutable empty list; parsing copies a list before its first
     * add.
     */
    public Internal$ProtobufList<StylesProto$Style> styles_ = (Internal$ProtobufList<StylesProto$Style>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;
    public Internal$ProtobufList<MediaQueriesProto$MediaQueryCondition> conditions_ = (Internal$ProtobufList<MediaQueriesProto$MediaQueryCondition>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Operation by ordinal: 0 check, 1 visit, 2 parse, 3 freeze, 4 new instance, 5 builder, 6
        // default instance, 7 parser.
        switch (methodToInvoke.ordinal()) {
            case 0: {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                // Only styles are checked, stopping at the first failure; conditions play no part
                // in the initialization check.
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                boolean initialized = true;
                for (int i = 0; initialized && i < this.styles_.size(); i++) {
                    initialized = this.styles_.get(i).isInitialized();
                }
                if (initialized) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = (byte) 1;
                    }
                    return DEFAULT_INSTANCE;
                }
                if (shouldMemoize) {
                    this.memoizedIsInitialized = (byte) 0;
                }
                return null;
            }
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                PietProto$Stylesheet other = (PietProto$Stylesheet) arg1;
                // The id is visited together with both presence flags, so the visitor can tell an
                // unset id from an empty one.
                this.stylesheetId_ = visitor.visitString((this.bitField0_ & 1) == 1, this.stylesheetId_, (other.bitField0_ & 1) == 1, other.stylesheetId_);
                this.styles_ = visitor.visitList(this.styles_, other.styles_);
                this.conditions_ = visitor.visitList(this.conditions_, other.conditions_);
                // Presence bits are merged only for the merge visitor.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags 10, 18 and 26 are fields 1 to 3. A repeated id overwrites the
                        // earlier one, while styles and conditions append.
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 10) {
                            String stylesheetId = codedInputStream.readString();
                            this.bitField0_ |= 1;
                            this.stylesheetId_ = stylesheetId;
                        } else if (readTag == 18) {
                            if (!((AbstractProtobufList) this.styles_).isMutable) {
                                this.styles_ = GeneratedMessageLite.mutableCopy(this.styles_);
                            }
                            this.styles_.add((StylesProto$Style) codedInputStream.readMessage(StylesProto$Style.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite));
                        } else if (readTag == 26) {
                            if (!((AbstractProtobufList) this.conditions_).isMutable) {
                                this.conditions_ = GeneratedMessageLite.mutableCopy(this.conditions_);
                            }
                            this.conditions_.add((MediaQueriesProto$MediaQueryCondition) codedInputStream.readMessage(MediaQueriesProto$MediaQueryCondition.parser(), extensionRegistryLite));
                        } else if (!parseUnknownField(readTag, codedInputStream)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are rethrown unchecked, with plain I/O errors first wrapped as
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            }
            // Freezes both lists; the parser copies a frozen list before adding to it.
            case 3:
                ((AbstractProtobufList) this.styles_).isMutable = false;
                ((AbstractProtobufList) this.conditions_).isMutable = false;
                return null;
            case 4:
                return new PietProto$Stylesheet();
            case 5:
                return new PietProto$Stylesheet$Builder(null);
            case 6:
                break;
            case 7:
                // The parser is built once, on first request, under the class lock.
                if (PARSER == null) {
                    synchronized (PietProto$Stylesheet.class) {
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
     * Static shortcut to the default instance's parser, which every enclosing message in these
     * files uses to read a stylesheet.
     */
    public static Parser<PietProto$Stylesheet> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public int getSerializedSize() {
        int i;
        // -1 means no size is cached yet.
        int i2 = this.memoizedSerializedSize;
        if (i2 != -1) {
            return i2;
        }
        // Example: an id "ab" with no styles or conditions sizes to 4 bytes: 1 tag byte, 1 length
        // byte and 2 characters.
        if ((this.bitField0_ & 1) == 1) {
            i = CodedOutputStream.computeStringSize(1, this.stylesheetId_) + 0;
        } else {
            i = 0;
        }
        for (int i3 = 0; i3 < this.styles_.size(); i3++) {
            i += CodedOutputStream.computeMessageSize(2, this.styles_.get(i3));
        }
        for (int i4 = 0; i4 < this.conditions_.size(); i4++) {
            i += CodedOutputStream.computeMessageSize(3, this.conditions_.get(i4));
        }
        // Unknown fields are counted so the total matches writeTo's output.
        int serializedSize = i + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields are written in the same order they are sized: id, styles, conditions, unknown
        // fields.
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeString(1, this.stylesheetId_);
        }
        for (int i = 0; i < this.styles_.size(); i++) {
            codedOutputStream.writeMessage(2, this.styles_.get(i));
        }
        for (int i2 = 0; i2 < this.conditions_.size(); i2++) {
            codedOutputStream.writeMessage(3, this.conditions_.get(i2));
        }
        this.unknownFields.writeTo(codedOutputStream);
    }

    static {
        // Built and frozen once at class load.
        PietProto$Stylesheet stylesheet = new PietProto$Stylesheet();
        DEFAULT_INSTANCE = stylesheet;
        stylesheet.makeImmutable();
    }
}
