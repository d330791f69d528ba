/*
 * Holds one feed response read from the wire: a repeated list of data operations (field 1),
 * optional metadata (field 2) and repeated server capability enum values (field 3). It is also
 * registered as a message extension at field number 1000 of the Response message, so a Response
 * can carry it. The protobuf lite base class calls dynamicMethod with an operation selector for
 * parsing, merging, freezing, initialization checks and parser creation. getSerializedSize and
 * writeTo produce the wire bytes and must agree field by field. Presence of the metadata is
 * tracked by bit 0 of bitField0_, not by a null check.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$GeneratedExtension;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.IntArrayList;
import com.google.protobuf.Internal$IntList;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;
import com.google.protobuf.WireFormat$FieldType;

import java.io.IOException;

public final class FeedResponseProto$FeedResponse
        extends GeneratedMessageLite<FeedResponseProto$FeedResponse, FeedResponseProto$FeedResponse$Builder>
        implements MessageLiteOrBuilder {
    /**
     * Created lazily under a class lock by the parser case of dynamicMethod; volatile so the
     * double-checked read sees a fully built parser.
     */
    public static volatile Parser<FeedResponseProto$FeedResponse> PARSER;
    /**
     * Shared empty message returned for absent values and used as the prototype for new builders
     * and the parser; frozen in the static block.
     */
    public static final FeedResponseProto$FeedResponse DEFAULT_INSTANCE = new FeedResponseProto$FeedResponse();
    /**
     * Extension descriptor that lets a Response carry this message under field number 1000 with
     * the message wire type.
     */
    public static final GeneratedMessageLite$GeneratedExtension<ResponseProto$Response, FeedResponseProto$FeedResponse> feedResponse;
    /**
     * Bit 0 set means the metadata field is present; it is set while parsing tag 18 and ORed in
     * during merges.
     */
    public int bitField0_;
    /**
     * Starts as the shared immutable empty list; the parse paths replace it with a mutable copy
     * before adding.
     */
    public Internal$ProtobufList<DataOperationProto$DataOperation> dataOperation_ = (Internal$ProtobufList<DataOperationProto$DataOperation>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;
    public FeedResponseProto$FeedResponseMetadata feedResponseMetadata_;
    /**
     * Memo of the initialization check: -1 not yet computed, 0 found uninitialized, 1 found
     * initialized.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Holds only capability numbers that CapabilityProto$Capability.forNumber recognizes;
     * unrecognized values go to the unknown fields instead.
     */
    public Internal$IntList serverCapabilities_ = IntArrayList.EMPTY_LIST;

    static {
        // Frozen first so the shared default cannot be changed through its lists.
        DEFAULT_INSTANCE.makeImmutable();
        ResponseProto$Response responseProto$Response = ResponseProto$Response.DEFAULT_INSTANCE;
        FeedResponseProto$FeedResponse feedResponseProto$FeedResponse = DEFAULT_INSTANCE;
        // The same default instance serves as both the extension's default value and its message
        // prototype.
        feedResponse = GeneratedMessageLite.newSingularGeneratedExtension(responseProto$Response, feedResponseProto$FeedResponse, feedResponseProto$FeedResponse, null, 1000, WireFormat$FieldType.MESSAGE, FeedResponseProto$FeedResponse.class);
    }

    /**
     * Never returns null: it falls back to the metadata default instance when the field was never
     * set, so callers must use bit 0 of bitField0_ to tell whether metadata is present.
     */
    public FeedResponseProto$FeedResponseMetadata getFeedResponseMetadata() {
        FeedResponseProto$FeedResponseMetadata feedResponseProto$FeedResponseMetadata = this.feedResponseMetadata_;
        return feedResponseProto$FeedResponseMetadata == null ? FeedResponseProto$FeedResponseMetadata.DEFAULT_INSTANCE : feedResponseProto$FeedResponseMetadata;
    }

    @Override
    public int getSerializedSize() {
        // -1 marks an uncomputed size; the cached value stays valid only while the message is not
        // changed after the first call.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int capabilitiesSize = 0;
        int size = 0;
        // Each operation costs its field 1 tag, a length prefix and its own encoded bytes.
        for (int i = 0; i < this.dataOperation_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(1, this.dataOperation_.get(i));
        }
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeMessageSize(2, getFeedResponseMetadata());
        }
        for (int i = 0; i < this.serverCapabilities_.size(); i++) {
            capabilitiesSize += CodedOutputStream.computeInt32SizeNoTag(((IntArrayList) this.serverCapabilities_).getInt(i));
        }
        // Capabilities are written unpacked, one tag per value, and the tag for field 3 with
        // varint type is the single byte 24, hence one extra byte per entry. For values [1, 2]
        // this adds 2 payload bytes plus 2 tag bytes, 4 in all. Unknown fields are added last,
        // matching writeTo.
        int total = size + capabilitiesSize + (this.serverCapabilities_.size() * 1) + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = total;
        return total;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // The order here must match the size computation: operations, then metadata if present,
        // then each capability as its own tagged int32, then any preserved unknown fields.
        for (int i = 0; i < this.dataOperation_.size(); i++) {
            codedOutputStream.writeMessage(1, this.dataOperation_.get(i));
        }
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeMessage(2, getFeedResponseMetadata());
        }
        for (int i = 0; i < this.serverCapabilities_.size(); i++) {
            codedOutputStream.writeInt32(3, ((IntArrayList) this.serverCapabilities_).getInt(i));
        }
        this.unknownFields.writeTo(codedOutputStream);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
        // The ordinal selects the operation the lite base class is asking for; each case below is
        // described by what it does.
        switch (methodToInvoke.ordinal()) {
            case 0:
                {
                    // Initialization check: a non-null return (the default instance) means
                    // initialized, and null means not. The answer depends only on every data
                    // operation being initialized; the metadata and capabilities are not checked.
                    byte initializedState = this.memoizedIsInitialized;
                    if (initializedState == 1) {
                        return DEFAULT_INSTANCE;
                    }
                    if (initializedState == 0) {
                        return null;
                    }
                    // The caller decides whether the result may be cached in
                    // memoizedIsInitialized.
                    boolean shouldMemoize = (Boolean) firstArg;
                    for (int i = 0; i < this.dataOperation_.size(); i++) {
                        if (!this.dataOperation_.get(i).isInitialized()) {
                            if (shouldMemoize) {
                                this.memoizedIsInitialized = 0;
                            }
                            return null;
                        }
                    }
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                }
            case 1:
                {
                    // Visitor-based merge or copy from another message; the visitor decides how
                    // each pair of fields combines.
                    GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) firstArg;
                    FeedResponseProto$FeedResponse other = (FeedResponseProto$FeedResponse) secondArg;
                    this.dataOperation_ = visitor.visitList(this.dataOperation_, other.dataOperation_);
                    this.feedResponseMetadata_ = visitor.visitMessage(this.feedResponseMetadata_, other.feedResponseMetadata_);
                    this.serverCapabilities_ = visitor.visitIntList(this.serverCapabilities_, other.serverCapabilities_);
                    // Presence bits are combined only for a merge, so a set bit in either message
                    // keeps the metadata marked present.
                    if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
            case 2:
                {
                    // Stream parse: reads tags until end of input (tag 0) or until
                    // parseUnknownField reports an end-group tag, appending to or merging into
                    // this instance.
                    CodedInputStream codedInputStream = (CodedInputStream) firstArg;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) secondArg;
                    boolean done = false;
                    while (!done) {
                        try {
                            int readTag = codedInputStream.readTag();
                            if (readTag != 0) {
                                // Tag 10 is field 1 with length-delimited type (1 << 3 | 2): one
                                // data operation message.
                                if (readTag == 10) {
                                    // Lists may be frozen, like the shared empty list, so a
                                    // mutable copy is made before adding.
                                    if (!((AbstractProtobufList) this.dataOperation_).isMutable) {
                                        this.dataOperation_ = GeneratedMessageLite.mutableCopy(this.dataOperation_);
                                    }
                                    this.dataOperation_.add(codedInputStream.readMessage(DataOperationProto$DataOperation.parser(), extensionRegistryLite));
                                    continue;
                                }
                                if (readTag == 18) {
                                    // Tag 18 is field 2 (2 << 3 | 2). The builder is taken from
                                    // the existing metadata before the field is overwritten, so a
                                    // repeated occurrence merges into the earlier value instead of
                                    // replacing it.
                                    FeedResponseProto$FeedResponseMetadata$Builder builder = (this.bitField0_ & 1) == 1 ? this.feedResponseMetadata_.toBuilder() : null;
                                    FeedResponseProto$FeedResponseMetadata metadata = this.feedResponseMetadata_ = codedInputStream.readMessage(FeedResponseProto$FeedResponseMetadata.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                                    if (builder != null) {
                                        // Merge the newly read metadata into the previously present one.
                                        builder.copyOnWrite();
                                        builder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, metadata);
                                        this.feedResponseMetadata_ = builder.buildPartial();
                                    }
                                    this.bitField0_ |= 1;
                                    continue;
                                }
                                // Tag 24 is field 3 as a single varint (3 << 3 | 0).
                                if (readTag == 24) {
                                    if (!((AbstractProtobufList) this.serverCapabilities_).isMutable) {
                                        this.serverCapabilities_ = GeneratedMessageLite.mutableCopy(this.serverCapabilities_);
                                    }
                                    int readRawVarint32 = codedInputStream.readRawVarint32();
                                    // Unknown enum values are kept as unknown fields.
                                    if (CapabilityProto$Capability.forNumber(readRawVarint32) == null) {
                                        super.mergeVarintField(3, readRawVarint32);
                                        continue;
                                    }
                                    IntArrayList capabilities = (IntArrayList) this.serverCapabilities_;
                                    // Appends at the current end of the list.
                                    capabilities.addInt(capabilities.size, readRawVarint32);
                                    continue;
                                }
                                // Tag 26 is field 3 in packed form (3 << 3 | 2): a length prefix
                                // followed by varints, each checked against the enum as in the
                                // unpacked case.
                                if (readTag == 26) {
                                    if (!((AbstractProtobufList) this.serverCapabilities_).isMutable) {
                                        this.serverCapabilities_ = GeneratedMessageLite.mutableCopy(this.serverCapabilities_);
                                    }
                                    // pushLimit bounds reading to the packed payload and returns
                                    // the previous limit. That limit is restored after the loop so
                                    // reading continues within the enclosing message.
                                    int pushLimit = codedInputStream.pushLimit(codedInputStream.readRawVarint32());
                                    while (codedInputStream.getBytesUntilLimit() > 0) {
                                        int readRawVarint32 = codedInputStream.readRawVarint32();
                                        if (CapabilityProto$Capability.forNumber(readRawVarint32) == null) {
                                            super.mergeVarintField(3, readRawVarint32);
                                            continue;
                                        }
                                        IntArrayList capabilities = (IntArrayList) this.serverCapabilities_;
                                        capabilities.addInt(capabilities.size, readRawVarint32);
                                    }
                                    codedInputStream.currentLimit = pushLimit;
                                    codedInputStream.recomputeBufferSizeAfterLimit();
                                    continue;
                                }
                                // Other tags are kept in the unknown fields so they survive a
                                // round trip; a false result ends the loop.
                                if (parseUnknownField(readTag, codedInputStream)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // Failures surface as unchecked exceptions; plain I/O errors are first
                            // converted to InvalidProtocolBufferException, so the cause always has
                            // that one type.
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    break;
                }
            // Freeze: marks both lists immutable, so any later parse into this instance must copy
            // them first.
            case 3:
                ((AbstractProtobufList) this.dataOperation_).isMutable = false;
                ((AbstractProtobufList) this.serverCapabilities_).isMutable = false;
                return null;
            case 4:
                // Returns a fresh empty instance that, unlike the default instance, has not been
                // frozen.
                return new FeedResponseProto$FeedResponse();
            case 5:
                // The constructor argument is unused, so null is passed.
                return new FeedResponseProto$FeedResponse$Builder(null);
            case 6:
                // Falls through to return the shared default instance.
                break;
            case 7:
                // Double-checked creation: the unlocked read avoids locking once the parser
                // exists, and the second check stops two threads from each building one.
                if (PARSER == null) {
                    synchronized (FeedResponseProto$FeedResponse.class) {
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
