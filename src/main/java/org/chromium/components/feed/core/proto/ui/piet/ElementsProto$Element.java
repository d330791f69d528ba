/*
 * Stores one layout element as a protobuf lite message and converts it to and from the protobuf
 * wire format. Parsing runs through dynamicMethod's MERGE_FROM_STREAM branch, which fills the
 * fields, records which member of each of the three oneofs is set in elementsCase_,
 * actionsDataCase_ and logDataValueCase_, and sets presence bits in bitField0_. writeTo and
 * getSerializedSize read that same shared state and must visit the fields in the same order. The
 * getters return a default instance instead of null when a value is absent. The static block must
 * build DEFAULT_INSTANCE before parser() or the GET_PARSER branch can work.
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

/**
 * An extendable lite message, so besides its own fields it carries extension fields and unknown
 * fields, both of which are written after the regular fields in writeTo and counted in
 * getSerializedSize.
 */
public final class ElementsProto$Element extends GeneratedMessageLite$ExtendableMessage<ElementsProto$Element, ElementsProto$Element$Builder> implements MessageLiteOrBuilder {
    /**
     * Created lazily by the GET_PARSER branch using double-checked locking; volatile makes a
     * parser published by one thread fully visible to the others that read it without taking the
     * lock.
     */
    public static volatile Parser<ElementsProto$Element> PARSER;
    /**
     * Shared empty, immutable instance set up in the static block; it is also the non-null marker
     * the IS_INITIALIZED branch returns for "initialized" and what dynamicMethod returns after
     * parsing.
     */
    public static final ElementsProto$Element DEFAULT_INSTANCE;
    public AccessibilityProto$Accessibility accessibility_;
    /**
     * Starts as the shared empty list, which cannot be modified; the parser copies it into a
     * mutable list before the first append and MAKE_IMMUTABLE freezes it again.
     */
    public Internal$ProtobufList<ElementsProto$Content> overlays_ = (Internal$ProtobufList<ElementsProto$Content>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;
    public StylesProto$StyleIdsStack styleReferences_;
    public ElementsProto$VisibilityState visibilityState_;
    /**
     * Presence bits for the non-oneof fields: 128 accessibility, 1024 horizontal gravity, 2048
     * vertical gravity, 4096 horizontal overflow, 8192 style references, 16384 visibility state.
     * The parser sets them, VISIT ORs in the other message's bits, and writeTo and
     * getSerializedSize write a field only when its bit is set.
     */
    public int bitField0_;
    public int gravityHorizontal_;
    public int gravityVertical_;
    /**
     * Starts at 1 rather than 0, so an unset field holds 1; whether it is serialized still depends
     * only on bit 4096, not on this value.
     */
    public int horizontalOverflow_ = 1;
    /**
     * Field number of the elements member currently held in elements_ (1, 2, 3, 5, 6, 21 or 24),
     * or 0 when none is set; every read casts elements_ according to this number, so the two
     * fields must always be changed together.
     */
    public int elementsCase_ = 0;
    public Object elements_;
    /**
     * Field number of the actions member held in actionsData_: 14 for actions, 15 for an actions
     * binding reference, 0 for none.
     */
    public int actionsDataCase_ = 0;
    public Object actionsData_;
    /**
     * Field number of the log data member held in logDataValue_: 25 for log data, 26 for a log
     * data binding reference, 0 for none.
     */
    public int logDataValueCase_ = 0;
    public Object logDataValue_;
    /**
     * Cached result of the IS_INITIALIZED check: -1 means not yet computed, 1 means initialized, 0
     * means not initialized.
     */
    public byte memoizedIsInitialized = -1;

    /**
     * Maps the stored field number to its enum constant. Any number that is not one of the seven
     * members, for example 4, yields null rather than ELEMENTS_NOT_SET.
     */
    public ElementsProto$Element$ElementsCase getElementsCase() {
        int elementsCase = this.elementsCase_;
        if (elementsCase == 0) {
            return ElementsProto$Element$ElementsCase.ELEMENTS_NOT_SET;
        }
        if (elementsCase == 1) {
            return ElementsProto$Element$ElementsCase.CUSTOM_ELEMENT;
        }
        if (elementsCase == 2) {
            return ElementsProto$Element$ElementsCase.TEXT_ELEMENT;
        }
        if (elementsCase == 3) {
            return ElementsProto$Element$ElementsCase.IMAGE_ELEMENT;
        }
        if (elementsCase == 5) {
            return ElementsProto$Element$ElementsCase.GRID_ROW;
        }
        if (elementsCase == 6) {
            return ElementsProto$Element$ElementsCase.ELEMENT_LIST;
        }
        if (elementsCase == 21) {
            return ElementsProto$Element$ElementsCase.MODULE_ELEMENT;
        }
        if (elementsCase != 24) {
            return null;
        }
        return ElementsProto$Element$ElementsCase.ELEMENT_STACK;
    }

    /**
     * Same mapping for the actions oneof; only 0, 14 and 15 are recognised and any other number
     * yields null.
     */
    public ElementsProto$Element$ActionsDataCase getActionsDataCase() {
        int actionsDataCase = this.actionsDataCase_;
        if (actionsDataCase == 0) {
            return ElementsProto$Element$ActionsDataCase.ACTIONSDATA_NOT_SET;
        }
        if (actionsDataCase == 14) {
            return ElementsProto$Element$ActionsDataCase.ACTIONS;
        }
        if (actionsDataCase != 15) {
            return null;
        }
        return ElementsProto$Element$ActionsDataCase.ACTIONS_BINDING;
    }

    /**
     * Same mapping for the log data oneof; only 0, 25 and 26 are recognised and any other number
     * yields null.
     */
    public ElementsProto$Element$LogDataValueCase getLogDataValueCase() {
        int logDataValueCase = this.logDataValueCase_;
        if (logDataValueCase == 0) {
            return ElementsProto$Element$LogDataValueCase.LOGDATAVALUE_NOT_SET;
        }
        if (logDataValueCase == 25) {
            return ElementsProto$Element$LogDataValueCase.LOG_DATA;
        }
        if (logDataValueCase != 26) {
            return null;
        }
        return ElementsProto$Element$LogDataValueCase.LOG_DATA_REF;
    }

    public boolean hasCustomElement() {
        return this.elementsCase_ == 1;
    }

    /**
     * Returns the stored object only when this member is the one set; if another member is set, or
     * none is, it returns the empty default instance, so the cast never runs on the wrong type and
     * the result is never null.
     */
    public ElementsProto$CustomElement getCustomElement() {
        if (this.elementsCase_ == 1) {
            return (ElementsProto$CustomElement) this.elements_;
        }
        return ElementsProto$CustomElement.DEFAULT_INSTANCE;
    }

    public boolean hasTextElement() {
        return this.elementsCase_ == 2;
    }

    public ElementsProto$TextElement getTextElement() {
        if (this.elementsCase_ == 2) {
            return (ElementsProto$TextElement) this.elements_;
        }
        return ElementsProto$TextElement.DEFAULT_INSTANCE;
    }

    public boolean hasImageElement() {
        return this.elementsCase_ == 3;
    }

    public ElementsProto$ImageElement getImageElement() {
        if (this.elementsCase_ == 3) {
            return (ElementsProto$ImageElement) this.elements_;
        }
        return ElementsProto$ImageElement.DEFAULT_INSTANCE;
    }

    public boolean hasGridRow() {
        return this.elementsCase_ == 5;
    }

    public ElementsProto$GridRow getGridRow() {
        if (this.elementsCase_ == 5) {
            return (ElementsProto$GridRow) this.elements_;
        }
        return ElementsProto$GridRow.DEFAULT_INSTANCE;
    }

    public boolean hasElementList() {
        return this.elementsCase_ == 6;
    }

    public ElementsProto$ElementList getElementList() {
        if (this.elementsCase_ == 6) {
            return (ElementsProto$ElementList) this.elements_;
        }
        return ElementsProto$ElementList.DEFAULT_INSTANCE;
    }

    public boolean hasElementStack() {
        return this.elementsCase_ == 24;
    }

    public ElementsProto$ElementStack getElementStack() {
        if (this.elementsCase_ == 24) {
            return (ElementsProto$ElementStack) this.elements_;
        }
        return ElementsProto$ElementStack.DEFAULT_INSTANCE;
    }

    public boolean hasModuleElement() {
        return this.elementsCase_ == 21;
    }

    public ElementsProto$ModuleElement getModuleElement() {
        if (this.elementsCase_ == 21) {
            return (ElementsProto$ModuleElement) this.elements_;
        }
        return ElementsProto$ModuleElement.DEFAULT_INSTANCE;
    }

    /**
     * Falls back to the default instance when no value has been stored. Presence is tracked by bit
     * 128 in bitField0_, not by this reference being non-null.
     */
    public AccessibilityProto$Accessibility getAccessibility() {
        AccessibilityProto$Accessibility accessibility = this.accessibility_;
        return accessibility == null ? AccessibilityProto$Accessibility.DEFAULT_INSTANCE : accessibility;
    }

    @Deprecated
    public boolean hasGravityHorizontal() {
        // Tests bit 10 (1 << 10 = 1024); the bit is set only when the parser read a recognised
        // enum value for field 12 or a merge copied the bit from another message.
        return (this.bitField0_ & 1024) == 1024;
    }

    @Deprecated
    public boolean hasGravityVertical() {
        // Tests bit 11 (1 << 11 = 2048), which the parser sets only for a recognised field 18
        // value.
        return (this.bitField0_ & 2048) == 2048;
    }

    /**
     * True only when the actions oneof holds field 14; a binding reference in field 15 makes this
     * false.
     */
    public boolean hasActions() {
        return this.actionsDataCase_ == 14;
    }

    public ActionsProto$Actions getActions() {
        if (this.actionsDataCase_ == 14) {
            return (ActionsProto$Actions) this.actionsData_;
        }
        return ActionsProto$Actions.DEFAULT_INSTANCE;
    }

    /**
     * Tests bit 12 (1 << 12 = 4096); this is independent of horizontalOverflow_'s starting value
     * of 1.
     */
    public boolean hasHorizontalOverflow() {
        return (this.bitField0_ & 4096) == 4096;
    }

    @Deprecated
    public int getOverlaysCount() {
        // Counts every parsed field 22 entry; the list is empty, not null, when none were read.
        return this.overlays_.size();
    }

    @Deprecated
    public ElementsProto$Content getOverlays(int index) {
        // Plain list access, so index must lie between 0 and getOverlaysCount() - 1.
        return this.overlays_.get(index);
    }

    public boolean hasStyleReferences() {
        return (this.bitField0_ & 8192) == 8192;
    }

    /**
     * Falls back to the default instance when nothing is stored; bit 8192 records whether the
     * field was actually set.
     */
    public StylesProto$StyleIdsStack getStyleReferences() {
        StylesProto$StyleIdsStack styleReferences = this.styleReferences_;
        return styleReferences == null ? StylesProto$StyleIdsStack.DEFAULT_INSTANCE : styleReferences;
    }

    /**
     * Falls back to the default instance when nothing is stored; bit 16384 records whether the
     * field was set.
     */
    public ElementsProto$VisibilityState getVisibilityState() {
        ElementsProto$VisibilityState visibilityState = this.visibilityState_;
        return visibilityState == null ? ElementsProto$VisibilityState.DEFAULT_INSTANCE : visibilityState;
    }

    public boolean hasLogData() {
        return this.logDataValueCase_ == 25;
    }

    /**
     * Returns the default instance when the log oneof holds nothing or holds the field 26 binding
     * reference instead.
     */
    public LogDataProto$LogData getLogData() {
        if (this.logDataValueCase_ == 25) {
            return (LogDataProto$LogData) this.logDataValue_;
        }
        return LogDataProto$LogData.DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        GeneratedMessageLite$ExtendableMessage.ExtensionWriter extensionWriter = newExtensionWriter();
        // Because elementsCase_ holds a single number, at most one of the seven elements branches
        // in this method writes anything.
        if (this.elementsCase_ == 1) {
            output.writeMessage(1, (ElementsProto$CustomElement) this.elements_);
        }
        if (this.elementsCase_ == 2) {
            output.writeMessage(2, (ElementsProto$TextElement) this.elements_);
        }
        if (this.elementsCase_ == 3) {
            output.writeMessage(3, (ElementsProto$ImageElement) this.elements_);
        }
        if (this.elementsCase_ == 5) {
            output.writeMessage(5, (ElementsProto$GridRow) this.elements_);
        }
        if (this.elementsCase_ == 6) {
            output.writeMessage(6, (ElementsProto$ElementList) this.elements_);
        }
        if ((this.bitField0_ & 128) == 128) {
            // Written whenever bit 128 is set; the value comes from the getter, so presence
            // depends on the bit rather than on the reference.
            output.writeMessage(11, getAccessibility());
        }
        if ((this.bitField0_ & 1024) == 1024) {
            // The enum is written as a plain int32 varint under field 12, using the number stored
            // by the parser.
            output.writeInt32(12, this.gravityHorizontal_);
        }
        if (this.actionsDataCase_ == 14) {
            output.writeMessage(14, (ActionsProto$Actions) this.actionsData_);
        }
        if (this.actionsDataCase_ == 15) {
            output.writeMessage(15, (BindingRefsProto$ActionsBindingRef) this.actionsData_);
        }
        if ((this.bitField0_ & 4096) == 4096) {
            output.writeInt32(16, this.horizontalOverflow_);
        }
        if ((this.bitField0_ & 8192) == 8192) {
            output.writeMessage(17, getStyleReferences());
        }
        if ((this.bitField0_ & 2048) == 2048) {
            output.writeInt32(18, this.gravityVertical_);
        }
        if (this.elementsCase_ == 21) {
            output.writeMessage(21, (ElementsProto$ModuleElement) this.elements_);
        }
        // Each overlay becomes its own field 22 record, in list order; an empty list writes
        // nothing at all.
        for (int i = 0; i < this.overlays_.size(); i++) {
            output.writeMessage(22, this.overlays_.get(i));
        }
        if ((this.bitField0_ & 16384) == 16384) {
            output.writeMessage(23, getVisibilityState());
        }
        if (this.elementsCase_ == 24) {
            output.writeMessage(24, (ElementsProto$ElementStack) this.elements_);
        }
        if (this.logDataValueCase_ == 25) {
            output.writeMessage(25, (LogDataProto$LogData) this.logDataValue_);
        }
        if (this.logDataValueCase_ == 26) {
            output.writeMessage(26, (BindingRefsProto$LogDataBindingRef) this.logDataValue_);
        }
        // 536870912 is 2^29, one more than the largest legal field number 536870911, so this bound
        // lets every extension through.
        extensionWriter.writeUntil(536870912, output);
        // Unknown fields go last; they include entries the parser did not recognise and enum
        // numbers it rejected and kept through mergeVarintField.
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed; any other value is returned as is, so the size
        // reflects the fields as they stood on the first call.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int total = 0;
        if (this.elementsCase_ == 1) {
            // Assigns the first possible term; the later branches add to it, and since
            // elementsCase_ has one value, at most one of the elements branches contributes.
            total = 0 + CodedOutputStream.computeMessageSize(1, (ElementsProto$CustomElement) this.elements_);
        }
        if (this.elementsCase_ == 2) {
            total += CodedOutputStream.computeMessageSize(2, (ElementsProto$TextElement) this.elements_);
        }
        if (this.elementsCase_ == 3) {
            total += CodedOutputStream.computeMessageSize(3, (ElementsProto$ImageElement) this.elements_);
        }
        if (this.elementsCase_ == 5) {
            total += CodedOutputStream.computeMessageSize(5, (ElementsProto$GridRow) this.elements_);
        }
        if (this.elementsCase_ == 6) {
            total += CodedOutputStream.computeMessageSize(6, (ElementsProto$ElementList) this.elements_);
        }
        if ((this.bitField0_ & 128) == 128) {
            total += CodedOutputStream.computeMessageSize(11, getAccessibility());
        }
        if ((this.bitField0_ & 1024) == 1024) {
            // Each entry counts its tag plus its varint value. For example, field 12 holding 2 has
            // tag 96, which fits in one byte, plus one value byte, giving 2 bytes.
            total += CodedOutputStream.computeEnumSize(12, this.gravityHorizontal_);
        }
        if (this.actionsDataCase_ == 14) {
            total += CodedOutputStream.computeMessageSize(14, (ActionsProto$Actions) this.actionsData_);
        }
        if (this.actionsDataCase_ == 15) {
            total += CodedOutputStream.computeMessageSize(15, (BindingRefsProto$ActionsBindingRef) this.actionsData_);
        }
        if ((this.bitField0_ & 4096) == 4096) {
            // Field 16 has tag 16 << 3 = 128, which needs two varint bytes, so a stored value of 1
            // costs 2 + 1 = 3 bytes.
            total += CodedOutputStream.computeEnumSize(16, this.horizontalOverflow_);
        }
        if ((this.bitField0_ & 8192) == 8192) {
            total += CodedOutputStream.computeMessageSize(17, getStyleReferences());
        }
        if ((this.bitField0_ & 2048) == 2048) {
            total += CodedOutputStream.computeEnumSize(18, this.gravityVertical_);
        }
        if (this.elementsCase_ == 21) {
            total += CodedOutputStream.computeMessageSize(21, (ElementsProto$ModuleElement) this.elements_);
        }
        for (int i = 0; i < this.overlays_.size(); i++) {
            // Each overlay adds its own tag, length prefix and body, matching the separate records
            // written in writeTo.
            total += CodedOutputStream.computeMessageSize(22, this.overlays_.get(i));
        }
        if ((this.bitField0_ & 16384) == 16384) {
            total += CodedOutputStream.computeMessageSize(23, getVisibilityState());
        }
        if (this.elementsCase_ == 24) {
            total += CodedOutputStream.computeMessageSize(24, (ElementsProto$ElementStack) this.elements_);
        }
        if (this.logDataValueCase_ == 25) {
            total += CodedOutputStream.computeMessageSize(25, (LogDataProto$LogData) this.logDataValue_);
        }
        if (this.logDataValueCase_ == 26) {
            total += CodedOutputStream.computeMessageSize(26, (BindingRefsProto$LogDataBindingRef) this.logDataValue_);
        }
        // Extensions are added after the regular fields, mirroring the writing order.
        int totalWithExtensions = extensionsSerializedSize() + total;
        // Unknown fields complete the total, and the result is cached in memoizedSerializedSize
        // for the next call.
        this.memoizedSerializedSize = this.unknownFields.getSerializedSize() + totalWithExtensions;
        return this.memoizedSerializedSize;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        boolean isFinished = false;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ElementsProto$Element();
            case IS_INITIALIZED:
                // Uses the cached answer when there is one: 1 returns the non-null marker and 0
                // returns null without checking any nested message again.
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                // For this operation arg0 is a Boolean saying whether to store the result in
                // memoizedIsInitialized.
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                // Each nested message is checked only when it is present, and a present one must
                // report itself initialized. Any failing check leaves the nested ifs and falls
                // through to the "not initialized" result after them.
                if (!hasImageElement() || getImageElement().isInitialized()) {
                    if (!hasTextElement() || getTextElement().isInitialized()) {
                        if (!hasGridRow() || getGridRow().isInitialized()) {
                            if (!hasElementList() || getElementList().isInitialized()) {
                                if (!hasElementStack() || getElementStack().isInitialized()) {
                                    if (!hasCustomElement() || getCustomElement().isInitialized()) {
                                        if (!hasModuleElement() || getModuleElement().isInitialized()) {
                                            if (!hasActions() || getActions().isInitialized()) {
                                                // Every overlay must be initialized; the first
                                                // failing one ends the check at once, caching 0 if
                                                // memoizing is requested.
                                                for (int i = 0; i < getOverlaysCount(); i++) {
                                                    if (!getOverlays(i).isInitialized()) {
                                                        if (shouldMemoize) {
                                                            this.memoizedIsInitialized = 0;
                                                        }
                                                        return null;
                                                    }
                                                }
                                                if (!hasStyleReferences() || getStyleReferences().isInitialized()) {
                                                    if (!hasLogData() || getLogData().isInitialized()) {
                                                        // Extension values must be initialized as well; only
                                                        // when this last check passes is the result cached
                                                        // as 1.
                                                        if (extensionsAreInitialized()) {
                                                            if (shouldMemoize) {
                                                                this.memoizedIsInitialized = 1;
                                                            }
                                                            // By this method's convention, a non-null return
                                                            // means "initialized" and null means "not
                                                            // initialized".
                                                            return DEFAULT_INSTANCE;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (shouldMemoize) {
                    this.memoizedIsInitialized = 0;
                }
                return null;
            case MAKE_IMMUTABLE:
                ((AbstractProtobufList) this.overlays_).makeImmutable();
                return null;
            case NEW_BUILDER:
                return new ElementsProto$Element$Builder(null);
            case VISIT:
                // For VISIT, arg0 is the visitor and arg1 the message being visited alongside this
                // one; each field of this message is replaced by whatever the visitor returns for
                // the pair.
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                ElementsProto$Element other = (ElementsProto$Element) arg1;
                this.accessibility_ = (AccessibilityProto$Accessibility) visitor.visitMessage(this.accessibility_, other.accessibility_);
                this.overlays_ = visitor.visitList(this.overlays_, other.overlays_);
                // The presence flags of both sides go to the visitor with the values, so an unset
                // value on either side can be told apart from an explicit 0.
                this.gravityHorizontal_ = visitor.visitInt(hasGravityHorizontal(), this.gravityHorizontal_, other.hasGravityHorizontal(), other.gravityHorizontal_);
                this.gravityVertical_ = visitor.visitInt(hasGravityVertical(), this.gravityVertical_, other.hasGravityVertical(), other.gravityVertical_);
                this.horizontalOverflow_ = visitor.visitInt(hasHorizontalOverflow(), this.horizontalOverflow_, other.hasHorizontalOverflow(), other.horizontalOverflow_);
                this.styleReferences_ = (StylesProto$StyleIdsStack) visitor.visitMessage(this.styleReferences_, other.styleReferences_);
                this.visibilityState_ = (ElementsProto$VisibilityState) visitor.visitMessage(this.visibilityState_, other.visibilityState_);
                // Switches on the other message's case; the boolean tells the visitor whether this
                // message currently holds the same member, so the two objects can be combined
                // instead of one replacing the other.
                switch (other.getElementsCase()) {
                    case CUSTOM_ELEMENT:
                        this.elements_ = visitor.visitOneofMessage(this.elementsCase_ == 1, this.elements_, other.elements_);
                        break;
                    case TEXT_ELEMENT:
                        this.elements_ = visitor.visitOneofMessage(this.elementsCase_ == 2, this.elements_, other.elements_);
                        break;
                    case IMAGE_ELEMENT:
                        this.elements_ = visitor.visitOneofMessage(this.elementsCase_ == 3, this.elements_, other.elements_);
                        break;
                    case GRID_ROW:
                        this.elements_ = visitor.visitOneofMessage(this.elementsCase_ == 5, this.elements_, other.elements_);
                        break;
                    case ELEMENT_LIST:
                        this.elements_ = visitor.visitOneofMessage(this.elementsCase_ == 6, this.elements_, other.elements_);
                        break;
                    case MODULE_ELEMENT:
                        this.elements_ = visitor.visitOneofMessage(this.elementsCase_ == 21, this.elements_, other.elements_);
                        break;
                    case ELEMENT_STACK:
                        this.elements_ = visitor.visitOneofMessage(this.elementsCase_ == 24, this.elements_, other.elements_);
                        break;
                    case ELEMENTS_NOT_SET:
                        // When the other message has no elements member, the visitor is told only
                        // whether this message has one.
                        visitor.visitOneofNotSet(this.elementsCase_ != 0);
                        break;
                }
                switch (other.getActionsDataCase()) {
                    case ACTIONS:
                        this.actionsData_ = visitor.visitOneofMessage(this.actionsDataCase_ == 14, this.actionsData_, other.actionsData_);
                        break;
                    case ACTIONS_BINDING:
                        this.actionsData_ = visitor.visitOneofMessage(this.actionsDataCase_ == 15, this.actionsData_, other.actionsData_);
                        break;
                    case ACTIONSDATA_NOT_SET:
                        visitor.visitOneofNotSet(this.actionsDataCase_ != 0);
                        break;
                }
                switch (other.getLogDataValueCase()) {
                    case LOG_DATA:
                        this.logDataValue_ = visitor.visitOneofMessage(this.logDataValueCase_ == 25, this.logDataValue_, other.logDataValue_);
                        break;
                    case LOG_DATA_REF:
                        this.logDataValue_ = visitor.visitOneofMessage(this.logDataValueCase_ == 26, this.logDataValue_, other.logDataValue_);
                        break;
                    case LOGDATAVALUE_NOT_SET:
                        visitor.visitOneofNotSet(this.logDataValueCase_ != 0);
                        break;
                }
                // Only a merge updates the case numbers and presence bits. A case is adopted only
                // when the other message has one set, so merging an empty oneof keeps this one's
                // member. The bits are ORed: for example, 128 here and 1024 there give 1152.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    int otherElementsCase = other.elementsCase_;
                    if (otherElementsCase != 0) {
                        this.elementsCase_ = otherElementsCase;
                    }
                    int otherActionsDataCase = other.actionsDataCase_;
                    if (otherActionsDataCase != 0) {
                        this.actionsDataCase_ = otherActionsDataCase;
                    }
                    int otherLogDataValueCase = other.logDataValueCase_;
                    if (otherLogDataValueCase != 0) {
                        this.logDataValueCase_ = otherLogDataValueCase;
                    }
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                // For parsing, arg0 is the input stream and arg1 the extension registry; fields
                // are read one tag at a time and merged into this instance.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                while (!isFinished) {
                    try {
                        // A tag combines field number and wire type as number << 3 | type; for
                        // example 10 = 1 << 3 | 2 is field 1, length-delimited.
                        int tag = input.readTag();
                        switch (tag) {
                            // A tag of 0 means the input has ended, which stops the loop.
                            case 0:
                                isFinished = true;
                                continue;
                            case 10:
                                ElementsProto$CustomElement$Builder customElementBuilder = null;
                                // When the same member is already set, the newly read message is
                                // merged into the existing one and the result replaces it. If
                                // another member was set, the new message simply replaces it,
                                // dropping the old member.
                                if (this.elementsCase_ == 1) {
                                    customElementBuilder = (ElementsProto$CustomElement$Builder) ((ElementsProto$CustomElement) this.elements_).toBuilder();
                                }
                                this.elements_ = input.readMessage(ElementsProto$CustomElement.parser(), extensionRegistry);
                                if (customElementBuilder != null) {
                                    customElementBuilder.mergeFrom((ElementsProto$CustomElement) this.elements_);
                                    this.elements_ = customElementBuilder.buildPartial();
                                }
                                // The case number is set only after elements_ holds the new
                                // object, so the two agree once this branch finishes.
                                this.elementsCase_ = 1;
                                continue;
                            case 18:
                                ElementsProto$TextElement$Builder textElementBuilder = null;
                                if (this.elementsCase_ == 2) {
                                    textElementBuilder = (ElementsProto$TextElement$Builder) ((ElementsProto$TextElement) this.elements_).toBuilder();
                                }
                                this.elements_ = input.readMessage(ElementsProto$TextElement.parser(), extensionRegistry);
                                if (textElementBuilder != null) {
                                    textElementBuilder.mergeFrom((ElementsProto$TextElement) this.elements_);
                                    this.elements_ = textElementBuilder.buildPartial();
                                }
                                this.elementsCase_ = 2;
                                continue;
                            case 26:
                                ElementsProto$ImageElement$Builder imageElementBuilder = null;
                                if (this.elementsCase_ == 3) {
                                    imageElementBuilder = (ElementsProto$ImageElement$Builder) ((ElementsProto$ImageElement) this.elements_).toBuilder();
                                }
                                this.elements_ = input.readMessage(ElementsProto$ImageElement.parser(), extensionRegistry);
                                if (imageElementBuilder != null) {
                                    imageElementBuilder.mergeFrom((ElementsProto$ImageElement) this.elements_);
                                    this.elements_ = imageElementBuilder.buildPartial();
                                }
                                this.elementsCase_ = 3;
                                continue;
                            case 42:
                                ElementsProto$GridRow$Builder gridRowBuilder = null;
                                if (this.elementsCase_ == 5) {
                                    gridRowBuilder = (ElementsProto$GridRow$Builder) ((ElementsProto$GridRow) this.elements_).toBuilder();
                                }
                                this.elements_ = input.readMessage(ElementsProto$GridRow.parser(), extensionRegistry);
                                if (gridRowBuilder != null) {
                                    gridRowBuilder.mergeFrom((ElementsProto$GridRow) this.elements_);
                                    this.elements_ = gridRowBuilder.buildPartial();
                                }
                                this.elementsCase_ = 5;
                                continue;
                            case 50:
                                ElementsProto$ElementList$Builder elementListBuilder = null;
                                if (this.elementsCase_ == 6) {
                                    elementListBuilder = (ElementsProto$ElementList$Builder) ((ElementsProto$ElementList) this.elements_).toBuilder();
                                }
                                this.elements_ = input.readMessage(ElementsProto$ElementList.parser(), extensionRegistry);
                                if (elementListBuilder != null) {
                                    elementListBuilder.mergeFrom((ElementsProto$ElementList) this.elements_);
                                    this.elements_ = elementListBuilder.buildPartial();
                                }
                                this.elementsCase_ = 6;
                                continue;
                            case 90:
                                AccessibilityProto$Accessibility$Builder accessibilityBuilder = null;
                                // Presence comes from bit 128, not from the reference, so a
                                // repeated field 11 merges into the earlier value instead of
                                // replacing it.
                                if ((this.bitField0_ & 128) == 128) {
                                    accessibilityBuilder = (AccessibilityProto$Accessibility$Builder) this.accessibility_.toBuilder();
                                }
                                this.accessibility_ = (AccessibilityProto$Accessibility) input.readMessage(AccessibilityProto$Accessibility.parser(), extensionRegistry);
                                if (accessibilityBuilder != null) {
                                    accessibilityBuilder.mergeFrom(this.accessibility_);
                                    this.accessibility_ = (AccessibilityProto$Accessibility) accessibilityBuilder.buildPartial();
                                }
                                this.bitField0_ |= 128;
                                continue;
                            // Tag 96 = 12 << 3 | 0, a varint holding the horizontal gravity enum
                            // number.
                            case 96:
                                int rawValue = input.readEnum();
                                // A number with no matching enum constant is not stored here; it
                                // is kept as an unknown varint under field 12 and bit 1024 stays
                                // clear. The break leaves only the switch, so reading continues
                                // with the next tag.
                                if (StylesProto$GravityHorizontal.forNumber(rawValue) == null) {
                                    super.mergeVarintField(12, rawValue);
                                    break;
                                } else {
                                    this.bitField0_ |= 1024;
                                    this.gravityHorizontal_ = rawValue;
                                    continue;
                                }
                            case 114:
                                // Tag 114 = 14 << 3 | 2; merging happens only if field 14 is
                                // already the actions member, while a field 15 binding reference
                                // is simply replaced.
                                ActionsProto$Actions$Builder actionsBuilder = null;
                                if (this.actionsDataCase_ == 14) {
                                    actionsBuilder = (ActionsProto$Actions$Builder) ((ActionsProto$Actions) this.actionsData_).toBuilder();
                                }
                                this.actionsData_ = input.readMessage(ActionsProto$Actions.parser(), extensionRegistry);
                                if (actionsBuilder != null) {
                                    actionsBuilder.mergeFrom((ActionsProto$Actions) this.actionsData_);
                                    this.actionsData_ = actionsBuilder.buildPartial();
                                }
                                this.actionsDataCase_ = 14;
                                continue;
                            case 122:
                                // Tag 122 = 15 << 3 | 2, handled like field 14 but for the binding
                                // reference member of the same oneof.
                                BindingRefsProto$ActionsBindingRef$Builder actionsBindingBuilder = null;
                                if (this.actionsDataCase_ == 15) {
                                    actionsBindingBuilder = (BindingRefsProto$ActionsBindingRef$Builder) ((BindingRefsProto$ActionsBindingRef) this.actionsData_).toBuilder();
                                }
                                this.actionsData_ = input.readMessage(BindingRefsProto$ActionsBindingRef.parser(), extensionRegistry);
                                if (actionsBindingBuilder != null) {
                                    actionsBindingBuilder.mergeFrom((BindingRefsProto$ActionsBindingRef) this.actionsData_);
                                    this.actionsData_ = actionsBindingBuilder.buildPartial();
                                }
                                this.actionsDataCase_ = 15;
                                continue;
                            // Tag 128 = 16 << 3 | 0; an unrecognised overflow number is kept as
                            // unknown field 16, and horizontalOverflow_ keeps its earlier value.
                            case 128:
                                int overflowValue = input.readEnum();
                                if (ElementsProto$OverflowBehavior.forNumber(overflowValue) == null) {
                                    super.mergeVarintField(16, overflowValue);
                                    break;
                                } else {
                                    this.bitField0_ |= 4096;
                                    this.horizontalOverflow_ = overflowValue;
                                    continue;
                                }
                            case 138:
                                // Tag 138 = 17 << 3 | 2; bit 8192 decides whether the new style
                                // references merge into the existing ones.
                                StylesProto$StyleIdsStack$Builder styleReferencesBuilder = null;
                                if ((this.bitField0_ & 8192) == 8192) {
                                    styleReferencesBuilder = (StylesProto$StyleIdsStack$Builder) this.styleReferences_.toBuilder();
                                }
                                this.styleReferences_ = (StylesProto$StyleIdsStack) input.readMessage(StylesProto$StyleIdsStack.parser(), extensionRegistry);
                                if (styleReferencesBuilder != null) {
                                    styleReferencesBuilder.mergeFrom(this.styleReferences_);
                                    this.styleReferences_ = (StylesProto$StyleIdsStack) styleReferencesBuilder.buildPartial();
                                }
                                this.bitField0_ |= 8192;
                                continue;
                            // Tag 144 = 18 << 3 | 0; same handling as field 12 but for the
                            // vertical gravity enum, with bit 2048.
                            case 144:
                                int gravityVerticalValue = input.readEnum();
                                if (StylesProto$GravityVertical.forNumber(gravityVerticalValue) == null) {
                                    super.mergeVarintField(18, gravityVerticalValue);
                                    break;
                                } else {
                                    this.bitField0_ |= 2048;
                                    this.gravityVertical_ = gravityVerticalValue;
                                    continue;
                                }
                            case 170:
                                // Tag 170 = 21 << 3 | 2; merges into an existing module element,
                                // otherwise replaces whatever elements member was set.
                                ElementsProto$ModuleElement$Builder moduleElementBuilder = null;
                                if (this.elementsCase_ == 21) {
                                    moduleElementBuilder = (ElementsProto$ModuleElement$Builder) ((ElementsProto$ModuleElement) this.elements_).toBuilder();
                                }
                                this.elements_ = input.readMessage(ElementsProto$ModuleElement.parser(), extensionRegistry);
                                if (moduleElementBuilder != null) {
                                    moduleElementBuilder.mergeFrom((ElementsProto$ModuleElement) this.elements_);
                                    this.elements_ = moduleElementBuilder.buildPartial();
                                }
                                this.elementsCase_ = 21;
                                continue;
                            // Tag 178 = 22 << 3 | 2; every occurrence appends one overlay, so
                            // repeated records accumulate rather than merge.
                            case 178:
                                // The list may be the shared empty list or a frozen one, so it is
                                // copied into a mutable list before the first append.
                                if (!((AbstractProtobufList) this.overlays_).isModifiable()) {
                                    this.overlays_ = GeneratedMessageLite.mutableCopy(this.overlays_);
                                }
                                this.overlays_.add(input.readMessage(ElementsProto$Content.parser(), extensionRegistry));
                                continue;
                            case 186:
                                // Tag 186 = 23 << 3 | 2; bit 16384 decides whether the new
                                // visibility state merges into the existing one.
                                ElementsProto$VisibilityState$Builder visibilityStateBuilder = null;
                                if ((this.bitField0_ & 16384) == 16384) {
                                    visibilityStateBuilder = (ElementsProto$VisibilityState$Builder) this.visibilityState_.toBuilder();
                                }
                                this.visibilityState_ = (ElementsProto$VisibilityState) input.readMessage(ElementsProto$VisibilityState.parser(), extensionRegistry);
                                if (visibilityStateBuilder != null) {
                                    visibilityStateBuilder.mergeFrom(this.visibilityState_);
                                    this.visibilityState_ = (ElementsProto$VisibilityState) visibilityStateBuilder.buildPartial();
                                }
                                this.bitField0_ |= 16384;
                                continue;
                            case 194:
                                // Tag 194 = 24 << 3 | 2; handled like the other elements members,
                                // with case number 24.
                                ElementsProto$ElementStack$Builder elementStackBuilder = null;
                                if (this.elementsCase_ == 24) {
                                    elementStackBuilder = (ElementsProto$ElementStack$Builder) ((ElementsProto$ElementStack) this.elements_).toBuilder();
                                }
                                this.elements_ = input.readMessage(ElementsProto$ElementStack.parser(), extensionRegistry);
                                if (elementStackBuilder != null) {
                                    elementStackBuilder.mergeFrom((ElementsProto$ElementStack) this.elements_);
                                    this.elements_ = elementStackBuilder.buildPartial();
                                }
                                this.elementsCase_ = 24;
                                continue;
                            case 202:
                                // Tag 202 = 25 << 3 | 2; merges only into existing log data, while
                                // a field 26 reference is replaced.
                                LogDataProto$LogData$Builder logDataBuilder = null;
                                if (this.logDataValueCase_ == 25) {
                                    logDataBuilder = (LogDataProto$LogData$Builder) ((LogDataProto$LogData) this.logDataValue_).toBuilder();
                                }
                                this.logDataValue_ = input.readMessage(LogDataProto$LogData.parser(), extensionRegistry);
                                if (logDataBuilder != null) {
                                    logDataBuilder.mergeFrom((LogDataProto$LogData) this.logDataValue_);
                                    this.logDataValue_ = logDataBuilder.buildPartial();
                                }
                                this.logDataValueCase_ = 25;
                                continue;
                            case 210:
                                // Tag 210 = 26 << 3 | 2; the reference member of the log oneof,
                                // handled the same way.
                                BindingRefsProto$LogDataBindingRef$Builder logDataRefBuilder = null;
                                if (this.logDataValueCase_ == 26) {
                                    logDataRefBuilder = (BindingRefsProto$LogDataBindingRef$Builder) ((BindingRefsProto$LogDataBindingRef) this.logDataValue_).toBuilder();
                                }
                                this.logDataValue_ = input.readMessage(BindingRefsProto$LogDataBindingRef.parser(), extensionRegistry);
                                if (logDataRefBuilder != null) {
                                    logDataRefBuilder.mergeFrom((BindingRefsProto$LogDataBindingRef) this.logDataValue_);
                                    this.logDataValue_ = logDataRefBuilder.buildPartial();
                                }
                                this.logDataValueCase_ = 26;
                                continue;
                            default:
                                // Any other tag goes to the base class, which consumes it as an
                                // unknown field or an extension; a false result ends the loop.
                                if (!parseUnknownField(getDefaultInstanceForType(), input, extensionRegistry, tag)) {
                                    isFinished = true;
                                    continue;
                                } else {
                                    continue;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors escape
                        // wrapped in a RuntimeException.
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // Plain I/O failures are first turned into InvalidProtocolBufferException
                        // carrying the same message, then wrapped the same way.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()));
                    }
                }
                // Leaving the switch after parsing falls through to the final return, which hands
                // back DEFAULT_INSTANCE.
                break;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the unlocked read skips synchronisation once the parser
                // exists, and the locked re-check keeps two threads from each creating one.
                if (PARSER == null) {
                    synchronized (ElementsProto$Element.class) {
                        if (PARSER == null) {
                            // The parser builds new messages from DEFAULT_INSTANCE, so the static
                            // block must have run first.
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any operation without a branch above is rejected rather than ignored.
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    static {
        // Runs once when the class loads; the instance is frozen so the shared default cannot be
        // changed through its overlays list.
        ElementsProto$Element defaultInstance = new ElementsProto$Element();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    public static Parser<ElementsProto$Element> parser() {
        // Delegates to the default instance, which ends up in the GET_PARSER branch and returns
        // the single shared parser.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
