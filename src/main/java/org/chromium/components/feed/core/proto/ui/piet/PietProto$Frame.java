/*
 * A protobuf-lite message for a frame: an optional tag, a oneof holding either a stylesheet id
 * string or an inline Stylesheet, optional stylesheets, style references, actions and log data,
 * repeated templates and contents, and extensions. Every library operation reaches the class
 * through dynamicMethod, which dispatches on the ordinal of the requested operation:
 * initialization check, visiting, parsing from a stream, freezing, and creating instances,
 * builders and the parser. Singular-field presence is tracked in bitField0_, while the oneof is
 * tracked by frameStyleScopeCase_ together with frameStyleScope_. writeTo emits fields in
 * ascending field-number order, then extensions, then unknown fields, and getSerializedSize sums
 * the same pieces and caches the total.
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

public final class PietProto$Frame extends GeneratedMessageLite$ExtendableMessage<PietProto$Frame, PietProto$Frame$Builder> implements MessageLiteOrBuilder {
    /**
     * Shared frozen empty message; builders start from it, and dynamicMethod returns it as a
     * non-null "yes" or "done" marker.
     */
    public static final PietProto$Frame DEFAULT_INSTANCE;
    /**
     * Built lazily under the class lock on the first parser request; volatile so the
     * double-checked read sees a fully built parser.
     */
    public static volatile Parser<PietProto$Frame> PARSER = null;
    /**
     * Presence bits: 1 tag, 8 stylesheets, 16 styleReferences, 32 actions, 64 logData.
     */
    public int bitField0_;
    /**
     * Holds a String when frameStyleScopeCase_ is 2 and a PietProto$Stylesheet when it is 3; this
     * class does not read it when the case is 0.
     */
    public Object frameStyleScope_;
    public ActionsProto$Actions actions_;
    public LogDataProto$LogData logData_;
    public StylesProto$StyleIdsStack styleReferences_;
    public PietProto$Stylesheets stylesheets_;
    /**
     * 0 means the oneof is unset; 2 and 3 are the field numbers of its two members.
     */
    public int frameStyleScopeCase_ = 0;
    /**
     * Cached initialization result: -1 not yet computed, 1 initialized, 0 not initialized.
     */
    public byte memoizedIsInitialized = -1;
    public String tag_ = "";
    /**
     * Starts as the shared empty list, which is immutable; parsing swaps in a mutable copy before
     * the first add.
     */
    public Internal$ProtobufList<PietProto$Template> templates_ = (Internal$ProtobufList<PietProto$Template>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;
    public Internal$ProtobufList<ElementsProto$Content> contents_ = (Internal$ProtobufList<ElementsProto$Content>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // The ordinal selects the operation: 0 initialization check, 1 visit, 2 parse from a
        // stream, 3 freeze, 4 new instance, 5 new builder, 6 default instance, 7 parser.
        switch (methodToInvoke.ordinal()) {
            case 0: {
                // A cached answer short-circuits the check: DEFAULT_INSTANCE stands for true and
                // null for false.
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                // arg0 says whether this result may be stored in memoizedIsInitialized.
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                // Nested messages are checked only when present: the inline stylesheet when the
                // oneof case is 3, and the stylesheets and style references when their presence
                // bits are set.
                boolean initialized = (this.frameStyleScopeCase_ != 3 || ((PietProto$Stylesheet) this.frameStyleScope_).isInitialized())
                        && ((this.bitField0_ & 8) != 8 || getStylesheets().isInitialized())
                        && ((this.bitField0_ & 16) != 16 || getStyleReferences().isInitialized());
                // Each loop stops at the first uninitialized element because its condition also
                // tests initialized.
                for (int i = 0; initialized && i < this.templates_.size(); i++) {
                    initialized = this.templates_.get(i).isInitialized();
                }
                for (int i = 0; initialized && i < this.contents_.size(); i++) {
                    initialized = this.contents_.get(i).isInitialized();
                }
                // Actions, log data and extensions are checked last; a failure anywhere earlier
                // skips them.
                initialized = initialized
                        && ((this.bitField0_ & 32) != 32 || getActions().isInitialized())
                        && (!hasLogData() || getLogData().isInitialized())
                        && extensionsAreInitialized();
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
                // The visitor decides how each pair of this and other's values is combined;
                // presence bits and the oneof case are updated further down, and only for the
                // merge visitor.
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                PietProto$Frame other = (PietProto$Frame) arg1;
                this.tag_ = visitor.visitString((this.bitField0_ & 1) == 1, this.tag_, (other.bitField0_ & 1) == 1, other.tag_);
                this.stylesheets_ = (PietProto$Stylesheets) visitor.visitMessage(this.stylesheets_, other.stylesheets_);
                this.styleReferences_ = (StylesProto$StyleIdsStack) visitor.visitMessage(this.styleReferences_, other.styleReferences_);
                this.templates_ = visitor.visitList(this.templates_, other.templates_);
                this.contents_ = visitor.visitList(this.contents_, other.contents_);
                this.actions_ = (ActionsProto$Actions) visitor.visitMessage(this.actions_, other.actions_);
                this.logData_ = (LogDataProto$LogData) visitor.visitMessage(this.logData_, other.logData_);
                // The enum's ordinals follow declaration order (STYLESHEET_ID 0, STYLESHEET 1,
                // FRAMESTYLESCOPE_NOT_SET 2), not the field numbers, and the ordinal tests below
                // rely on that.
                PietProto$Frame$FrameStyleScopeCase otherCase = null;
                int otherCaseNumber = other.frameStyleScopeCase_;
                if (otherCaseNumber == 0) {
                    otherCase = PietProto$Frame$FrameStyleScopeCase.FRAMESTYLESCOPE_NOT_SET;
                } else if (otherCaseNumber == 2) {
                    otherCase = PietProto$Frame$FrameStyleScopeCase.STYLESHEET_ID;
                } else if (otherCaseNumber == 3) {
                    otherCase = PietProto$Frame$FrameStyleScopeCase.STYLESHEET;
                }
                // Example: if other holds a stylesheet id, its case is 2, which maps to
                // STYLESHEET_ID with ordinal 0, so the string branch runs.
                int i = otherCase.ordinal();
                if (i == 0) {
                    this.frameStyleScope_ = visitor.visitOneofString(this.frameStyleScopeCase_ == 2, this.frameStyleScope_, other.frameStyleScope_);
                } else if (i == 1) {
                    this.frameStyleScope_ = visitor.visitOneofMessage(this.frameStyleScopeCase_ == 3, this.frameStyleScope_, other.frameStyleScope_);
                } else if (i == 2) {
                    // When other's oneof is unset, the visitor is only told whether this one is
                    // set, and frameStyleScope_ keeps its value.
                    visitor.visitOneofNotSet(this.frameStyleScopeCase_ != 0);
                }
                // Only a merge copies other's oneof case (when set) and ORs in other's presence
                // bits, so a field set in either message is set afterwards.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    int i2 = other.frameStyleScopeCase_;
                    if (i2 != 0) {
                        this.frameStyleScopeCase_ = i2;
                    }
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                // Reads tags until end of input (tag 0) or until the unknown-field handler returns
                // false. Each tag is field number * 8 + 2 for these length-delimited fields; for
                // example, 98 = 12 * 8 + 2 is log data.
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag != 10) {
                            if (readTag != 18) {
                                if (readTag != 26) {
                                    if (readTag != 34) {
                                        if (readTag != 42) {
                                            if (readTag != 58) {
                                                if (readTag != 82) {
                                                    if (readTag != 90) {
                                                        if (readTag != 98) {
                                                            // Unrecognized tags go to the extension-aware
                                                            // handler along with the default instance and the
                                                            // registry; a false result leaves the loop.
                                                            if (!parseUnknownField((PietProto$Frame) getDefaultInstanceForType(), codedInputStream, extensionRegistryLite, readTag)) {
                                                                break;
                                                            } else {
                                                                continue;
                                                            }
                                                        } else {
                                                            // Field 12, log data. A repeated occurrence is
                                                            // merged, not replaced: when bit 64 is already set,
                                                            // the new value is merged into a builder made from
                                                            // the old one.
                                                            LogDataProto$LogData$Builder logDataBuilder = null;
                                                            if ((this.bitField0_ & 64) == 64) {
                                                                logDataBuilder = (LogDataProto$LogData$Builder) this.logData_.toBuilder();
                                                            }
                                                            LogDataProto$LogData logData = (LogDataProto$LogData) codedInputStream.readMessage(LogDataProto$LogData.parser(), extensionRegistryLite);
                                                            this.logData_ = logData;
                                                            if (logDataBuilder != null) {
                                                                logDataBuilder.copyOnWrite();
                                                                logDataBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, logData);
                                                                this.logData_ = (LogDataProto$LogData) logDataBuilder.buildPartial();
                                                            }
                                                            this.bitField0_ |= 64;
                                                        }
                                                    } else {
                                                        PietProto$Stylesheets$Builder stylesheetsBuilder = null;
                                                        if ((this.bitField0_ & 8) == 8) {
                                                            stylesheetsBuilder = (PietProto$Stylesheets$Builder) this.stylesheets_.toBuilder();
                                                        }
                                                        // Field 11, stylesheets, uses the same
                                                        // merge-on-repeat pattern, keyed on bit 8.
                                                        PietProto$Stylesheets stylesheets = (PietProto$Stylesheets) codedInputStream.readMessage(PietProto$Stylesheets.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite);
                                                        this.stylesheets_ = stylesheets;
                                                        if (stylesheetsBuilder != null) {
                                                            stylesheetsBuilder.copyOnWrite();
                                                            stylesheetsBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, stylesheets);
                                                            this.stylesheets_ = (PietProto$Stylesheets) stylesheetsBuilder.buildPartial();
                                                        }
                                                        this.bitField0_ |= 8;
                                                    }
                                                } else {
                                                    // Field 10 is appended to contents_; the list is
                                                    // copied first if it is still the immutable empty or
                                                    // frozen one.
                                                    if (!((AbstractProtobufList) this.contents_).isMutable) {
                                                        this.contents_ = GeneratedMessageLite.mutableCopy(this.contents_);
                                                    }
                                                    this.contents_.add((ElementsProto$Content) codedInputStream.readMessage(ElementsProto$Content.parser(), extensionRegistryLite));
                                                }
                                            } else {
                                                // Field 7, actions, is merged into any earlier value
                                                // and sets bit 32.
                                                ActionsProto$Actions$Builder actionsBuilder = null;
                                                if ((this.bitField0_ & 32) == 32) {
                                                    actionsBuilder = (ActionsProto$Actions$Builder) this.actions_.toBuilder();
                                                }
                                                ActionsProto$Actions actions = (ActionsProto$Actions) codedInputStream.readMessage(ActionsProto$Actions.parser(), extensionRegistryLite);
                                                this.actions_ = actions;
                                                if (actionsBuilder != null) {
                                                    actionsBuilder.copyOnWrite();
                                                    actionsBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, actions);
                                                    this.actions_ = (ActionsProto$Actions) actionsBuilder.buildPartial();
                                                }
                                                this.bitField0_ |= 32;
                                            }
                                        } else {
                                            // Field 5 is appended to templates_, copying a frozen
                                            // list first.
                                            if (!((AbstractProtobufList) this.templates_).isMutable) {
                                                this.templates_ = GeneratedMessageLite.mutableCopy(this.templates_);
                                            }
                                            this.templates_.add((PietProto$Template) codedInputStream.readMessage(PietProto$Template.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite));
                                        }
                                    } else {
                                        // Field 4, style references, is merged with an earlier
                                        // value when bit 16 is set.
                                        StylesProto$StyleIdsStack$Builder styleReferencesBuilder = null;
                                        if ((this.bitField0_ & 16) == 16) {
                                            styleReferencesBuilder = (StylesProto$StyleIdsStack$Builder) this.styleReferences_.toBuilder();
                                        }
                                        StylesProto$StyleIdsStack styleIdsStack = (StylesProto$StyleIdsStack) codedInputStream.readMessage(StylesProto$StyleIdsStack.parser(), extensionRegistryLite);
                                        this.styleReferences_ = styleIdsStack;
                                        if (styleReferencesBuilder != null) {
                                            styleReferencesBuilder.copyOnWrite();
                                            styleReferencesBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, styleIdsStack);
                                            this.styleReferences_ = (StylesProto$StyleIdsStack) styleReferencesBuilder.buildPartial();
                                        }
                                        this.bitField0_ |= 16;
                                    }
                                } else {
                                    // Field 3 sets the oneof to an inline stylesheet. It is merged
                                    // into an existing one only when the case is already 3, so an
                                    // earlier stylesheet id is simply dropped.
                                    PietProto$Stylesheet$Builder stylesheetBuilder = this.frameStyleScopeCase_ == 3 ? (PietProto$Stylesheet$Builder) ((PietProto$Stylesheet) this.frameStyleScope_).toBuilder() : null;
                                    this.frameStyleScope_ = codedInputStream.readMessage(PietProto$Stylesheet.parser(), extensionRegistryLite);
                                    if (stylesheetBuilder != null) {
                                        stylesheetBuilder.copyOnWrite();
                                        stylesheetBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (PietProto$Stylesheet) this.frameStyleScope_);
                                        this.frameStyleScope_ = stylesheetBuilder.buildPartial();
                                    }
                                    this.frameStyleScopeCase_ = 3;
                                }
                            } else {
                                // Field 2 replaces whatever the oneof held, including an inline
                                // stylesheet, with the id string.
                                String stylesheetId = codedInputStream.readString();
                                this.frameStyleScopeCase_ = 2;
                                this.frameStyleScope_ = stylesheetId;
                            }
                        } else {
                            // Field 1, tag; a later occurrence overwrites an earlier one.
                            String tag = codedInputStream.readString();
                            this.bitField0_ |= 1;
                            this.tag_ = tag;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors are
                        // rethrown unchecked; plain I/O errors are first wrapped as
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                // Parsing fills this instance in place and returns DEFAULT_INSTANCE through the
                // common exit below.
                break;
            }
            // Freezes both lists; the parser above copies a frozen list before adding to it.
            case 3:
                ((AbstractProtobufList) this.templates_).isMutable = false;
                ((AbstractProtobufList) this.contents_).isMutable = false;
                return null;
            // Operations 4 and 5 create an empty message and a builder over the default instance.
            case 4:
                return new PietProto$Frame();
            case 5:
                return new PietProto$Frame$Builder(null);
            // Operation 6 falls through to return DEFAULT_INSTANCE.
            case 6:
                break;
            case 7:
                // Double-checked locking: only the first caller that still sees null under the
                // lock builds the parser, and the volatile field publishes it.
                if (PARSER == null) {
                    synchronized (PietProto$Frame.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            // Any other ordinal is an unsupported operation.
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        // -1 means no size is cached yet; once cached, the value is returned without looking at
        // the fields again.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // Each present field adds its tag, length prefix and body through CodedOutputStream
        // helpers, and absent fields add nothing. A frame with no fields, extensions or unknown
        // fields therefore sizes to 0.
        int computeStringSize = (this.bitField0_ & 1) == 1 ? 0 + CodedOutputStream.computeStringSize(1, this.tag_) : 0;
        if (this.frameStyleScopeCase_ == 2) {
            computeStringSize += CodedOutputStream.computeStringSize(2, this.frameStyleScopeCase_ == 2 ? (String) this.frameStyleScope_ : "");
        }
        if (this.frameStyleScopeCase_ == 3) {
            computeStringSize += CodedOutputStream.computeMessageSize(3, (PietProto$Stylesheet) this.frameStyleScope_);
        }
        if ((this.bitField0_ & 16) == 16) {
            computeStringSize += CodedOutputStream.computeMessageSize(4, getStyleReferences());
        }
        // Each template and each content element is sized with its own tag, because writeTo writes
        // these repeated fields one element at a time.
        for (int i2 = 0; i2 < this.templates_.size(); i2++) {
            computeStringSize += CodedOutputStream.computeMessageSize(5, this.templates_.get(i2));
        }
        if ((this.bitField0_ & 32) == 32) {
            computeStringSize += CodedOutputStream.computeMessageSize(7, getActions());
        }
        for (int i3 = 0; i3 < this.contents_.size(); i3++) {
            computeStringSize += CodedOutputStream.computeMessageSize(10, this.contents_.get(i3));
        }
        if ((this.bitField0_ & 8) == 8) {
            computeStringSize += CodedOutputStream.computeMessageSize(11, getStylesheets());
        }
        if ((this.bitField0_ & 64) == 64) {
            computeStringSize += CodedOutputStream.computeMessageSize(12, getLogData());
        }
        // Extensions and preserved unknown fields are included, so the total equals the bytes
        // writeTo produces.
        int extensionsSerializedSize = computeStringSize + extensionsSerializedSize() + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = extensionsSerializedSize;
        return extensionsSerializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // The extension writer is taken before any field is written and is used once all known
        // fields are out.
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter newExtensionWriter = newExtensionWriter();
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeString(1, this.tag_);
        }
        if (this.frameStyleScopeCase_ == 2) {
            codedOutputStream.writeString(2, this.frameStyleScopeCase_ == 2 ? (String) this.frameStyleScope_ : "");
        }
        if (this.frameStyleScopeCase_ == 3) {
            codedOutputStream.writeMessage(3, (PietProto$Stylesheet) this.frameStyleScope_);
        }
        if ((this.bitField0_ & 16) == 16) {
            codedOutputStream.writeMessage(4, getStyleReferences());
        }
        for (int i = 0; i < this.templates_.size(); i++) {
            codedOutputStream.writeMessage(5, this.templates_.get(i));
        }
        if ((this.bitField0_ & 32) == 32) {
            codedOutputStream.writeMessage(7, getActions());
        }
        for (int i2 = 0; i2 < this.contents_.size(); i2++) {
            codedOutputStream.writeMessage(10, this.contents_.get(i2));
        }
        if ((this.bitField0_ & 8) == 8) {
            codedOutputStream.writeMessage(11, getStylesheets());
        }
        if ((this.bitField0_ & 64) == 64) {
            codedOutputStream.writeMessage(12, getLogData());
        }
        // 536870912 is 2^29, one past the largest protobuf field number, so every extension is
        // written here.
        newExtensionWriter.writeUntil(536870912, codedOutputStream);
        // Unknown fields kept during parsing are written last, so they survive a parse and write
        // round trip.
        this.unknownFields.writeTo(codedOutputStream);
    }

    /**
     * These getters return the type's default instance instead of null for an absent field, so
     * callers can read nested values directly; the presence bits tell an absent field from an
     * empty one.
     */
    public StylesProto$StyleIdsStack getStyleReferences() {
        StylesProto$StyleIdsStack styleIdsStack = this.styleReferences_;
        return styleIdsStack == null ? StylesProto$StyleIdsStack.DEFAULT_INSTANCE : styleIdsStack;
    }

    public ActionsProto$Actions getActions() {
        ActionsProto$Actions actions = this.actions_;
        return actions == null ? ActionsProto$Actions.DEFAULT_INSTANCE : actions;
    }

    public PietProto$Stylesheets getStylesheets() {
        PietProto$Stylesheets stylesheets = this.stylesheets_;
        return stylesheets == null ? PietProto$Stylesheets.DEFAULT_INSTANCE : stylesheets;
    }

    public LogDataProto$LogData getLogData() {
        LogDataProto$LogData logData = this.logData_;
        return logData == null ? LogDataProto$LogData.DEFAULT_INSTANCE : logData;
    }

    /**
     * Log data is the only field with a has-method here; the other presence checks read bitField0_
     * directly.
     */
    public boolean hasLogData() {
        return (this.bitField0_ & 64) == 64;
    }

    static {
        // The default instance is built and frozen once at class load, before any builder or
        // parser can use it.
        PietProto$Frame frame = new PietProto$Frame();
        DEFAULT_INSTANCE = frame;
        frame.makeImmutable();
    }
}
