/*
 * Holds font settings as a lite protocol buffer message: size, line-height ratio, line height,
 * weight, italic, letter spacing and two repeated typeface lists. Each scalar field records its
 * presence in bitField0_, and getSerializedSize and writeTo emit a scalar only when its bit is
 * set, while the lists are emitted entry by entry. dynamicMethod is the single entry point the
 * protobuf runtime calls to parse, merge, freeze and create instances and builders; the parse
 * branch fills the fields and bits that serialization later reads back. getSerializedSize caches
 * its first result in memoizedSerializedSize and returns that cached value on later calls.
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
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;

import java.io.IOException;

public final class StylesProto$Font extends GeneratedMessageLite<StylesProto$Font, StylesProto$Font$Builder> implements MessageLiteOrBuilder {
   /**
    * Shared empty instance, frozen in the static block; dynamicMethod hands it out as the default,
    * and builders start from it.
    */
   public static final StylesProto$Font DEFAULT_INSTANCE;
   /**
    * Created lazily in dynamicMethod under a class lock; volatile so that the unlocked null test
    * sees a fully built parser.
    */
   public static volatile Parser<StylesProto$Font> PARSER;
   /**
    * Presence bits are 1 size, 2 line-height ratio, 4 line height, 8 weight, 16 italic and 32
    * letter spacing; the two lists have no bit, and an empty list counts as absent.
    */
   public int bitField0_;
   public boolean italic_;
   public float letterSpacingDp_;
   public int lineHeight_;
   /**
    * The defaults here (1.2, size 14, weight 3) are what the fields read while their bits are
    * clear, but writeTo tests the bit and not the value, so a default 14 is not written while an
    * explicitly parsed 14 is.
    */
   public float lineHeightRatio_ = 1.2F;
   public int size_ = 14;
   /**
    * Both lists start as the shared immutable empty list; the parse branch copies a list to a
    * mutable one before its first add.
    */
   public Internal$ProtobufList<StylesProto$Typeface> typeface_ = (Internal$ProtobufList<StylesProto$Typeface>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;
   public Internal$ProtobufList<String> typefaces_ = (Internal$ProtobufList<String>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;
   public int weight_ = 3;

   static {
      // Freezing the shared default stops a later parse or merge from altering it.
      StylesProto$Font instance = new StylesProto$Font();
      DEFAULT_INSTANCE = instance;
      instance.makeImmutable();
   }

   /**
    * Returns the parser created by the last branch of dynamicMethod, reached through the default
    * instance.
    */
   public static Parser<StylesProto$Font> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   @Override
   public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
      switch (method.ordinal()) {
      case 0:
         // Answers with a non-null value unconditionally, because Font has no nested or required
         // content to check.
         return DEFAULT_INSTANCE;
      case 1:
         GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
         StylesProto$Font other = (StylesProto$Font) arg1;
         // Each scalar is visited with the presence flags of both messages, so a merge copies
         // other's value only where other has it set.
         this.size_ = visitor.visitInt(this.hasSize(), this.size_, other.hasSize(), other.size_);
         this.lineHeightRatio_ = visitor.visitFloat((this.bitField0_ & 2) == 2, this.lineHeightRatio_, (other.bitField0_ & 2) == 2, other.lineHeightRatio_);
         this.lineHeight_ = visitor.visitInt(this.hasLineHeight(), this.lineHeight_, other.hasLineHeight(), other.lineHeight_);
         this.weight_ = visitor.visitInt((this.bitField0_ & 8) == 8, this.weight_, (other.bitField0_ & 8) == 8, other.weight_);
         this.italic_ = visitor.visitBoolean((this.bitField0_ & 16) == 16, this.italic_, (other.bitField0_ & 16) == 16, other.italic_);
         this.letterSpacingDp_ = visitor.visitFloat(this.hasLetterSpacingDp(), this.letterSpacingDp_, other.hasLetterSpacingDp(), other.letterSpacingDp_);
         // The visitor combines the lists; during a merge, other's entries are appended after this
         // message's entries.
         this.typefaces_ = visitor.visitList(this.typefaces_, other.typefaces_);
         this.typeface_ = visitor.visitList(this.typeface_, other.typeface_);
         // Presence bits are unioned only during a merge, so any other visitor leaves this
         // message's bits unchanged.
         if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
            this.bitField0_ |= other.bitField0_;
         }

         return this;
      case 2:
         CodedInputStream input = (CodedInputStream) arg0;
         ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
         boolean done = false;

         // Reads tags until the end of input (tag 0) or until parseUnknownField declines a tag; a
         // repeated scalar field overwrites its earlier value.
         while (!done) {
            try {
               int tag = input.readTag();
               if (tag != 0) {
                  // Tag 8 is field 1 with the varint wire type: (1 << 3) | 0.
                  if (tag == 8) {
                     this.bitField0_ |= 1;
                     this.size_ = input.readRawVarint32();
                     continue;
                  }

                  // Tag 21 is field 2 as a fixed 32-bit value: (2 << 3) | 5 = 21.
                  if (tag == 21) {
                     this.bitField0_ |= 2;
                     this.lineHeightRatio_ = input.readFloat();
                     continue;
                  }

                  // Tag 24 is field 3, a varint weight that is checked against
                  // StylesProto$Font$FontWeight.
                  if (tag == 24) {
                     int weight = input.readRawVarint32();
                     if (StylesProto$Font$FontWeight.forNumber(weight) == null) {
                        // Unknown enum values are kept as unknown fields.
                        super.mergeVarintField(3, weight);
                     } else {
                        // Only a known weight sets bit 8; an unknown one leaves weight_ and its
                        // bit as they were, and writeTo later re-emits it from unknownFields.
                        this.bitField0_ |= 8;
                        this.weight_ = weight;
                     }
                     continue;
                  }

                  // Tag 32 is field 4, a varint boolean.
                  if (tag == 32) {
                     this.bitField0_ |= 16;
                     this.italic_ = input.readBool();
                     continue;
                  }

                  // Tag 50 is field 6, a length-delimited string; each occurrence is appended, so
                  // repeated entries accumulate instead of overwriting.
                  if (tag == 50) {
                     String typeface = input.readString();
                     // The list may still be the shared empty list or may have been frozen by the
                     // freeze branch, so it is copied before the add.
                     if (!((AbstractProtobufList) this.typefaces_).isMutable) {
                        this.typefaces_ = GeneratedMessageLite.mutableCopy(this.typefaces_);
                     }

                     this.typefaces_.add(typeface);
                     continue;
                  }

                  // Tag 56 is field 7, a varint line height; its presence bit is 4 even though its
                  // field number is 7.
                  if (tag == 56) {
                     this.bitField0_ |= 4;
                     this.lineHeight_ = input.readRawVarint32();
                     continue;
                  }

                  // Tag 66 is field 8, a length-delimited StylesProto$Typeface message that is
                  // parsed with its own parser and appended.
                  if (tag == 66) {
                     if (!((AbstractProtobufList) this.typeface_).isMutable) {
                        this.typeface_ = GeneratedMessageLite.mutableCopy(this.typeface_);
                     }

                     this.typeface_.add(input.readMessage(StylesProto$Typeface.DEFAULT_INSTANCE.getParserForType(), registry));
                     continue;
                  }

                  // Tag 77 is field 9 as a fixed 32-bit float: (9 << 3) | 5 = 77.
                  if (tag == 77) {
                     this.bitField0_ |= 32;
                     this.letterSpacingDp_ = input.readFloat();
                     continue;
                  }

                  // Other tags are kept in unknownFields; a false return ends the loop.
                  if (this.parseUnknownField(tag, input)) {
                     continue;
                  }
               }

               done = true;
            } catch (InvalidProtocolBufferException e) {
               // Parse failures surface as unchecked exceptions; a plain IOException is first
               // wrapped as InvalidProtocolBufferException with the same message.
               throw new RuntimeException(e);
            } catch (IOException e) {
               throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
            }
         }
         break;
      // Marks both lists immutable; the parse branch checks this flag and copies a list before
      // adding to it.
      case 3:
         ((AbstractProtobufList) this.typefaces_).isMutable = false;
         ((AbstractProtobufList) this.typeface_).isMutable = false;
         return null;
      case 4:
         return new StylesProto$Font();
      case 5:
         // The null argument fills the builder's unused constructor parameter.
         return new StylesProto$Font$Builder((StylesProto$1)null);
      case 6:
         // Breaks out to the final return, which answers with DEFAULT_INSTANCE.
         break;
      case 7:
         // Double-checked creation, so only one parser is ever stored.
         if (PARSER == null) {
            synchronized (StylesProto$Font.class) {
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
      // A value of -1 means the size has not been computed yet.
      int size = this.memoizedSerializedSize;
      if (size != -1) {
         return size;
      } else {
         int total;
         if ((this.bitField0_ & 1) == 1) {
            // Fields are summed in the same order that writeTo writes them, and each scalar is
            // counted only when its bit is set.
            total = CodedOutputStream.computeInt32Size(1, this.size_) + 0;
         } else {
            total = 0;
         }

         if ((this.bitField0_ & 2) == 2) {
            total += CodedOutputStream.computeFloatSize(2, this.lineHeightRatio_);
         }

         if ((this.bitField0_ & 8) == 8) {
            total += CodedOutputStream.computeEnumSize(3, this.weight_);
         }

         if ((this.bitField0_ & 16) == 16) {
            total += CodedOutputStream.computeBoolSize(4, this.italic_);
         }

         // Example: the names "a" and "bc" give dataSize 2 + 3 = 5 (a length byte plus the
         // characters), and adding 2 tag bytes gives 7; tag 50 is below 128, so each tag fits in
         // one byte.
         int dataSize = 0;
         for (int i = 0; i < this.typefaces_.size(); ++i) {
            dataSize += CodedOutputStream.computeStringSizeNoTag(this.typefaces_.get(i));
         }

         // One tag byte per repeated typeface name.
         total = total + dataSize + this.typefaces_.size() * 1;
         if ((this.bitField0_ & 4) == 4) {
            total += CodedOutputStream.computeUInt32Size(7, this.lineHeight_);
         }

         // computeMessageSize counts each nested typeface's tag, length prefix and body.
         for (int i = 0; i < this.typeface_.size(); ++i) {
            total += CodedOutputStream.computeMessageSize(8, this.typeface_.get(i));
         }

         if ((this.bitField0_ & 32) == 32) {
            total += CodedOutputStream.computeFloatSize(9, this.letterSpacingDp_);
         }

         // Unknown fields, including unrecognized weights, are added before the total is cached.
         size = total + this.unknownFields.getSerializedSize();
         this.memoizedSerializedSize = size;
         return size;
      }
   }

   /**
    * Bit 32 is tested; letterSpacingDp_ reads 0 when the bit is clear.
    */
   public boolean hasLetterSpacingDp() {
      return (this.bitField0_ & 32) == 32;
   }

   /**
    * Bit 4 tracks the line height, which is field 7 on the wire.
    */
   public boolean hasLineHeight() {
      return (this.bitField0_ & 4) == 4;
   }

   /**
    * Bit 1 is tested; size_ still reads 14 when this returns false.
    */
   public boolean hasSize() {
      return (this.bitField0_ & 1) == 1;
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // Scalars are written in field-number order, each only if its bit is set, so the byte count
      // matches getSerializedSize.
      if ((this.bitField0_ & 1) == 1) {
         output.writeInt32(1, this.size_);
      }

      if ((this.bitField0_ & 2) == 2) {
         output.writeFloat(2, this.lineHeightRatio_);
      }

      if ((this.bitField0_ & 8) == 8) {
         output.writeInt32(3, this.weight_);
      }

      if ((this.bitField0_ & 16) == 16) {
         output.writeBool(4, this.italic_);
      }

      // Each name is written as its own field 6 entry, in list order.
      for (int i = 0; i < this.typefaces_.size(); ++i) {
         output.writeString(6, this.typefaces_.get(i));
      }

      if ((this.bitField0_ & 4) == 4) {
         output.writeUInt32(7, this.lineHeight_);
      }

      for (int i = 0; i < this.typeface_.size(); ++i) {
         output.writeMessage(8, this.typeface_.get(i));
      }

      if ((this.bitField0_ & 32) == 32) {
         output.writeFloat(9, this.letterSpacingDp_);
      }

      // Unknown fields go last, so an unrecognized weight comes after the known fields instead of
      // in field order.
      this.unknownFields.writeTo(output);
   }
}
