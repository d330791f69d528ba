/*
 * Holds five optional text fields (title, image URL, publisher, favicon URL and snippet) as fields
 * 1 to 5 of a lite protobuf message with no extensions. Each field has a presence bit in
 * bitField0_, which the has methods read and getSerializedSize and writeTo test. A field set to an
 * empty string is therefore still written, while an unset one is not. Parsing sets a field and its
 * bit for each tag, and merging lets a visitor combine each field using both sides' has flags.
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

public final class StreamStructureProto$OfflineMetadata extends GeneratedMessageLite<StreamStructureProto$OfflineMetadata, StreamStructureProto$OfflineMetadata$Builder> implements MessageLiteOrBuilder {
    public static final StreamStructureProto$OfflineMetadata DEFAULT_INSTANCE;
    public static volatile Parser<StreamStructureProto$OfflineMetadata> PARSER;
    /**
     * Presence bits: 1 title_, 2 imageUrl_, 4 publisher_, 8 faviconUrl_, 16 snippet_.
     */
    public int bitField0_;
    /**
     * Unset strings start empty; presence comes from the bits, not from the text.
     */
    public String faviconUrl_ = "";
    public String imageUrl_ = "";
    public String publisher_ = "";
    public String snippet_ = "";
    public String title_ = "";

    static {
        StreamStructureProto$OfflineMetadata defaultInstance = new StreamStructureProto$OfflineMetadata();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        GeneratedMessageLite$Visitor visitor;
        StreamStructureProto$OfflineMetadata other;
        CodedInputStream input;
        ExtensionRegistryLite extensionRegistry;
        boolean done;
        int tag;
        // Ordinals: 0 initialization check, 1 visit/merge, 2 parse from stream, 3 make immutable,
        // 4 new instance, 5 new builder, 6 default instance, 7 parser.
        switch (method.ordinal()) {
            case 0:
                // With no required fields and no extensions, every instance is initialized.
                return DEFAULT_INSTANCE;
            case 1:
                visitor = (GeneratedMessageLite$Visitor) arg0;
                other = (StreamStructureProto$OfflineMetadata) arg1;
                // Each string is visited together with both sides' presence flags, and the visitor
                // decides which value stays.
                this.title_ = visitor.visitString(hasTitle(), this.title_, other.hasTitle(), other.title_);
                this.imageUrl_ = visitor.visitString(hasImageUrl(), this.imageUrl_, other.hasImageUrl(), other.imageUrl_);
                this.publisher_ = visitor.visitString(hasPublisher(), this.publisher_, other.hasPublisher(), other.publisher_);
                this.faviconUrl_ = visitor.visitString(hasFaviconUrl(), this.faviconUrl_, other.hasFaviconUrl(), other.faviconUrl_);
                this.snippet_ = visitor.visitString(hasSnippet(), this.snippet_, other.hasSnippet(), other.snippet_);
                // Only a merge ORs presence; for example, 0b00001 and 0b10000 give 0b10001,
                // meaning title and snippet are both set.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                input = (CodedInputStream) arg0;
                extensionRegistry = (ExtensionRegistryLite) arg1;
                done = false;
                while (!done) {
                    try {
                        tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // A repeated occurrence simply replaces the earlier string, and the
                            // bit stays set.
                            String s = input.readString();
                            this.bitField0_ |= 1;
                            this.title_ = s;
                        } else if (tag == 18) {
                            String s2 = input.readString();
                            this.bitField0_ |= 2;
                            this.imageUrl_ = s2;
                        } else if (tag == 26) {
                            String s3 = input.readString();
                            this.bitField0_ |= 4;
                            this.publisher_ = s3;
                        } else if (tag == 34) {
                            String s4 = input.readString();
                            this.bitField0_ |= 8;
                            this.faviconUrl_ = s4;
                        } else if (tag == 42) {
                            String s5 = input.readString();
                            this.bitField0_ |= 16;
                            this.snippet_ = s5;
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
                // Java strings are immutable, so there is nothing to freeze.
                return null;
            case 4:
                return new StreamStructureProto$OfflineMetadata();
            case 5:
                return new StreamStructureProto$OfflineMetadata$Builder(null);
            case 6:
                break;
            case 7:
                // Double-checked locking on the volatile field builds at most one parser.
                if (PARSER == null) {
                    synchronized (StreamStructureProto$OfflineMetadata.class) {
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
            // Each set string costs a tag byte, a length varint and its UTF-8 bytes; a 5-character
            // ASCII title adds 1 + 1 + 5 = 7.
            size = 0 + CodedOutputStream.computeStringSize(1, this.title_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeStringSize(2, this.imageUrl_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeStringSize(3, this.publisher_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeStringSize(4, this.faviconUrl_);
        }
        if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeStringSize(5, this.snippet_);
        }
        // Unknown fields are added last, then the total is cached in place of -1.
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * True when field 4 was set, even to an empty string.
     */
    public boolean hasFaviconUrl() {
        return (this.bitField0_ & 8) == 8;
    }

    public boolean hasImageUrl() {
        return (this.bitField0_ & 2) == 2;
    }

    public boolean hasPublisher() {
        return (this.bitField0_ & 4) == 4;
    }

    public boolean hasSnippet() {
        return (this.bitField0_ & 16) == 16;
    }

    public boolean hasTitle() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in field-number order, each only when its bit is set.
        if ((this.bitField0_ & 1) == 1) {
            output.writeString(1, this.title_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeString(2, this.imageUrl_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeString(3, this.publisher_);
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeString(4, this.faviconUrl_);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeString(5, this.snippet_);
        }
        // Unknown fields from parsing follow the known ones.
        this.unknownFields.writeTo(output);
    }
}
