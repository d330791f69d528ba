/*
 * Holds an optional Action (field 1) and five repeated fields: fixed64 ids (2), content-domain
 * strings (3), table strings (4), SemanticProperties messages (5) and FeedActionQueryDataItem
 * messages (6). dynamicMethod drives the protobuf-lite lifecycle: the stream parser appends to
 * each list, first swapping in a mutable copy when the list is the shared empty one or was frozen
 * by MAKE_IMMUTABLE, and merges repeated occurrences of the action. getSerializedSize and writeTo
 * walk the fields in the same order and encoding, and the size is memoized, so the message is
 * treated as fixed once measured. Only the action has a presence bit; a list counts as present
 * when it is non-empty.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.Internal$LongList;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LongArrayList;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;

import java.io.IOException;

public final class FeedActionQueryDataProto$FeedActionQueryData
        extends GeneratedMessageLite<FeedActionQueryDataProto$FeedActionQueryData, FeedActionQueryDataProto$FeedActionQueryData$Builder>
        implements MessageLiteOrBuilder {
    /**
     * Immutable shared prototype, frozen by the static block; its lists stay the shared empty
     * ones.
     */
    public static final FeedActionQueryDataProto$FeedActionQueryData DEFAULT_INSTANCE =
            new FeedActionQueryDataProto$FeedActionQueryData();
    /**
     * Counts as present only when bit 1 of bitField0_ is set; the size and write paths substitute
     * the default Action if it is null at that point.
     */
    public FeedActionQueryDataProto$Action action_;
    public int bitField0_;
    public Internal$ProtobufList<FeedActionQueryDataProto$FeedActionQueryDataItem> feedActionQueryDataItem_;
    /**
     * Starts as the shared empty LongArrayList, which parsing never appends to directly; a mutable
     * copy replaces it first.
     */
    public Internal$LongList uniqueId_ = LongArrayList.EMPTY_LIST;
    public Internal$ProtobufList<String> uniqueContentDomain_;
    public Internal$ProtobufList<SemanticPropertiesProto$SemanticProperties> uniqueSemanticProperties_;
    public Internal$ProtobufList<String> uniqueTable_;
    public static volatile Parser<FeedActionQueryDataProto$FeedActionQueryData> PARSER;

    /**
     * All four object lists begin as the one shared empty ProtobufArrayList; each parse branch
     * checks isMutable and swaps in its own copy before adding, so instances never append into a
     * shared list.
     */
    public FeedActionQueryDataProto$FeedActionQueryData() {
        ProtobufArrayList protobufArrayList = ProtobufArrayList.EMPTY_LIST;
        this.uniqueContentDomain_ = protobufArrayList;
        this.uniqueTable_ = protobufArrayList;
        this.uniqueSemanticProperties_ = protobufArrayList;
        this.feedActionQueryDataItem_ = protobufArrayList;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(
            GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        Parser<FeedActionQueryDataProto$FeedActionQueryData> parser;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new FeedActionQueryDataProto$FeedActionQueryData();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                ((AbstractProtobufList) this.uniqueId_).isMutable = false;
                ((AbstractProtobufList) this.uniqueContentDomain_).isMutable = false;
                ((AbstractProtobufList) this.uniqueTable_).isMutable = false;
                ((AbstractProtobufList) this.uniqueSemanticProperties_).isMutable = false;
                ((AbstractProtobufList) this.feedActionQueryDataItem_).isMutable = false;
                // All five lists are frozen above, so later appends through the parse branches go
                // into fresh copies instead.
                return null;
            case NEW_BUILDER:
                // The null argument fills the builder constructor's unused marker parameter.
                return new FeedActionQueryDataProto$FeedActionQueryData$Builder(null);
            case VISIT:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                FeedActionQueryDataProto$FeedActionQueryData other = (FeedActionQueryDataProto$FeedActionQueryData) arg1;
                // Under the merge visitor, other's action is merged into this one rather than
                // simply replacing it.
                this.action_ = visitor.visitMessage(this.action_, other.action_);
                // Under the merge visitor, repeated fields are concatenated: other's elements are
                // appended after this message's own.
                this.uniqueId_ =
                        visitor.visitLongList(
                                this.uniqueId_, other.uniqueId_);
                this.uniqueContentDomain_ =
                        visitor.visitList(
                                this.uniqueContentDomain_,
                                other.uniqueContentDomain_);
                this.uniqueTable_ =
                        visitor.visitList(
                                this.uniqueTable_,
                                other.uniqueTable_);
                this.uniqueSemanticProperties_ =
                        visitor.visitList(
                                this.uniqueSemanticProperties_,
                                other.uniqueSemanticProperties_);
                this.feedActionQueryDataItem_ =
                        visitor.visitList(
                                this.feedActionQueryDataItem_,
                                other.feedActionQueryDataItem_);
                // Only bit 1 (the action) lives in bitField0_, so this keeps the action marked
                // present if either message had it.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int readTag = codedInputStream.readTag();
                            // Tag 0 means the input is exhausted and ends the loop through the
                            // else branch.
                            if (readTag != 0) {
                                if (readTag == 10) {
                                    // An already set action is merged with the parsed one.
                                    FeedActionQueryDataProto$Action$Builder actionBuilder =
                                            (this.bitField0_ & 1) == 1
                                                    ? (FeedActionQueryDataProto$Action$Builder) this.action_.toBuilder()
                                                    : null;
                                    // Tag 10 is field 1, length-delimited. The saved builder holds
                                    // the earlier action and the freshly parsed one is merged into
                                    // it, so fields the new occurrence omits keep their earlier
                                    // values; with no earlier action the parsed one is kept as is.
                                    FeedActionQueryDataProto$Action parsedAction =
                                            (FeedActionQueryDataProto$Action)
                                                    codedInputStream.readMessage(
                                                            FeedActionQueryDataProto$Action.DEFAULT_INSTANCE.getParserForType(),
                                                            extensionRegistryLite);
                                    this.action_ = parsedAction;
                                    if (actionBuilder != null) {
                                        actionBuilder.copyOnWrite();
                                        actionBuilder.instance.visit(
                                                GeneratedMessageLite$MergeFromVisitor.INSTANCE, parsedAction);
                                        this.action_ =
                                                (FeedActionQueryDataProto$Action)
                                                        actionBuilder.buildPartial();
                                    }
                                    // Bit 1 is set on both paths, marking the action present.
                                    this.bitField0_ |= 1;
                                } else if (readTag == 17) {
                                    // Single unpacked fixed64 id.
                                    Internal$LongList ids = this.uniqueId_;
                                    // Tag 17 is field 2 with fixed64 wire type. A frozen or shared
                                    // empty list is replaced by a copy with room to grow: capacity
                                    // 10 from empty, otherwise double, so 6 stored ids give 12.
                                    if (!((AbstractProtobufList) ids).isMutable) {
                                        int size = ids.size();
                                        this.uniqueId_ =
                                                ((LongArrayList) ids)
                                                        .mutableCopyWithCapacity(
                                                                size == 0 ? 10 : size * 2);
                                    }
                                    // readRawLittleEndian64 consumes exactly 8 bytes per id.
                                    this.uniqueId_.addLong(codedInputStream.readRawLittleEndian64());
                                } else if (readTag == 18) {
                                    // Packed fixed64 ids.
                                    int readRawVarint32 = codedInputStream.readRawVarint32();
                                    // Tag 18 is field 2 packed: a byte length, then back-to-back
                                    // 8-byte ids. pushLimit bounds reading to that length and
                                    // returns the previous limit, saved here for restoring.
                                    int pushLimit = codedInputStream.pushLimit(readRawVarint32);
                                    // The copy is sized for the incoming ids plus the stored ones,
                                    // so a 24-byte payload with 2 stored ids gives capacity 5; an
                                    // empty payload skips the copy because nothing will be added.
                                    if (!((AbstractProtobufList) this.uniqueId_).isMutable
                                            && codedInputStream.getBytesUntilLimit() > 0) {
                                        int size2 = this.uniqueId_.size();
                                        this.uniqueId_ =
                                                ((LongArrayList) this.uniqueId_)
                                                        .mutableCopyWithCapacity((readRawVarint32 / 8) + size2);
                                    }
                                    while (codedInputStream.getBytesUntilLimit() > 0) {
                                        this.uniqueId_.addLong(codedInputStream.readRawLittleEndian64());
                                    }
                                    // Restoring the saved limit lets reading continue past the
                                    // packed payload; left in place, the next readTag would hit
                                    // the bounded end, return 0 and stop the parse early.
                                    codedInputStream.currentLimit = pushLimit;
                                    codedInputStream.recomputeBufferSizeAfterLimit();
                                } else if (readTag == 26) {
                                    // Tag 26 is field 3. Each occurrence appends one entry, so
                                    // duplicate strings are kept as separate elements.
                                    String domain = codedInputStream.readString();
                                    Internal$ProtobufList<String> domains = this.uniqueContentDomain_;
                                    if (!((AbstractProtobufList) domains).isMutable) {
                                        this.uniqueContentDomain_ =
                                                GeneratedMessageLite.mutableCopy(domains);
                                    }
                                    this.uniqueContentDomain_.add(domain);
                                } else if (readTag == 34) {
                                    // Tag 34 is field 4, handled the same way as field 3.
                                    String table = codedInputStream.readString();
                                    Internal$ProtobufList<String> tables = this.uniqueTable_;
                                    if (!((AbstractProtobufList) tables).isMutable) {
                                        this.uniqueTable_ =
                                                GeneratedMessageLite.mutableCopy(tables);
                                    }
                                    this.uniqueTable_.add(table);
                                } else if (readTag == 42) {
                                    // Tag 42 is field 5; each occurrence parses one nested
                                    // SemanticProperties message and appends it.
                                    Internal$ProtobufList<SemanticPropertiesProto$SemanticProperties> properties =
                                            this.uniqueSemanticProperties_;
                                    if (!((AbstractProtobufList) properties).isMutable) {
                                        this.uniqueSemanticProperties_ =
                                                GeneratedMessageLite.mutableCopy(properties);
                                    }
                                    this.uniqueSemanticProperties_.add(
                                            codedInputStream.readMessage(
                                                    SemanticPropertiesProto$SemanticProperties.parser(),
                                                    extensionRegistryLite));
                                } else if (readTag == 50) {
                                    // Tag 50 is field 6; each occurrence appends one nested item
                                    // parsed with the item type's own parser.
                                    Internal$ProtobufList<FeedActionQueryDataProto$FeedActionQueryDataItem> items =
                                            this.feedActionQueryDataItem_;
                                    if (!((AbstractProtobufList) items).isMutable) {
                                        this.feedActionQueryDataItem_ =
                                                GeneratedMessageLite.mutableCopy(items);
                                    }
                                    this.feedActionQueryDataItem_.add(
                                            codedInputStream.readMessage(
                                                    FeedActionQueryDataProto$FeedActionQueryDataItem.DEFAULT_INSTANCE.getParserForType(),
                                                    extensionRegistryLite));
                                } else if (!parseUnknownField(readTag, codedInputStream)) {
                                    // Reached when parseUnknownField returns false at an end-group
                                    // tag; any other unrecognized field is stored in unknownFields
                                    // and parsing continues.
                                    done = true;
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse failures leave as an unchecked RuntimeException; a plain
                            // IOException is first wrapped as InvalidProtocolBufferException
                            // carrying its message.
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()));
                        }
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                // The parsed data lives in this instance; the returned default is not the result.
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the class so at most one parser is stored, even when
                // threads race on the first call.
                if (PARSER == null) {
                    synchronized (FeedActionQueryDataProto$FeedActionQueryData.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                        parser = PARSER;
                    }
                    return parser;
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public int getSerializedSize() {
        int actionSize;
        // -1 marks no cached size; once stored, the value is reused for every later call.
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        // The action adds its tag, length prefix and body, and nothing when bit 1 is clear.
        if ((this.bitField0_ & 1) == 1) {
            FeedActionQueryDataProto$Action action = this.action_;
            if (action == null) {
                action = FeedActionQueryDataProto$Action.DEFAULT_INSTANCE;
            }
            actionSize = CodedOutputStream.computeMessageSize(1, action) + 0;
        } else {
            actionSize = 0;
        }
        // Each id is written unpacked as a one-byte tag plus 8 bytes, so 3 ids add 3 * 8 + 3 * 1 =
        // 27 bytes across these two lines.
        int size = (this.uniqueId_.size() * 8) + actionSize;
        int size2 = (this.uniqueId_.size() * 1) + size;
        int domainsSize = 0;
        // computeStringSizeNoTag counts the length varint plus the UTF-8 bytes, and one tag byte
        // per string is added after the loop, so "abc" costs 1 + 3 + 1 = 5 bytes.
        for (int i5 = 0; i5 < this.uniqueContentDomain_.size(); i5++) {
            domainsSize += CodedOutputStream.computeStringSizeNoTag(this.uniqueContentDomain_.get(i5));
        }
        int size3 = (this.uniqueContentDomain_.size() * 1) + size2 + domainsSize;
        int tablesSize = 0;
        // Tables are sized the same way as domains: length varint, UTF-8 bytes, then one tag byte
        // each.
        for (int i7 = 0; i7 < this.uniqueTable_.size(); i7++) {
            tablesSize += CodedOutputStream.computeStringSizeNoTag(this.uniqueTable_.get(i7));
        }
        int size4 = (this.uniqueTable_.size() * 1) + size3 + tablesSize;
        // computeMessageSize includes the field tag and length prefix of each nested message.
        for (int i8 = 0; i8 < this.uniqueSemanticProperties_.size(); i8++) {
            size4 +=
                    CodedOutputStream.computeMessageSize(
                            5, this.uniqueSemanticProperties_.get(i8));
        }
        for (int i9 = 0; i9 < this.feedActionQueryDataItem_.size(); i9++) {
            size4 +=
                    CodedOutputStream.computeMessageSize(
                            6, this.feedActionQueryDataItem_.get(i9));
        }
        // Unknown fields kept from parsing are added last, matching writeTo, and the total is
        // memoized.
        int serializedSize = this.unknownFields.getSerializedSize() + size4;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields are written in number order 1 to 6, then unknown fields, mirroring the sum in
        // getSerializedSize.
        if ((this.bitField0_ & 1) == 1) {
            FeedActionQueryDataProto$Action action = this.action_;
            if (action == null) {
                action = FeedActionQueryDataProto$Action.DEFAULT_INSTANCE;
            }
            codedOutputStream.writeMessage(1, action);
        }
        for (int i = 0; i < this.uniqueId_.size(); i++) {
            // Ids go out unpacked, one tag 17 per id, although the parser also accepts the packed
            // form under tag 18.
            codedOutputStream.writeFixed64(2, this.uniqueId_.getLong(i));
        }
        for (int i2 = 0; i2 < this.uniqueContentDomain_.size(); i2++) {
            codedOutputStream.writeString(3, this.uniqueContentDomain_.get(i2));
        }
        for (int i3 = 0; i3 < this.uniqueTable_.size(); i3++) {
            codedOutputStream.writeString(4, this.uniqueTable_.get(i3));
        }
        for (int i4 = 0; i4 < this.uniqueSemanticProperties_.size(); i4++) {
            codedOutputStream.writeMessage(5, this.uniqueSemanticProperties_.get(i4));
        }
        for (int i5 = 0; i5 < this.feedActionQueryDataItem_.size(); i5++) {
            codedOutputStream.writeMessage(6, this.feedActionQueryDataItem_.get(i5));
        }
        this.unknownFields.writeTo(codedOutputStream);
    }

    static {
        // Marks the shared default and its lists immutable when the class is initialized.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
