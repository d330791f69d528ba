/*
 * Holds a repeated list of role enum numbers in field 2 and two oneofs. The description oneof
 * holds either a parameterized text (field 1) or a binding reference to one (field 3). The
 * accessibility-id oneof offers the same two choices in fields 4 and 5. Each oneof keeps its value
 * as an Object beside an int case equal to the set member's field number, or 0 when unset, and
 * every reader casts the Object by that case. The protobuf lite runtime runs construction,
 * freezing, visitor merges and stream parsing through dynamicMethod. getSerializedSize and writeTo
 * then emit fields in ascending field-number order, followed by unknown fields kept from parsing.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.IntArrayList;
import com.google.protobuf.Internal$IntList;
import com.google.protobuf.Internal$ListAdapter$Converter;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class AccessibilityProto$Accessibility extends GeneratedMessageLite<AccessibilityProto$Accessibility, AccessibilityProto$Accessibility$Builder> implements MessageLiteOrBuilder {
    public static volatile Parser<AccessibilityProto$Accessibility> PARSER;
    public static final AccessibilityProto$Accessibility DEFAULT_INSTANCE;
    /**
     * 0 means no description is set, 1 means descriptionData_ holds a TextProto$ParameterizedText,
     * and 3 a BindingRefsProto$ParameterizedTextBindingRef.
     */
    public int descriptionDataCase_ = 0;
    public Object descriptionData_;
    /**
     * Combined by bitwise OR during visitor merges.
     */
    public int bitField0_;
    /**
     * 0 means no accessibility id is set, 4 means accessibilityIdData_ holds a
     * TextProto$ParameterizedText, and 5 a BindingRefsProto$ParameterizedTextBindingRef.
     */
    public int accessibilityIdDataCase_ = 0;
    public Object accessibilityIdData_;
    /**
     * Raw role numbers in stream order, duplicates kept; parsing appends only numbers that
     * AccessibilityProto$AccessibilityRole.forNumber recognizes.
     */
    public Internal$IntList roles_;
    /**
     * Per its type parameters, maps a stored Integer to an AccessibilityRole value for enum-typed
     * views of roles_.
     */
    public static final Internal$ListAdapter$Converter<Integer, AccessibilityProto$AccessibilityRole> roles_converter_ = new AccessibilityProto$Accessibility$1();
    
    public AccessibilityProto$Accessibility() {
        // Starts as the shared immutable empty list; parsing swaps in a mutable copy before the
        // first add, so the shared list is never written.
        roles_ = IntArrayList.EMPTY_LIST;
    }
    
    /**
     * Gets the parser through the default instance, which reaches the GET_PARSER case below.
     */
    public static Parser<AccessibilityProto$Accessibility> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
    
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object firstArg, Object secondArg) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new AccessibilityProto$Accessibility();
            case IS_INITIALIZED:
                // No field here is required, so the check always reports initialized by returning
                // a non-null value.
                return DEFAULT_INSTANCE;
            // Freezing roles_ means a later parse must copy the list first, which the isMutable
            // checks in MERGE_FROM_STREAM do.
            case MAKE_IMMUTABLE:
                ((AbstractProtobufList) roles_).isMutable = false;
                return null;
            case NEW_BUILDER:
                return new AccessibilityProto$Accessibility$Builder(null);
            case VISIT:
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) firstArg;
                AccessibilityProto$Accessibility other = (AccessibilityProto$Accessibility) secondArg;
                // Lets the visitor combine the two role lists; a merge appends other's roles after
                // this one's.
                roles_ = visitor.visitIntList(roles_, other.roles_);
                // Switches on other's case. visitOneofMessage is told whether this instance holds
                // the same member, so the visitor can merge two values of one member or take
                // other's value when the members differ.
                switch (other.getDescriptionDataCase()) {
                    case DESCRIPTION:
                        descriptionData_ = visitor.visitOneofMessage(descriptionDataCase_ == 1, descriptionData_, other.descriptionData_);
                        break;
                    case DESCRIPTION_BINDING:
                        descriptionData_ = visitor.visitOneofMessage(descriptionDataCase_ == 3, descriptionData_, other.descriptionData_);
                        break;
                    case DESCRIPTIONDATA_NOT_SET:
                        // When other has no description, visitOneofNotSet receives whether this
                        // instance has one.
                        visitor.visitOneofNotSet(descriptionDataCase_ != 0);
                        break;
                }
                // Converts other's raw id case to the enum inline, mapping 0, 4 and 5 as
                // getDescriptionDataCase maps the description cases.
                AccessibilityProto$Accessibility$AccessibilityIdDataCase otherIdDataCase = null;
                switch (other.accessibilityIdDataCase_) {
                    case 0:
                        otherIdDataCase = AccessibilityProto$Accessibility$AccessibilityIdDataCase.ACCESSIBILITYIDDATA_NOT_SET;
                        break;
                    case 4:
                        otherIdDataCase = AccessibilityProto$Accessibility$AccessibilityIdDataCase.ACCESSIBILITY_ID;
                        break;
                    case 5:
                        otherIdDataCase = AccessibilityProto$Accessibility$AccessibilityIdDataCase.ACCESSIBILITY_ID_BINDING;
                        break;
                }
                switch (otherIdDataCase) {
                    case ACCESSIBILITY_ID:
                        accessibilityIdData_ = visitor.visitOneofMessage(accessibilityIdDataCase_ == 4, accessibilityIdData_, other.accessibilityIdData_);
                        break;
                    case ACCESSIBILITY_ID_BINDING:
                        accessibilityIdData_ = visitor.visitOneofMessage(accessibilityIdDataCase_ == 5, accessibilityIdData_, other.accessibilityIdData_);
                        break;
                    case ACCESSIBILITYIDDATA_NOT_SET:
                        visitor.visitOneofNotSet(accessibilityIdDataCase_ != 0);
                        break;
                }
                // Only the merge visitor copies cases: a set case on other replaces this one's,
                // and 0 keeps it. Example: this case 1 (text) and other's case 3 (binding) leave
                // case 3, matching the binding ref value the visit above took from other.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    int otherDescriptionDataCase = other.descriptionDataCase_;
                    if (otherDescriptionDataCase != 0) {
                        descriptionDataCase_ = otherDescriptionDataCase;
                    }
                    int otherAccessibilityIdDataCase = other.accessibilityIdDataCase_;
                    if (otherAccessibilityIdDataCase != 0) {
                        accessibilityIdDataCase_ = otherAccessibilityIdDataCase;
                    }
                    bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) firstArg;
                ExtensionRegistryLite extensions = (ExtensionRegistryLite) secondArg;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at end of input, which ends the loop.
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the description
                            // text message.
                            if (tag == 10) {
                                TextProto$ParameterizedText$Builder existingValueBuilder = null;
                                // A text already in the description is merged with the new one; a
                                // binding ref there is simply replaced, because only one oneof
                                // member is kept.
                                if (descriptionDataCase_ == 1) {
                                    existingValueBuilder = (TextProto$ParameterizedText$Builder) ((TextProto$ParameterizedText) descriptionData_).toBuilder();
                                }
                                descriptionData_ = input.readMessage(TextProto$ParameterizedText.parser(), extensions);
                                if (existingValueBuilder != null) {
                                    existingValueBuilder.copyOnWrite();
                                    existingValueBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (TextProto$ParameterizedText) descriptionData_);
                                    descriptionData_ = existingValueBuilder.buildPartial();
                                }
                                descriptionDataCase_ = 1;
                            } else if (tag == 16) {
                                // Tag 16 is field 2 as a single varint (2 << 3 | 0), the unpacked
                                // form that writeTo produces.
                                if (!((AbstractProtobufList) roles_).isMutable) {
                                    roles_ = GeneratedMessageLite.mutableCopy(roles_);
                                }
                                int rawValue = input.readRawVarint32();
                                // Unrecognized role numbers go into the unknown fields as field 2
                                // rather than into the list, so re-serializing still writes them,
                                // after all known fields.
                                if (AccessibilityProto$AccessibilityRole.forNumber(rawValue) == null) {
                                    super.mergeVarintField(2, rawValue);
                                } else {
                                    ((IntArrayList) roles_).addInt(((IntArrayList) roles_).size, rawValue);
                                }
                            } else if (tag == 18) {
                                // Tag 18 is field 2 in packed form (2 << 3 | 2): a length prefix
                                // followed by back-to-back varints.
                                if (!((AbstractProtobufList) roles_).isMutable) {
                                    roles_ = GeneratedMessageLite.mutableCopy(roles_);
                                }
                                // pushLimit bounds reading to the packed length and returns the
                                // previous limit so it can be restored afterwards.
                                int limit = input.pushLimit(input.readRawVarint32());
                                // Each varint read shrinks the bytes left before the limit; a
                                // zero-length packed field adds nothing.
                                while (input.getBytesUntilLimit() > 0) {
                                    int rawValue = input.readRawVarint32();
                                    if (AccessibilityProto$AccessibilityRole.forNumber(rawValue) == null) {
                                        super.mergeVarintField(2, rawValue);
                                    } else {
                                        ((IntArrayList) roles_).addInt(((IntArrayList) roles_).size, rawValue);
                                    }
                                }
                                // restore the limit that was active before the packed field
                                input.currentLimit = limit;
                                // Recomputes the buffer end for the restored limit; without it,
                                // reads would stay bounded by the end of the packed field.
                                input.recomputeBufferSizeAfterLimit();
                            } else if (tag == 26) {
                                // Tag 26 is field 3 (3 << 3 | 2), the description binding ref; it
                                // merges into an existing binding ref or replaces a text.
                                BindingRefsProto$ParameterizedTextBindingRef$Builder existingValueBuilder = null;
                                if (descriptionDataCase_ == 3) {
                                    existingValueBuilder = (BindingRefsProto$ParameterizedTextBindingRef$Builder) ((BindingRefsProto$ParameterizedTextBindingRef) descriptionData_).toBuilder();
                                }
                                descriptionData_ = input.readMessage(BindingRefsProto$ParameterizedTextBindingRef.parser(), extensions);
                                if (existingValueBuilder != null) {
                                    existingValueBuilder.copyOnWrite();
                                    existingValueBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (BindingRefsProto$ParameterizedTextBindingRef) descriptionData_);
                                    descriptionData_ = existingValueBuilder.buildPartial();
                                }
                                descriptionDataCase_ = 3;
                            } else if (tag == 34) {
                                // Tag 34 is field 4 (4 << 3 | 2), the accessibility-id text,
                                // handled like the description text.
                                TextProto$ParameterizedText$Builder existingValueBuilder = null;
                                if (accessibilityIdDataCase_ == 4) {
                                    existingValueBuilder = (TextProto$ParameterizedText$Builder) ((TextProto$ParameterizedText) accessibilityIdData_).toBuilder();
                                }
                                accessibilityIdData_ = input.readMessage(TextProto$ParameterizedText.parser(), extensions);
                                if (existingValueBuilder != null) {
                                    existingValueBuilder.copyOnWrite();
                                    existingValueBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (TextProto$ParameterizedText) accessibilityIdData_);
                                    accessibilityIdData_ = existingValueBuilder.buildPartial();
                                }
                                accessibilityIdDataCase_ = 4;
                            } else if (tag == 42) {
                                // Tag 42 is field 5 (5 << 3 | 2), the accessibility-id binding
                                // ref.
                                BindingRefsProto$ParameterizedTextBindingRef$Builder existingValueBuilder = null;
                                if (accessibilityIdDataCase_ == 5) {
                                    existingValueBuilder = (BindingRefsProto$ParameterizedTextBindingRef$Builder) ((BindingRefsProto$ParameterizedTextBindingRef) accessibilityIdData_).toBuilder();
                                }
                                accessibilityIdData_ = input.readMessage(BindingRefsProto$ParameterizedTextBindingRef.parser(), extensions);
                                if (existingValueBuilder != null) {
                                    existingValueBuilder.copyOnWrite();
                                    existingValueBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, (BindingRefsProto$ParameterizedTextBindingRef) accessibilityIdData_);
                                    accessibilityIdData_ = existingValueBuilder.buildPartial();
                                }
                                accessibilityIdDataCase_ = 5;
                            } else if (!parseUnknownField(tag, input)) {
                                // Parsing stops on an end-group tag; other unrecognized fields are
                                // kept in unknownFields.
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Checked exceptions cannot leave dynamicMethod, so parse errors are
                        // rethrown wrapped in RuntimeException.
                        throw new RuntimeException(e);
                    } catch (IOException ioException) {
                        throw new RuntimeException(new InvalidProtocolBufferException(ioException.getMessage()));
                    } catch (Throwable throwable) {
                        throw throwable;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (AccessibilityProto$Accessibility.class) {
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
     * Returns null for any case number other than 0, 1 and 3.
     */
    public AccessibilityProto$Accessibility$DescriptionDataCase getDescriptionDataCase() {
        switch (descriptionDataCase_) {
            case 0:
                return AccessibilityProto$Accessibility$DescriptionDataCase.DESCRIPTIONDATA_NOT_SET;
            case 1:
                return AccessibilityProto$Accessibility$DescriptionDataCase.DESCRIPTION;
            case 3:
                return AccessibilityProto$Accessibility$DescriptionDataCase.DESCRIPTION_BINDING;
            default:
                return null;
        }
    }
    
    public int getSerializedSize() {
        // -1 marks a size not yet computed; after that the cached total is reused on each call.
        int memoized = memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        if (descriptionDataCase_ == 1) {
            size = 0 + CodedOutputStream.computeMessageSize(1, (TextProto$ParameterizedText) descriptionData_);
        }
        int dataSize = 0;
        // Roles are sized unpacked, as one varint per element.
        for (int i = 0; i < roles_.size(); i++) {
            dataSize += CodedOutputStream.computeInt32SizeNoTag(((IntArrayList) roles_).getInt(i));
        }
        // Each role adds one tag byte, because field 2 with wire type 0 encodes as the single byte
        // 16. Example: roles [1, 3] give dataSize 2 plus 2 tag bytes, 4 bytes in all.
        int size2 = size + dataSize + (roles_.size() * 1);
        if (descriptionDataCase_ == 3) {
            size2 += CodedOutputStream.computeMessageSize(3, (BindingRefsProto$ParameterizedTextBindingRef) descriptionData_);
        }
        if (accessibilityIdDataCase_ == 4) {
            size2 += CodedOutputStream.computeMessageSize(4, (TextProto$ParameterizedText) accessibilityIdData_);
        }
        if (accessibilityIdDataCase_ == 5) {
            size2 += CodedOutputStream.computeMessageSize(5, (BindingRefsProto$ParameterizedTextBindingRef) accessibilityIdData_);
        }
        int computeSerializedSize = size2 + unknownFields.getSerializedSize();
        memoizedSerializedSize = computeSerializedSize;
        return computeSerializedSize;
    }
    
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes in ascending field order, matching getSerializedSize, with each role under its
        // own field 2 tag; unknown fields, including unrecognized roles, come last.
        if (descriptionDataCase_ == 1) {
            output.writeMessage(1, (TextProto$ParameterizedText) descriptionData_);
        }
        for (int i = 0; i < roles_.size(); i++) {
            output.writeInt32(2, ((IntArrayList) roles_).getInt(i));
        }
        if (descriptionDataCase_ == 3) {
            output.writeMessage(3, (BindingRefsProto$ParameterizedTextBindingRef) descriptionData_);
        }
        if (accessibilityIdDataCase_ == 4) {
            output.writeMessage(4, (TextProto$ParameterizedText) accessibilityIdData_);
        }
        if (accessibilityIdDataCase_ == 5) {
            output.writeMessage(5, (BindingRefsProto$ParameterizedTextBindingRef) accessibilityIdData_);
        }
        unknownFields.writeTo(output);
    }
    
    static {
        // The default instance is frozen at class load, so its empty roles list is immutable and
        // the instance can be shared by every builder and parser made from it.
        AccessibilityProto$Accessibility defaultInstance = new AccessibilityProto$Accessibility();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }
}
