/*
 * Holds an undo action's two optional strings, a confirmation label and an undo label, and
 * converts it to and from the protobuf wire format. Presence is tracked in bitField0_, with 0x1
 * for the confirmation label and 0x2 for the undo label. getSerializedSize, writeTo and the merge
 * and parse branches of dynamicMethod all read or set those bits. The protobuf lite runtime
 * reaches merging, parsing, instance creation and the parser through dynamicMethod, which chooses
 * a branch by the operation's ordinal.
 */
package org.chromium.components.feed.core.proto.ui.action;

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

public final class FeedActionProto$UndoAction extends GeneratedMessageLite<FeedActionProto$UndoAction, FeedActionProto$UndoAction$Builder> implements MessageLiteOrBuilder {
    /**
     * Only fields whose bit is set are counted and written, so a field set to the empty string but
     * marked present is still written.
     */
    public int bitField0_;
    public String confirmationLabel_ = "";
    public String undoLabel_ = "";
    /**
     * Immutable shared prototype, used by builders, the parser and several dynamicMethod branches.
     */
    public static final FeedActionProto$UndoAction DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new FeedActionProto$UndoAction();
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public int getSerializedSize() {
        // -1 means no size has been cached yet; any other value is reused.
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        if ((bitField0_ & 0x1) == 0x1) {
            size += CodedOutputStream.computeStringSize(1, confirmationLabel_);
        }
        if ((bitField0_ & 0x2) == 0x2) {
            // An undo label of "Undo" counts 1 tag byte, 1 length byte and 4 data bytes, 6 in all.
            size += CodedOutputStream.computeStringSize(2, undoLabel_);
        }
        // Unknown fields kept from parsing are counted so they are written back out.
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    public boolean hasConfirmationLabel() {
        return (bitField0_ & 0x1) == 0x1;
    }

    public boolean hasUndoLabel() {
        return (bitField0_ & 0x2) == 0x2;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Field order and presence checks match getSerializedSize, so the cached size matches the
        // bytes written.
        if ((bitField0_ & 0x1) == 0x1) {
            output.writeString(1, confirmationLabel_);
        }
        if ((bitField0_ & 0x2) == 0x2) {
            output.writeString(2, undoLabel_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method,
            Object arg0, Object arg1) {
        // Operations are dispatched by the ordinal of the requested method.
        switch (method.ordinal()) {
            // This branch returns the non-null default instance.
            case 0: {
                return DEFAULT_INSTANCE;
            }
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                FeedActionProto$UndoAction other = (FeedActionProto$UndoAction) arg1;
                // The visitor picks each result from both messages' presence flags and values.
                confirmationLabel_ = visitor.visitString(
                        hasConfirmationLabel(), confirmationLabel_,
                        other.hasConfirmationLabel(), other.confirmationLabel_);
                undoLabel_ = visitor.visitString(
                        hasUndoLabel(), undoLabel_,
                        other.hasUndoLabel(), other.undoLabel_);
                // Bits are ORed only when merging, so a field present in either message stays
                // present; other visitors leave bitField0_ alone.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // 10 is field 1 and 18 is field 2, both length-delimited (field << 3 | 2).
                        int tag = input.readTag();
                        switch (tag) {
                            // Tag 0 means the input has ended.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Other tags are kept as unknown fields, and a false return ends
                                // the loop.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                String s = input.readString();
                                // Reading the field marks it present even if the string is empty;
                                // a repeated tag keeps only the last value.
                                bitField0_ |= 0x1;
                                confirmationLabel_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readString();
                                bitField0_ |= 0x2;
                                undoLabel_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures escape as unchecked exceptions that wrap an
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // An IOException is first recast as an InvalidProtocolBufferException
                        // carrying its message.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            }
            case 3: {
                // This branch does no per-field work and returns null.
                return null;
            }
            case 4: {
                return new FeedActionProto$UndoAction();
            }
            case 5: {
                // The null fills the constructor's parameter, which is never read.
                return new FeedActionProto$UndoAction$Builder(null);
            }
            case 6: {
                // Leaves the switch so the final return hands back DEFAULT_INSTANCE.
                break;
            }
            case 7: {
                // Double-checked locking creates the parser at most once, even if first calls
                // race.
                if (PARSER == null) {
                    synchronized (FeedActionProto$UndoAction.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * Set lazily in dynamicMethod; it is volatile so the unlocked check sees a complete parser.
     */
    public static volatile Parser<FeedActionProto$UndoAction> PARSER;

}
