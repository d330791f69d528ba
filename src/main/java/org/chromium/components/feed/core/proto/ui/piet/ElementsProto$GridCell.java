/*
 * Protocol buffer lite message for a grid cell. It holds an optional content message in field 7, a
 * one-of width that is either a width message (field 4) or a width binding reference (field 5),
 * and extensions. writeTo and getSerializedSize visit the same fields in the same order, and the
 * size is memoized after the first computation. dynamicMethod dispatches on the ordinal of the
 * requested operation to check initialization, merge through a visitor, parse from a stream,
 * create instances and builders, or hand out a shared parser. cellWidthCase_ tracks which width
 * alternative is active, and bit 0x1 of bitField0_ tracks whether content is present.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$ExtendableMessage;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/** Protobuf type {@code ElementsProto.GridCell} */
public final class ElementsProto$GridCell
    extends GeneratedMessageLite$ExtendableMessage<ElementsProto$GridCell, ElementsProto$GridCell$Builder>
    implements MessageLiteOrBuilder {
  /**
   * Created lazily in case 7 of dynamicMethod under a class lock; volatile so the unlocked null
   * test only ever sees a fully built parser.
   */
  public static volatile Parser<ElementsProto$GridCell> PARSER;
  /**
   * Shared empty instance, made immutable by the static block; serves as the parser's prototype
   * and as the non-null result of several dynamicMethod cases.
   */
  public static final ElementsProto$GridCell DEFAULT_INSTANCE = new ElementsProto$GridCell();
  /**
   * Bit 0x1 records that content_ was set, so content that was set explicitly is written even when
   * it is empty.
   */
  public int bitField0_;
  /** Holds either the width or the width binding, depending on cellWidthCase_. */
  public Object cellWidth_;
  /**
   * Null until set; read through getContent, which substitutes the Content default.
   */
  public ElementsProto$Content content_;
  /**
   * Field number of the active width alternative: 0 when unset, 4 for a GridCellWidth, 5 for a
   * binding reference; cellWidth_ must hold the matching type for the casts in writeTo and
   * getSerializedSize to succeed.
   */
  public int cellWidthCase_ = 0;
  /**
   * Three-state cache of the initialization check: -1 unknown, 0 known not initialized, 1 known
   * initialized.
   */
  public byte memoizedIsInitialized = -1;

  static {
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * Never returns null, so writeTo can pass the result straight on; whether content is present is
   * decided by bitField0_, not by this method.
   */
  public ElementsProto$Content getContent() {
    return content_ == null ? ElementsProto$Content.DEFAULT_INSTANCE : content_;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Obtained before the regular fields are written so that extensions can be emitted afterwards
    // in field-number order.
    GeneratedMessageLite$ExtendableMessage.ExtensionWriter extensionWriter = newExtensionWriter();
    if (cellWidthCase_ == 4) {
      output.writeMessage(4, (ElementsProto$GridCellWidth) cellWidth_);
    }
    if (cellWidthCase_ == 5) {
      output.writeMessage(5, (BindingRefsProto$GridCellWidthBindingRef) cellWidth_);
    }
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeMessage(7, getContent());
    }
    // 536870912 is one past the largest legal field number, so every remaining extension is
    // written.
    extensionWriter.writeUntil(536870912, output);
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed; the cached value assumes the message does not change after the
    // first call.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (cellWidthCase_ == 4) {
      size += CodedOutputStream
        .computeMessageSize(4, (ElementsProto$GridCellWidth) cellWidth_);
    }
    if (cellWidthCase_ == 5) {
      size += CodedOutputStream
        .computeMessageSize(5, (BindingRefsProto$GridCellWidthBindingRef) cellWidth_);
    }
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeMessageSize(7, getContent());
    }
    size += extensionsSerializedSize();
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    // The ordinal selects the operation, and the meaning of arg0 and arg1 differs from case to
    // case.
    switch (method.ordinal()) {
      case 0: {
        // Initialization check; arg0 tells whether to memoize the result.
        byte isInitialized = memoizedIsInitialized;
        // Signals initialized with a non-null return and not initialized with null, using the
        // memoized answer when there is one.
        if (isInitialized == 1) return DEFAULT_INSTANCE;
        if (isInitialized == 0) return null;
        boolean shouldMemoize = (Boolean) arg0;
        // Only content that is present is checked; absent content counts as initialized.
        if (((bitField0_ & 0x00000001) == 0x00000001) && !getContent().isInitialized()) {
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
        GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
        ElementsProto$GridCell other = (ElementsProto$GridCell) arg1;
        content_ = visitor.visitMessage(content_, other.content_);
        ElementsProto$GridCell$CellWidthCase otherCellWidthCase = null;
        // Maps the other message's raw case number to the enum so the switch below can pick which
        // alternative to visit.
        switch (other.cellWidthCase_) {
          case 0:
            otherCellWidthCase = ElementsProto$GridCell$CellWidthCase.CELLWIDTH_NOT_SET;
            break;
          case 4:
            otherCellWidthCase = ElementsProto$GridCell$CellWidthCase.WIDTH;
            break;
          case 5:
            otherCellWidthCase = ElementsProto$GridCell$CellWidthCase.WIDTH_BINDING;
            break;
        }
        switch (otherCellWidthCase) {
          case WIDTH: {
            // The flag tells the visitor whether this message already holds the same alternative,
            // so the merge visitor merges two widths and otherwise takes the other's value.
            cellWidth_ = visitor.visitOneofMessage(
                this.cellWidthCase_ == 4, cellWidth_, other.cellWidth_);
            break;
          }
          case WIDTH_BINDING: {
            cellWidth_ = visitor.visitOneofMessage(
                this.cellWidthCase_ == 5, cellWidth_, other.cellWidth_);
            break;
          }
          case CELLWIDTH_NOT_SET: {
            // When the other side is unset there is nothing to copy, and this message's own
            // alternative is kept.
            visitor.visitOneofNotSet(this.cellWidthCase_ != 0);
            break;
          }
        }
        // Case and presence bits are merged only for the merge visitor; for example, merging a
        // cell with case 5 into one with case 4 leaves case 5 with the binding in cellWidth_.
        if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
          if (other.cellWidthCase_ != 0) {
            this.cellWidthCase_ = other.cellWidthCase_;
          }
          this.bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case 2: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            // A tag packs the field number and wire type: 34, 42 and 58 are fields 4, 5 and 7,
            // length-delimited (number times 8 plus 2).
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unrecognized fields, including extensions found through the registry, are kept;
                // a false return stops the loop.
                if (!parseUnknownField(
                    (ElementsProto$GridCell) getDefaultInstanceForType(),
                    input, extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
              case 34: {
                ElementsProto$GridCellWidth$Builder subBuilder = null;
                // A repeated field 4 while a width is already active is merged into the existing
                // width instead of replacing it.
                if (cellWidthCase_ == 4) {
                  subBuilder = ((ElementsProto$GridCellWidth) cellWidth_).toBuilder();
                }
                cellWidth_ =
                    input.readMessage(
                        ElementsProto$GridCellWidth.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  // Makes the builder's instance a private copy before the newly parsed width is
                  // merged into it.
                  subBuilder.copyOnWrite();
                  subBuilder.instance.visit(
                      GeneratedMessageLite$MergeFromVisitor.INSTANCE, (ElementsProto$GridCellWidth) cellWidth_);
                  cellWidth_ = subBuilder.buildPartial();
                }
                cellWidthCase_ = 4;
                break;
              }
              case 42: {
                BindingRefsProto$GridCellWidthBindingRef$Builder subBuilder = null;
                // The same merge-on-repeat rule applies to the binding; if a width was active
                // instead, the new binding simply replaces it.
                if (cellWidthCase_ == 5) {
                  subBuilder = ((BindingRefsProto$GridCellWidthBindingRef) cellWidth_).toBuilder();
                }
                cellWidth_ =
                    input.readMessage(
                        BindingRefsProto$GridCellWidthBindingRef.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.copyOnWrite();
                  subBuilder.instance.visit(
                      GeneratedMessageLite$MergeFromVisitor.INSTANCE, (BindingRefsProto$GridCellWidthBindingRef) cellWidth_);
                  cellWidth_ = subBuilder.buildPartial();
                }
                cellWidthCase_ = 5;
                break;
              }
              case 58: {
                ElementsProto$Content$Builder subBuilder = null;
                // A repeated content field is merged into the content already read.
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                  subBuilder = content_.toBuilder();
                }
                content_ = input.readMessage(ElementsProto$Content.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.copyOnWrite();
                  subBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, content_);
                  content_ = subBuilder.buildPartial();
                }
                bitField0_ |= 0x00000001;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Parse failures escape as unchecked exceptions wrapping InvalidProtocolBufferException;
          // a plain IOException is converted to that type first.
          throw new RuntimeException(e);
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()));
        }
        break;
      }
      case 3:
        return null;
      case 4:
        // Returns a fresh mutable empty message, distinct from DEFAULT_INSTANCE.
        return new ElementsProto$GridCell();
      case 5:
        return new ElementsProto$GridCell$Builder(null);
      case 6:
        break;
      case 7: {
        // Double-checked locking, so only one parser is created even when first use happens
        // concurrently.
        if (PARSER == null) {
          synchronized (ElementsProto$GridCell.class) {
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
}
