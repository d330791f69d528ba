/*
 * Holds a repeated list of shared-state content ids (field 1) and an optional frame (field 2), and
 * is registered as extension 185431440 on Content messages. The list starts as the shared empty
 * list and is copied to a mutable list the first time parsing adds to it; making the message
 * immutable freezes that list. Frame presence is bit 1 of bitField0_, and initialization requires
 * only that a present frame be initialized. getSerializedSize and writeTo emit every list entry in
 * order, then the frame if it is set, then unknown fields.
 */
package org.chromium.components.feed.core.proto.ui.stream;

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
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;
import com.google.protobuf.WireFormat$FieldType;

import java.io.IOException;

import org.chromium.components.feed.core.proto.ui.piet.PietProto$Frame;
import org.chromium.components.feed.core.proto.ui.piet.PietProto$Frame$Builder;
import org.chromium.components.feed.core.proto.wire.ContentIdProto$ContentId;

public final class StreamStructureProto$PietContent extends GeneratedMessageLite<StreamStructureProto$PietContent, StreamStructureProto$PietContent$Builder> implements MessageLiteOrBuilder {
    public static final StreamStructureProto$PietContent DEFAULT_INSTANCE;
    public static volatile Parser<StreamStructureProto$PietContent> PARSER;
    /**
     * Descriptor that lets a Content message carry a PietContent as a singular message extension.
     */
    public static final GeneratedMessageLite$GeneratedExtension<StreamStructureProto$Content, StreamStructureProto$PietContent> pietContentExtension;
    /**
     * Only bit 1 is used, for frame_; the list needs no presence bit because its size shows
     * whether it has entries.
     */
    public int bitField0_;
    /**
     * Null until set; read it through getFrame, which substitutes the default frame.
     */
    public PietProto$Frame frame_;
    public byte memoizedIsInitialized = -1;
    /**
     * Starts as the shared empty list, so it must be copied before anything is added, as the parse
     * case does.
     */
    public Internal$ProtobufList<ContentIdProto$ContentId> pietSharedStates_ = (Internal$ProtobufList<ContentIdProto$ContentId>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    static {
        StreamStructureProto$PietContent defaultInstance = new StreamStructureProto$PietContent();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
        // Registered on Content rather than Feature, after DEFAULT_INSTANCE exists, because that
        // instance serves as default value and prototype.
        pietContentExtension = GeneratedMessageLite.newSingularGeneratedExtension(StreamStructureProto$Content.DEFAULT_INSTANCE, DEFAULT_INSTANCE, DEFAULT_INSTANCE, null, 185431440, WireFormat$FieldType.MESSAGE, StreamStructureProto$PietContent.class);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        GeneratedMessageLite$Visitor visitor;
        StreamStructureProto$PietContent other;
        CodedInputStream input;
        ExtensionRegistryLite extensionRegistry;
        boolean done;
        int tag;
        PietProto$Frame$Builder builder;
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
                // A present frame must itself be initialized; the content ids in the list are not
                // checked here.
                if ((this.bitField0_ & 1) == 1 && !getFrame().isInitialized()) {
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
                other = (StreamStructureProto$PietContent) arg1;
                // The visitor combines the two lists, and its result replaces this list.
                this.pietSharedStates_ = visitor.visitList(this.pietSharedStates_, other.pietSharedStates_);
                // The frame is visited as references, which may be null on either side.
                this.frame_ = visitor.visitMessage(this.frame_, other.frame_);
                // Only a merge ORs the presence bits, so a frame set on either side stays marked.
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
                            // The first add copies the shared empty or frozen list into a mutable
                            // one, and later adds reuse that copy.
                            if (!((AbstractProtobufList) this.pietSharedStates_).isMutable) {
                                this.pietSharedStates_ = GeneratedMessageLite.mutableCopy(this.pietSharedStates_);
                            }
                            this.pietSharedStates_.add(input.readMessage(ContentIdProto$ContentId.parser(), extensionRegistry));
                        } else if (tag == 18) {
                            if ((this.bitField0_ & 1) == 1) {
                                builder = (PietProto$Frame$Builder) this.frame_.toBuilder();
                            } else {
                                builder = null;
                            }
                            this.frame_ = input.readMessage(PietProto$Frame.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                            if (builder != null) {
                                // copyOnWrite gives the builder its own instance, the merge
                                // visitor folds in the new frame, and buildPartial returns the
                                // result without an initialization check.
                                builder.copyOnWrite();
                                builder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, this.frame_);
                                this.frame_ = (PietProto$Frame) builder.buildPartial();
                            }
                            this.bitField0_ |= 1;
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
            // The list is the only part that needs freezing. Afterwards, adding to it requires a
            // copy, which the parse case detects through isMutable.
            case 3:
                ((AbstractProtobufList) this.pietSharedStates_).isMutable = false;
                return null;
            case 4:
                return new StreamStructureProto$PietContent();
            case 5:
                return new StreamStructureProto$PietContent$Builder(null);
            case 6:
                // Breaks out so that the default instance is returned after the switch.
                break;
            case 7:
                // Double-checked locking on the volatile field builds at most one parser.
                if (PARSER == null) {
                    synchronized (StreamStructureProto$PietContent.class) {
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
     * Returns the default frame instead of null when frame_ was never set; only bit 1 tells
     * whether it is present.
     */
    public PietProto$Frame getFrame() {
        PietProto$Frame frame = this.frame_;
        return frame == null ? PietProto$Frame.DEFAULT_INSTANCE : frame;
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Each entry is sized separately with its own tag and length prefix, because the list is
        // written as repeated messages; three ids of 4 bytes each cost 3 × (1 + 1 + 4) = 18.
        for (int i = 0; i < this.pietSharedStates_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(1, this.pietSharedStates_.get(i));
        }
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeMessageSize(2, getFrame());
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Entries go out in list order, which parsing preserves.
        for (int i = 0; i < this.pietSharedStates_.size(); i++) {
            output.writeMessage(1, this.pietSharedStates_.get(i));
        }
        if ((this.bitField0_ & 1) == 1) {
            output.writeMessage(2, getFrame());
        }
        // Unknown fields from parsing are written last.
        this.unknownFields.writeTo(output);
    }
}
