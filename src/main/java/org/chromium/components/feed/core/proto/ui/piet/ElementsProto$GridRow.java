/*
 * Holds one grid row message: an optional style-reference stack in field 1, whose presence is bit
 * 0x1 of bitField0_, and a repeated list of grid cells in field 2, plus extensions and unknown
 * fields. The protobuf-lite base class routes its generic operations through dynamicMethod, which
 * picks a case by operation ordinal: stream parsing, visitor merging, freezing, initialization
 * checks, and builder and parser creation. getSerializedSize and writeTo walk the fields in the
 * same order, and the size is cached in memoizedSerializedSize. The frozen DEFAULT_INSTANCE built
 * in the static block backs builders, the parser and the value returned for an unset style stack.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$ExtendableMessage;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;

import java.io.IOException;

public final class ElementsProto$GridRow extends GeneratedMessageLite$ExtendableMessage<ElementsProto$GridRow, ElementsProto$GridRow$Builder> implements MessageLiteOrBuilder {
    public static final ElementsProto$GridRow DEFAULT_INSTANCE;
    public static volatile Parser<ElementsProto$GridRow> PARSER;
    /**
     * Bit 0x1 marks styleReferences_ as set, so a stack that was set but is empty is still
     * written; cells need no bit because the list size shows whether any are present.
     */
    public int bitField0_;
    /**
     * Starts as the shared immutable empty list; the stream-parsing case makes a mutable copy
     * before its first add.
     */
    public Internal$ProtobufList<ElementsProto$GridCell> cells_ = (Internal$ProtobufList<ElementsProto$GridCell>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;
    public StylesProto$StyleIdsStack styleReferences_;
    /**
     * Cached initialization result: -1 means not yet computed, 0 means not initialized and 1 means
     * initialized.
     */
    public byte memoizedIsInitialized = -1;

    static {
        ElementsProto$GridRow defaultInstance = new ElementsProto$GridRow();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    @Deprecated
    public StylesProto$StyleIdsStack getStyleReferences() {
        StylesProto$StyleIdsStack styleReferences = this.styleReferences_;
        return styleReferences == null ? StylesProto$StyleIdsStack.DEFAULT_INSTANCE : styleReferences;
    }

    public int getCellsCount() {
        return this.cells_.size();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object firstArgument, Object secondArgument) {
        switch (methodToInvoke.ordinal()) {
            case 4:
                // A fresh, mutable, empty instance that shares nothing with DEFAULT_INSTANCE.
                return new ElementsProto$GridRow();
            case 0:
                // Initialization check; the argument tells whether to memoize the result.
                byte memoized = this.memoizedIsInitialized;
                // A cached answer skips the walk over cells and the style stack.
                if (memoized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (memoized == 0) {
                    return null;
                }
                boolean booleanValue = ((Boolean) firstArgument).booleanValue();
                // The first cell that is not initialized ends the check with false.
                for (int i = 0; i < getCellsCount(); i++) {
                    if (!this.cells_.get(i).isInitialized()) {
                        if (booleanValue) {
                            this.memoizedIsInitialized = (byte) 0;
                        }
                        return null;
                    }
                }
                // The style stack is checked only when its presence bit is set, so an unset stack
                // can never make the row fail.
                if (((this.bitField0_ & 1) == 1) && !getStyleReferences().isInitialized()) {
                    if (booleanValue) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                } else if (!extensionsAreInitialized()) {
                    if (booleanValue) {
                        this.memoizedIsInitialized = (byte) 0;
                    }
                    return null;
                } else {
                    if (booleanValue) {
                        this.memoizedIsInitialized = (byte) 1;
                    }
                    return DEFAULT_INSTANCE;
                }
            case 3:
                ((AbstractProtobufList) this.cells_).isMutable = false;
                return null;
            case 5:
                return new ElementsProto$GridRow$Builder(null);
            case 1:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) firstArgument;
                ElementsProto$GridRow other = (ElementsProto$GridRow) secondArgument;
                // For a merge visitor, the other row's cells are combined with these and its style
                // stack is merged in; the presence bits are ORed so a stack set on either side
                // stays marked as set.
                this.cells_ = visitor.visitList(this.cells_, other.cells_);
                this.styleReferences_ = (StylesProto$StyleIdsStack) visitor.visitMessage(this.styleReferences_, other.styleReferences_);
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                CodedInputStream codedInputStream = (CodedInputStream) firstArgument;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) secondArgument;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at the end of input, which ends the loop. Tag 10 is
                        // field 1 and tag 18 is field 2, both length-delimited under the protobuf
                        // wire format.
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 10) {
                                // When a style stack is already present, a builder over it is kept
                                // so that the stack read now is merged into it rather than
                                // replacing it, as protobuf requires for a singular message field
                                // that occurs more than once.
                                StylesProto$StyleIdsStack$Builder builder = (this.bitField0_ & 1) == 1 ? (StylesProto$StyleIdsStack$Builder) this.styleReferences_.toBuilder() : null;
                                this.styleReferences_ = (StylesProto$StyleIdsStack) codedInputStream.readMessage(StylesProto$StyleIdsStack.parser(), extensionRegistryLite);
                                if (builder != null) {
                                    // Merge the read message into the style references already present.
                                    builder.copyOnWrite();
                                    builder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, this.styleReferences_);
                                    this.styleReferences_ = (StylesProto$StyleIdsStack) builder.buildPartial();
                                }
                                this.bitField0_ |= 1;
                                continue;
                            } else if (readTag == 18) {
                                // The list may be the shared empty list or one frozen by the
                                // immutability case, so it is copied before the first add.
                                if (!((AbstractProtobufList) this.cells_).isMutable) {
                                    this.cells_ = GeneratedMessageLite.mutableCopy(this.cells_);
                                }
                                this.cells_.add((ElementsProto$GridCell) codedInputStream.readMessage(ElementsProto$GridCell.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite));
                                continue;
                            } else if (parseUnknownField((ElementsProto$GridRow) getDefaultInstanceForType(), codedInputStream, extensionRegistryLite, readTag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as unchecked exceptions; a plain IOException is first
                        // turned into an InvalidProtocolBufferException that carries only its
                        // message.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                // After parsing, control falls through to return DEFAULT_INSTANCE as a non-null
                // result.
                break;
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // Double-checked lazy creation: the volatile field lets readers skip the lock once
                // the parser exists.
                if (PARSER == null) {
                    synchronized (ElementsProto$GridRow.class) {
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
    public int getSerializedSize() {
        int memoizedSerializedSize = this.memoizedSerializedSize;
        // -1 means the size has not been computed yet.
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int size = 0;
        if ((this.bitField0_ & 1) == 1) {
            // computeMessageSize counts the tag and the length prefix as well as the nested
            // message bytes.
            size += CodedOutputStream.computeMessageSize(1, getStyleReferences());
        }
        for (int i = 0; i < this.cells_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(2, this.cells_.get(i));
        }
        size = extensionsSerializedSize() + size;
        return this.memoizedSerializedSize = unknownFields.getSerializedSize() + size;
    }

    @Override
    public void writeTo(CodedOutputStream stream) throws IOException {
        // The writer must exist before the fields are written; writeUntil with 2^29 then writes
        // every extension, since legal field numbers stay below that bound.
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter writer = newExtensionWriter();
        if ((this.bitField0_ & 1) == 1) {
            stream.writeMessage(1, getStyleReferences());
        }
        for (int i = 0; i < this.cells_.size(); i++) {
            stream.writeMessage(2, this.cells_.get(i));
        }
        writer.writeUntil(536870912, stream);
        // Unknown fields are written last, so bytes the parser did not recognize are kept through
        // a round trip.
        unknownFields.writeTo(stream);
    }

    public static Parser<ElementsProto$GridRow> parser() {
        // Goes through the default instance, which lazily creates the parser in the
        // parser-creation case of dynamicMethod.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
