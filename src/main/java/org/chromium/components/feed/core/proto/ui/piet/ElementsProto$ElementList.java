/*
 * Holds a protobuf lite message with an optional style-id stack (field 3) and a repeated list of
 * content messages (field 6), plus extensions and unknown fields. dynamicMethod's stream case
 * fills the fields tag by tag, while writeTo and getSerializedSize emit and size them in
 * field-number order, then extensions, then unknown fields. Bit 0x1 of bitField0_ records whether
 * the style stack is present, and the serializers and initialization check test that bit rather
 * than null. The immutable DEFAULT_INSTANCE backs the parser, the builder and the getter's
 * fallback.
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
 * Element, which contains a linear list of its children.
 */
public final class ElementsProto$ElementList extends GeneratedMessageLite$ExtendableMessage<
    ElementsProto$ElementList, ElementsProto$ElementList$Builder> implements
    MessageLiteOrBuilder {
  /**
   * Created lazily in dynamicMethod under a class lock; volatile so the double-checked read sees a
   * fully built parser.
   */
  public static volatile Parser<ElementsProto$ElementList> PARSER;
  /**
   * Shared empty message, frozen in the static block, so it must never be mutated or parsed into.
   */
  public static final ElementsProto$ElementList DEFAULT_INSTANCE = new ElementsProto$ElementList();
  /**
   * Bit 0x1 is set once the style stack is read or merged in; it decides whether field 3 is
   * written, sized and checked.
   */
  public int bitField0_;
  public StylesProto$StyleIdsStack styleReferences_;
  /**
   * Cached initialization result: -1 not yet computed, 0 not initialized, 1 initialized.
   */
  public byte memoizedIsInitialized = -1;
  /**
   * Starts as the shared empty list, which is not mutable; the parse path copies it with
   * mutableCopy before the first add.
   */
  public Internal$ProtobufList<ElementsProto$Content> contents_ =
      (Internal$ProtobufList<ElementsProto$Content>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static Parser<ElementsProto$ElementList> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  /**
   * Never returns null: an unset field yields the style stack's default instance.
   */
  @java.lang.Deprecated
  public StylesProto$StyleIdsStack getStyleReferences() {
    return styleReferences_ == null ? StylesProto$StyleIdsStack.DEFAULT_INSTANCE : styleReferences_;
  }

  @java.lang.Override
  public void writeTo(CodedOutputStream output)
                      throws java.io.IOException {
    GeneratedMessageLite$ExtendableMessage.ExtensionWriter extensionWriter =
        newExtensionWriter();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeMessage(3, getStyleReferences());
    }
    for (int i = 0; i < contents_.size(); i++) {
      output.writeMessage(6, contents_.get(i));
    }
    // 536870912 is 2^29, one past the largest legal field number, so every extension is written
    // here, after the regular fields.
    extensionWriter.writeUntil(536870912, output);
    unknownFields.writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    // -1 marks a size not yet computed; any other value is returned straight from the cache.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeMessageSize(3, getStyleReferences());
    }
    for (int i = 0; i < contents_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(6, contents_.get(i));
    }
    size += extensionsSerializedSize();
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @java.lang.Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method.ordinal()) {
      // Returns DEFAULT_INSTANCE as a success marker and null as failure; a cached 1 or 0 answers
      // at once. Otherwise contents, then the style stack if its bit is set, then extensions are
      // checked in that order, and the first failure ends the check.
      case 0: {
        // Initialization check; arg0 tells whether the result is memoized.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return DEFAULT_INSTANCE;
        if (isInitialized == 0) return null;
        boolean shouldMemoize = (Boolean) arg0;
        for (int i = 0; i < contents_.size(); i++) {
          if (!contents_.get(i).isInitialized()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
        }
        if (((bitField0_ & 0x00000001) == 0x00000001) && !getStyleReferences().isInitialized()) {
          if (shouldMemoize) {
            memoizedIsInitialized = 0;
          }
          return null;
        }
        if (!extensionsAreInitialized()) {
          if (shouldMemoize) {
            memoizedIsInitialized = 0;
          }
          return null;
        }
        if (shouldMemoize) {
          memoizedIsInitialized = 1;
        }
        return DEFAULT_INSTANCE;
      }
      case 1: {
        // Visits the fields of another message.
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        ElementsProto$ElementList other = (ElementsProto$ElementList) arg1;
        contents_ = visitor.visitList(contents_, other.contents_);
        styleReferences_ = visitor.visitMessage(styleReferences_, other.styleReferences_);
        // Presence bits are combined only for a merge-from visit; other visitors leave bitField0_
        // unchanged.
        if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case 2: {
        // Merges fields read from a stream.
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.readTag();
            if (tag != 0) {
              // Tag 26 is field 3 with length-delimited wire type: (3 << 3) | 2.
              if (tag == 26) {
                StylesProto$StyleIdsStack$Builder subBuilder;
                // If a style stack was already present, its old value is copied into a builder
                // before the field is overwritten, so the newly read one is merged over it instead
                // of replacing it.
                if ((bitField0_ & 0x00000001) == 0x00000001) {
                  subBuilder = (StylesProto$StyleIdsStack$Builder) styleReferences_.toBuilder();
                } else {
                  subBuilder = null;
                }
                StylesProto$StyleIdsStack parsed = styleReferences_ =
                    input.readMessage(StylesProto$StyleIdsStack.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.copyOnWrite();
                  subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, parsed);
                  styleReferences_ = (StylesProto$StyleIdsStack) subBuilder.buildPartial();
                }
                bitField0_ |= 0x00000001;
                continue;
              }
              // Tag 50 is field 6, (6 << 3) | 2; each occurrence appends one content element.
              if (tag == 50) {
                if (!((AbstractProtobufList) contents_).isMutable) {
                  contents_ = GeneratedMessageLite.mutableCopy(contents_);
                }
                contents_.add(input.readMessage(ElementsProto$Content.parser(), extensionRegistry));
                continue;
              }
              // Any other tag is kept as an unknown field or extension; a false return ends the
              // loop, as does tag 0 at end of input.
              if (parseUnknownField((ElementsProto$ElementList) getDefaultInstanceForType(),
                  input, extensionRegistry, tag)) {
                continue;
              }
            }
            done = true;
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            // Plain I/O errors are wrapped as protocol buffer errors, and both kinds escape as
            // unchecked exceptions.
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
          }
        }
        break;
      }
      case 3:
        // Makes the message immutable.
        ((AbstractProtobufList) contents_).isMutable = false;
        return null;
      case 4:
        return new ElementsProto$ElementList();
      case 5:
        return new ElementsProto$ElementList$Builder(null);
      case 6:
        break;
      case 7: {
        Parser<ElementsProto$ElementList> parser = PARSER;
        if (parser == null) {
          synchronized (ElementsProto$ElementList.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite$DefaultInstanceBasedParser<ElementsProto$ElementList>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      default:
        throw new UnsupportedOperationException();
    }
    return DEFAULT_INSTANCE;
  }
}
