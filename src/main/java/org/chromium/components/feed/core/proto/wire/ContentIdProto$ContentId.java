/*
 * Protocol buffer lite message with three optional fields: a string domain (field 1), a fixed
 * 64-bit id (field 2) and a string table (field 3). Each field's presence is tracked by one bit of
 * bitField0_ (1, 2 and 4), and sizing, writing and merging only consider fields whose bit is set.
 * dynamicMethod dispatches on the ordinal of the requested operation to supply the default
 * instance, merging, stream parsing, new instances, builders and a lazily created parser.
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

public final class ContentIdProto$ContentId extends GeneratedMessageLite<ContentIdProto$ContentId, ContentIdProto$ContentId$Builder> implements MessageLiteOrBuilder {
    /**
     * Shared empty message built in the static initializer; parser() and several dynamicMethod
     * cases return it.
     */
    public static final ContentIdProto$ContentId DEFAULT_INSTANCE;
    /**
     * Created lazily in dynamicMethod; volatile so the double-checked locking there publishes a
     * fully built parser.
     */
    public static volatile Parser<ContentIdProto$ContentId> PARSER;
    /**
     * Presence mask: bit 1 marks contentDomain_, bit 2 marks id_ and bit 4 marks table_; a field
     * whose bit is clear is skipped when writing and sizing.
     */
    public int bitField0_;
    public long id_;
    public String contentDomain_ = "";
    public String table_ = "";

    public static Parser<ContentIdProto$ContentId> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        GeneratedMessageLite$Visitor visitor;
        ContentIdProto$ContentId item;
        boolean hasOwnId;
        boolean z = false;
        // Cases that break instead of returning (parsing and case 6) fall through to return
        // DEFAULT_INSTANCE.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                visitor = (GeneratedMessageLite$Visitor) arg0;
                item = (ContentIdProto$ContentId) arg1;
                // The visitor receives each side's value together with its presence bit and picks
                // the result, handling the string, long and string fields in the same way.
                this.contentDomain_ = visitor.visitString((this.bitField0_ & 1) == 1, this.contentDomain_, (item.bitField0_ & 1) == 1, item.contentDomain_);
                hasOwnId = (this.bitField0_ & 2) == 2;
                long ownId = this.id_;
                if ((item.bitField0_ & 2) == 2) {
                    z = true;
                }
                this.id_ = visitor.visitLong(hasOwnId, ownId, z, item.id_);
                this.table_ = visitor.visitString((this.bitField0_ & 4) == 4, this.table_, (item.bitField0_ & 4) == 4, item.table_);
                // Only a merge unions the presence bits, for example a mask of 1 here and 6 in
                // item ends as 7; other visitors leave the mask alone.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= item.bitField0_;
                }
                return this;
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite lite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Read fields until the end of input or an unparseable tag.
                while (!done) {
                    try {
                        // Tags are field number times 8 plus wire type: 10 is field 1
                        // length-delimited, 17 is field 2 fixed 64-bit, 26 is field 3
                        // length-delimited, and 0 means end of input.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            String value = input.readString();
                            this.bitField0_ |= 1;
                            this.contentDomain_ = value;
                        } else if (tag == 17) {
                            this.bitField0_ |= 2;
                            this.id_ = input.readRawLittleEndian64();
                        } else if (tag == 26) {
                            String value = input.readString();
                            this.bitField0_ |= 4;
                            this.table_ = value;
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave dynamicMethod as unchecked exceptions; plain IO
                        // errors are first wrapped as protocol errors.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            }
            case 3:
                return null;
            case 4:
                return new ContentIdProto$ContentId();
            case 5:
                return new ContentIdProto$ContentId$Builder(null);
            case 6:
                break;
            case 7:
                // The unsynchronized check skips the lock once the parser exists, and the check
                // inside the lock keeps two threads from both creating one.
                if (PARSER == null) {
                    synchronized (ContentIdProto$ContentId.class) {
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

    @Override
    public final int getSerializedSize() {
        // A value other than -1 is the size cached by an earlier call.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int computeStringSize;
        int i2 = 0;
        if ((this.bitField0_ & 1) == 1) {
            computeStringSize = CodedOutputStream.computeStringSize(1, this.contentDomain_) + 0;
        } else {
            computeStringSize = 0;
        }
        if ((this.bitField0_ & 2) == 2) {
            // The id is fixed64, so it always costs its tag plus 8 bytes; tag 17 fits in one byte,
            // giving 9.
            computeStringSize += CodedOutputStream.computeTagSize(2) + 8;
        }
        if ((this.bitField0_ & 4) == 4) {
            i2 = CodedOutputStream.computeStringSize(3, this.table_) + computeStringSize;
        } else {
            i2 = computeStringSize;
        }
        // Unknown fields kept from parsing count toward the total, and the sum is cached in
        // memoizedSerializedSize.
        computeStringSize = this.unknownFields.getSerializedSize() + i2;
        this.memoizedSerializedSize = computeStringSize;
        return computeStringSize;
    }

    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields are written in field-number order, each only when its presence bit is set,
        // matching the sizes summed in getSerializedSize.
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeString(1, this.contentDomain_);
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeFixed64(2, this.id_);
        }
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.writeString(3, this.table_);
        }
        // Unknown fields kept from parsing are written after the known fields.
        this.unknownFields.writeTo(codedOutputStream);
    }

    static {
        ContentIdProto$ContentId contentIdProto$ContentId = new ContentIdProto$ContentId();
        DEFAULT_INSTANCE = contentIdProto$ContentId;
        // Frozen because this single object is shared by parser(), the builder and the
        // dynamicMethod cases that return it.
        contentIdProto$ContentId.makeImmutable();
    }
}
