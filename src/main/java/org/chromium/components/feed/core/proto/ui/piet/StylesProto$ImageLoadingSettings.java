/*
 * Holds image loading options as a lite protocol buffer message: a fade-in flag with a presence
 * bit, and a one-of preload value that is either a GradientsProto$Fill (case 2) or an
 * ImagesProto$Image (case 3). preload_ stores whichever message is active and preloadCase_ records
 * which one it is, so serialization and the initialization check cast preload_ according to that
 * number. dynamicMethod serves the protobuf runtime for initialization checks, merging, parsing
 * and creating instances and builders. getSerializedSize caches its result, and writeTo writes the
 * same fields in the same order.
 */
package org.chromium.components.feed.core.proto.ui.piet;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class StylesProto$ImageLoadingSettings extends GeneratedMessageLite<StylesProto$ImageLoadingSettings, StylesProto$ImageLoadingSettings$Builder> implements MessageLiteOrBuilder {
   public static final StylesProto$ImageLoadingSettings DEFAULT_INSTANCE;
   public static volatile Parser<StylesProto$ImageLoadingSettings> PARSER;
   /**
    * Bit 1 records that fadeInImageOnLoad_ was set; the preload value is tracked by preloadCase_
    * instead of a bit.
    */
   public int bitField0_;
   public boolean fadeInImageOnLoad_;
   /**
    * -1 means not yet checked, 0 means known incomplete, and 1 means known complete.
    */
   public byte memoizedIsInitialized = -1;
   /**
    * Holds a GradientsProto$Fill when preloadCase_ is 2 and an ImagesProto$Image when it is 3, and
    * is ignored when it is 0.
    */
   public Object preload_;
   public int preloadCase_ = 0;

   static {
      StylesProto$ImageLoadingSettings instance = new StylesProto$ImageLoadingSettings();
      DEFAULT_INSTANCE = instance;
      instance.makeImmutable();
   }

   public static Parser<StylesProto$ImageLoadingSettings> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   @Override
   public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
      switch (method.ordinal()) {
      case 0:
         // A cached result short-circuits the check: 1 answers non-null (complete) and 0 answers
         // null.
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return DEFAULT_INSTANCE;
         } else if (isInitialized == 0) {
            return null;
         } else {
            // arg0 says whether the outcome may be cached in memoizedIsInitialized.
            boolean shouldMemoize = (Boolean) arg0;
            // Only an image preload can be incomplete; a fill, or no preload at all, passes
            // without inspection.
            if (this.preloadCase_ == 3) {
               ImagesProto$Image image = (ImagesProto$Image) this.preload_;
               if (!image.isInitialized()) {
                  if (shouldMemoize) {
                     this.memoizedIsInitialized = 0;
                  }

                  return null;
               }
            }

            if (shouldMemoize) {
               this.memoizedIsInitialized = 1;
            }

            return DEFAULT_INSTANCE;
         }
      case 1:
         GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
         StylesProto$ImageLoadingSettings other = (StylesProto$ImageLoadingSettings) arg1;
         // The fade flag is visited with the presence flags of both messages, so a merge takes
         // other's value only where other has it set.
         this.fadeInImageOnLoad_ = visitor.visitBoolean((this.bitField0_ & 1) == 1, this.fadeInImageOnLoad_, (other.bitField0_ & 1) == 1, other.fadeInImageOnLoad_);
         // preloadCase_ is turned into a constant by hand because the case enum has no forNumber.
         StylesProto$ImageLoadingSettings$PreloadCase otherCase = null;
         if (other.preloadCase_ == 0) {
            otherCase = StylesProto$ImageLoadingSettings$PreloadCase.PRELOAD_NOT_SET;
         } else if (other.preloadCase_ == 2) {
            otherCase = StylesProto$ImageLoadingSettings$PreloadCase.PRE_LOAD_FILL;
         } else if (other.preloadCase_ == 3) {
            otherCase = StylesProto$ImageLoadingSettings$PreloadCase.PRE_LOAD_IMAGE;
         }

         switch (otherCase) {
         case PRE_LOAD_FILL:
            // The flag tells the visitor whether this message already holds a fill; during a
            // merge, a fill already present is merged field by field, and otherwise other's fill
            // replaces preload_.
            this.preload_ = visitor.visitOneofMessage(this.preloadCase_ == 2, this.preload_, other.preload_);
            break;
         case PRE_LOAD_IMAGE:
            this.preload_ = visitor.visitOneofMessage(this.preloadCase_ == 3, this.preload_, other.preload_);
            break;
         case PRELOAD_NOT_SET:
            // Other has no preload, so this message keeps its own preload.
            visitor.visitOneofNotSet(this.preloadCase_ != 0);
            break;
         }

         // After a merge, other's case wins only if it has one: if this message holds a fill (2)
         // and other holds an image (3), preload_ now holds the image and preloadCase_ becomes 3.
         if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
            int otherPreloadCase = other.preloadCase_;
            if (otherPreloadCase != 0) {
               this.preloadCase_ = otherPreloadCase;
            }

            this.bitField0_ |= other.bitField0_;
         }

         return this;
      case 2:
         CodedInputStream input = (CodedInputStream) arg0;
         ExtensionRegistryLite registry = (ExtensionRegistryLite) arg1;
         boolean done = false;

         while (!done) {
            try {
               int tag = input.readTag();
               if (tag != 0) {
                  // Tag 8 is field 1, a varint boolean.
                  if (tag == 8) {
                     this.bitField0_ |= 1;
                     this.fadeInImageOnLoad_ = input.readBool();
                     continue;
                  }

                  // Tag 18 is field 2, a length-delimited fill: (2 << 3) | 2.
                  if (tag == 18) {
                     GeneratedMessageLite$Builder fillBuilder;
                     // If a fill is already present because field 2 repeats in the stream, it
                     // becomes a builder so that the new fill merges into it instead of replacing
                     // it.
                     if (this.preloadCase_ == 2) {
                        fillBuilder = (GradientsProto$Fill$Builder) ((GradientsProto$Fill) this.preload_).toBuilder();
                     } else {
                        fillBuilder = null;
                     }

                     this.preload_ = input.readMessage(GradientsProto$Fill.parser(), registry);
                     // Merge into a fill that was already set.
                     if (fillBuilder != null) {
                        GradientsProto$Fill fill = (GradientsProto$Fill) this.preload_;
                        fillBuilder.copyOnWrite();
                        fillBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, fill);
                        // buildPartial produces the merged fill without checking initialization.
                        this.preload_ = fillBuilder.buildPartial();
                     }

                     // The case is set after the read, so a fill read after an image discards the
                     // image.
                     this.preloadCase_ = 2;
                     continue;
                  }

                  // Tag 26 is field 3, a length-delimited image, handled the same way as the fill
                  // above.
                  if (tag == 26) {
                     ImagesProto$Image$Builder imageBuilder;
                     if (this.preloadCase_ == 3) {
                        imageBuilder = (ImagesProto$Image$Builder) ((ImagesProto$Image) this.preload_).toBuilder();
                     } else {
                        imageBuilder = null;
                     }

                     this.preload_ = input.readMessage(ImagesProto$Image.parser(), registry);
                     // Merge into an image that was already set.
                     if (imageBuilder != null) {
                        ImagesProto$Image image = (ImagesProto$Image) this.preload_;
                        imageBuilder.copyOnWrite();
                        imageBuilder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, image);
                        this.preload_ = imageBuilder.buildPartial();
                     }

                     this.preloadCase_ = 3;
                     continue;
                  }

                  // Unknown tags are stored in unknownFields; tag 0 or a false return ends the
                  // loop.
                  if (this.parseUnknownField(tag, input)) {
                     continue;
                  }
               }

               done = true;
            } catch (InvalidProtocolBufferException e) {
               // Parse failures surface as unchecked exceptions; a plain IOException is first
               // wrapped as InvalidProtocolBufferException.
               throw new RuntimeException(e);
            } catch (IOException e) {
               throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
            }
         }
         break;
      case 3:
         // This message has no lists to freeze, so the branch does nothing.
         return null;
      case 4:
         return new StylesProto$ImageLoadingSettings();
      case 5:
         // The null argument fills the builder's unused constructor parameter.
         return new StylesProto$ImageLoadingSettings$Builder((StylesProto$1)null);
      case 6:
         // Breaks out to the final return, which answers with DEFAULT_INSTANCE.
         break;
      case 7:
         // Double-checked creation under the class lock, so only one parser is ever stored.
         if (PARSER == null) {
            synchronized (StylesProto$ImageLoadingSettings.class) {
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
            total = CodedOutputStream.computeBoolSize(1, this.fadeInImageOnLoad_) + 0;
         } else {
            total = 0;
         }

         // At most one of these two branches runs, because preloadCase_ holds a single value.
         if (this.preloadCase_ == 2) {
            total += CodedOutputStream.computeMessageSize(2, (GradientsProto$Fill)this.preload_);
         }

         if (this.preloadCase_ == 3) {
            total += CodedOutputStream.computeMessageSize(3, (ImagesProto$Image)this.preload_);
         }

         // Unknown fields are included, and the total is cached for later calls.
         size = total + this.unknownFields.getSerializedSize();
         this.memoizedSerializedSize = size;
         return size;
      }
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // Fields are written in field-number order and only when present, which matches
      // getSerializedSize.
      if ((this.bitField0_ & 1) == 1) {
         output.writeBool(1, this.fadeInImageOnLoad_);
      }

      if (this.preloadCase_ == 2) {
         output.writeMessage(2, (GradientsProto$Fill)this.preload_);
      }

      if (this.preloadCase_ == 3) {
         output.writeMessage(3, (ImagesProto$Image)this.preload_);
      }

      // Unknown fields are written last.
      this.unknownFields.writeTo(output);
   }
}
