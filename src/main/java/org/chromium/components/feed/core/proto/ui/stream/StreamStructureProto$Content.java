/*
 * Represents a Content message with an optional type enum and three optional nested messages
 * (logging metadata, representation data, offline metadata); it accepts extensions such as
 * PietContent's. bitField0_ tracks presence with bits 1, 2, 4 and 8 for fields 1 to 4.
 * getSerializedSize and writeTo emit only the fields whose bit is set, then extensions, then
 * unknown fields. During parsing, a nested message that appears twice is merged into the earlier
 * copy, and an unrecognized type number is kept as an unknown field.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$ExtendableMessage;
import com.google.protobuf.GeneratedMessageLite$GeneratedExtension;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat$FieldType;

import java.io.IOException;

import org.chromium.components.feed.core.proto.wire.FeatureProto$Feature;

public final class StreamStructureProto$Content extends GeneratedMessageLite$ExtendableMessage<StreamStructureProto$Content, StreamStructureProto$Content$Builder> implements MessageLiteOrBuilder {
    public static final StreamStructureProto$Content DEFAULT_INSTANCE;
    public static final GeneratedMessageLite$GeneratedExtension<FeatureProto$Feature, StreamStructureProto$Content> contentExtension;
    public static volatile Parser<StreamStructureProto$Content> PARSER;
    /**
     * Field 2; it stays null until set, so read it through getBasicLoggingMetadata.
     */
    public StreamStructureProto$BasicLoggingMetadata basicLoggingMetadata_;
    /**
     * Presence bits: 1 type_, 2 basicLoggingMetadata_, 4 representationData_, 8 offlineMetadata_.
     */
    public int bitField0_;
    /**
     * Field 4; it stays null until parsed or merged, so read it through getOfflineMetadata.
     */
    public StreamStructureProto$OfflineMetadata offlineMetadata_;
    /**
     * Field 3; it stays null until set, so read it through getRepresentationData.
     */
    public StreamStructureProto$RepresentationData representationData_;
    /**
     * Wire number of the content type; parsing stores here only numbers that the Type enum knows.
     */
    public int type_;
    /**
     * Cached initialization result: -1 unchecked, 0 not initialized, 1 initialized.
     */
    public byte memoizedIsInitialized = -1;

    static {
        StreamStructureProto$Content defaultInstance = new StreamStructureProto$Content();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
        // Content becomes extension 185431439 on Feature. This runs after DEFAULT_INSTANCE is set
        // because the descriptor uses that instance as both default value and prototype.
        contentExtension = GeneratedMessageLite.newSingularGeneratedExtension(FeatureProto$Feature.DEFAULT_INSTANCE, DEFAULT_INSTANCE, DEFAULT_INSTANCE, null, 185431439, WireFormat$FieldType.MESSAGE, StreamStructureProto$Content.class);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        GeneratedMessageLite$Visitor visitor;
        StreamStructureProto$Content other;
        CodedInputStream input;
        ExtensionRegistryLite extensionRegistry;
        boolean done;
        int tag;
        // Ordinals: 0 initialization check, 1 visit/merge, 2 parse from stream, 3 make immutable,
        // 4 new instance, 5 new builder, 6 default instance, 7 parser.
        switch (method.ordinal()) {
            case 0: {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                boolean shouldMemoize = (Boolean) arg0;
                // A present logging metadata must itself be initialized, and it is checked before
                // the extensions; the other two nested messages are not checked here.
                if ((this.bitField0_ & 2) == 2 && !getBasicLoggingMetadata().isInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                }
                // Every extension must be initialized as well.
                if (!extensionsAreInitialized()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 0;
                    }
                    return null;
                }
                if (shouldMemoize) {
                    this.memoizedIsInitialized = 1;
                }
                return DEFAULT_INSTANCE;
            }
            case 1:
                visitor = (GeneratedMessageLite$Visitor) arg0;
                other = (StreamStructureProto$Content) arg1;
                // Bit 1 gives each side's type presence, and the visitor picks the resulting
                // value.
                this.type_ = visitor.visitInt((this.bitField0_ & 1) == 1, this.type_, (other.bitField0_ & 1) == 1, other.type_);
                // The nested messages are handed to the visitor as references, which may be null
                // on either side.
                this.basicLoggingMetadata_ = visitor.visitMessage(this.basicLoggingMetadata_, other.basicLoggingMetadata_);
                this.representationData_ = visitor.visitMessage(this.representationData_, other.representationData_);
                this.offlineMetadata_ = visitor.visitMessage(this.offlineMetadata_, other.offlineMetadata_);
                // Only a merge ORs the presence bits; for example, 0b0011 here and 0b0100 from the
                // other side leave 0b0111.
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
                        } else if (tag == 8) {
                            int rawValue = input.readRawVarint32();
                            // A number that Type does not know, say 7, is kept as an unknown
                            // varint on field 1 instead of being stored in type_. writeTo still
                            // writes it back through unknownFields, but bit 1 stays clear.
                            if (StreamStructureProto$Content$Type.forNumber(rawValue) == null) {
                                super.mergeVarintField(1, rawValue);
                            } else {
                                this.bitField0_ |= 1;
                                this.type_ = rawValue;
                            }
                        } else if (tag == 18) {
                            StreamStructureProto$BasicLoggingMetadata$Builder subBuilder;
                            // If the field was already seen, its current value is captured in a
                            // builder so that the newly read message can be merged into it rather
                            // than replace it.
                            if ((this.bitField0_ & 2) == 2) {
                                subBuilder = (StreamStructureProto$BasicLoggingMetadata$Builder) this.basicLoggingMetadata_.toBuilder();
                            } else {
                                subBuilder = null;
                            }
                            // The new occurrence is parsed on its own first, with the same
                            // extension registry, so its extensions are recognized.
                            this.basicLoggingMetadata_ = input.readMessage(StreamStructureProto$BasicLoggingMetadata.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                            if (subBuilder != null) {
                                // copyOnWrite gives the builder its own instance, the merge
                                // visitor then folds the new message into it, and buildPartial
                                // returns the result without an initialization check.
                                subBuilder.copyOnWrite();
                                subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, this.basicLoggingMetadata_);
                                this.basicLoggingMetadata_ = (StreamStructureProto$BasicLoggingMetadata) subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 2;
                        } else if (tag == 26) {
                            GeneratedMessageLite$Builder representationBuilder;
                            if ((this.bitField0_ & 4) == 4) {
                                representationBuilder = (StreamStructureProto$RepresentationData$Builder) this.representationData_.toBuilder();
                            } else {
                                representationBuilder = null;
                            }
                            this.representationData_ = input.readMessage(StreamStructureProto$RepresentationData.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                            if (representationBuilder != null) {
                                representationBuilder.copyOnWrite();
                                representationBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, this.representationData_);
                                this.representationData_ = (StreamStructureProto$RepresentationData) representationBuilder.buildPartial();
                            }
                            this.bitField0_ |= 4;
                        } else if (tag == 34) {
                            GeneratedMessageLite$Builder offlineBuilder;
                            if ((this.bitField0_ & 8) == 8) {
                                offlineBuilder = (StreamStructureProto$OfflineMetadata$Builder) this.offlineMetadata_.toBuilder();
                            } else {
                                offlineBuilder = null;
                            }
                            this.offlineMetadata_ = input.readMessage(StreamStructureProto$OfflineMetadata.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                            if (offlineBuilder != null) {
                                offlineBuilder.copyOnWrite();
                                offlineBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, this.offlineMetadata_);
                                this.offlineMetadata_ = (StreamStructureProto$OfflineMetadata) offlineBuilder.buildPartial();
                            }
                            this.bitField0_ |= 8;
                        } else if (!parseUnknownField((StreamStructureProto$Content) getDefaultInstanceForType(), input, extensionRegistry, tag)) {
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
                // Nested messages are left as they are, and there is no list to freeze.
                return null;
            case 4:
                return new StreamStructureProto$Content();
            case 5:
                return new StreamStructureProto$Content$Builder(null);
            case 6:
                break;
            case 7:
                // Double-checked locking on the volatile field builds at most one parser.
                if (PARSER == null) {
                    synchronized (StreamStructureProto$Content.class) {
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

    /**
     * Returns the default instance instead of null when the field was never set, so callers never
     * receive null; only bit 2 tells whether the field is present.
     */
    public StreamStructureProto$BasicLoggingMetadata getBasicLoggingMetadata() {
        StreamStructureProto$BasicLoggingMetadata basicLoggingMetadata = this.basicLoggingMetadata_;
        return basicLoggingMetadata == null ? StreamStructureProto$BasicLoggingMetadata.DEFAULT_INSTANCE : basicLoggingMetadata;
    }

    /**
     * The same null-to-default rule applies to field 4.
     */
    public StreamStructureProto$OfflineMetadata getOfflineMetadata() {
        StreamStructureProto$OfflineMetadata offlineMetadata = this.offlineMetadata_;
        return offlineMetadata == null ? StreamStructureProto$OfflineMetadata.DEFAULT_INSTANCE : offlineMetadata;
    }

    /**
     * The same null-to-default rule applies to field 3.
     */
    public StreamStructureProto$RepresentationData getRepresentationData() {
        StreamStructureProto$RepresentationData representationData = this.representationData_;
        return representationData == null ? StreamStructureProto$RepresentationData.DEFAULT_INSTANCE : representationData;
    }

    @Override
    public int getSerializedSize() {
        int serializedSize;
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        serializedSize = 0;
        if ((this.bitField0_ & 1) == 1) {
            // Enum sizing is one tag byte plus the varint of type_, so PIET (1) costs 2 bytes.
            serializedSize = 0 + CodedOutputStream.computeEnumSize(1, this.type_);
        }
        if ((this.bitField0_ & 2) == 2) {
            // Each nested message costs its tag, a length prefix and its own serialized size,
            // which that message computes and caches itself.
            serializedSize += CodedOutputStream.computeMessageSize(2, getBasicLoggingMetadata());
        }
        if ((this.bitField0_ & 4) == 4) {
            serializedSize += CodedOutputStream.computeMessageSize(3, getRepresentationData());
        }
        if ((this.bitField0_ & 8) == 8) {
            serializedSize += CodedOutputStream.computeMessageSize(4, getOfflineMetadata());
        }
        // Extensions and then unknown fields are added last, in the same order writeTo emits them.
        size = serializedSize + extensionsSerializedSize();
        serializedSize = size + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter extensionWriter = newExtensionWriter();
        if ((this.bitField0_ & 1) == 1) {
            // type_ goes out as a varint on field 1, the same bytes an enum encoding gives for the
            // values Type defines.
            output.writeInt32(1, this.type_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeMessage(2, getBasicLoggingMetadata());
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeMessage(3, getRepresentationData());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeMessage(4, getOfflineMetadata());
        }
        // All extensions follow the known fields, because 1 << 29 lies above every legal field
        // number. Unknown fields go last, including unrecognized type numbers.
        extensionWriter.writeUntil(536870912, output);
        this.unknownFields.writeTo(output);
    }
}
