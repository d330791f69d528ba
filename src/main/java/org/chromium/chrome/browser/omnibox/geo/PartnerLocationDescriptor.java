/*
 * Defines protobuf-lite messages for a location record: LocationDescriptor holds a role, producer,
 * timestamp, LatLng position, radius and a repeated list of VisibleNetwork entries, and each entry
 * holds either a WiFi or a Cell message plus connection and time data. Each message keeps its
 * values in plain fields and a bitField0_ mask recording which optional fields are present.
 * writeTo and getSerializedSize emit or size only the present fields, and the MERGE_FROM_STREAM
 * branch of dynamicMethod reverses this by reading tags until input ends. Builders change a
 * copy-on-write instance through private setters. Each message type lazily creates one shared
 * parser seeded with its default instance.
 */
package org.chromium.chrome.browser.omnibox.geo;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Lite protobuf messages describing a location and the networks visible from it.
 */
public final class PartnerLocationDescriptor {

  /**
   * A location together with its role, producer, position, radius and visible networks.
   */
  public static final class LocationDescriptor extends GeneratedMessageLite<
      LocationDescriptor, LocationDescriptor.Builder> implements LocationDescriptorOrBuilder {
    /**
     * Created on the first GET_PARSER request under the class lock; volatile so the unlocked first
     * read in dynamicMethod sees a fully built parser.
     */
    private static volatile Parser<LocationDescriptor> PARSER;
    /**
     * Shared empty message that seeds every builder and the parser, and is returned for
     * GET_DEFAULT_INSTANCE.
     */
    private static final LocationDescriptor DEFAULT_INSTANCE = new LocationDescriptor();
    /**
     * Presence mask: 1 role, 2 producer, 4 timestamp, 8 latlng, 16 radius. The repeated
     * visibleNetwork_ list has no bit; its size alone decides what is written.
     */
    int bitField0_;
    /**
     * Stays null until set or parsed; getLatlng substitutes the LatLng default instance, so
     * serialization never sees null.
     */
    LatLng latlng_;
    /**
     * Holds the enum's wire number rather than the enum object; parsing stores only numbers that
     * LocationProducer.forNumber recognizes.
     */
    private int producer_;
    /**
     * Serialized as its raw IEEE-754 bit pattern in a fixed four-byte field.
     */
    float radius_;
    private int role_;
    long timestamp_;
    /**
     * Starts as the shared empty list and is replaced by a mutable copy before the first add, so
     * the shared list is never written to.
     */
    private Internal.ProtobufList<VisibleNetwork> visibleNetwork_ = emptyProtobufList();

    /**
     * Private, so instances come only from newBuilder, the parser or NEW_MUTABLE_INSTANCE.
     */
    private LocationDescriptor() {
    }

    /**
     * Null throws NullPointerException before any state changes; otherwise the enum's number is
     * stored and bit 1 is set, so writeTo emits field 1.
     */
    private void setRole(LocationRole value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 1;
      role_ = value.getNumber();
    }

    /**
     * Same pattern as setRole, using bit 2 and field 2.
     */
    private void setProducer(LocationProducer value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 2;
      producer_ = value.getNumber();
    }

    /**
     * Any long is accepted. Bit 4 is set even for zero, so an explicitly set zero timestamp is
     * still written.
     */
    private void setTimestamp(long value) {
      bitField0_ |= 4;
      timestamp_ = value;
    }

    /**
     * Replaces any earlier position outright; only stream parsing merges a new LatLng into an
     * existing one.
     */
    private void setLatlng(LatLng value) {
      if (value == null) {
        throw new NullPointerException();
      }
      latlng_ = value;
      bitField0_ |= 8;
    }

    /**
     * Bit 16 is set even for 0.0f, so an explicit zero radius still costs five bytes on the wire:
     * one tag byte plus four data bytes.
     */
    private void setRadius(float value) {
      bitField0_ |= 16;
      radius_ = value;
    }

    /**
     * Null is rejected before the list is touched. If the list is the shared empty one or was
     * frozen by MAKE_IMMUTABLE, a mutable copy replaces it first, so appending never writes into a
     * list another message may hold.
     */
    private void addVisibleNetwork(VisibleNetwork value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (!visibleNetwork_.isModifiable()) {
        visibleNetwork_ = GeneratedMessageLite.mutableCopy(visibleNetwork_);
      }
      visibleNetwork_.add(value);
    }

    /**
     * Presence checks read the mask, not the value, so a role explicitly set to UNKNOWN_ROLE (0)
     * still counts as present.
     */
    private boolean hasRole() {
      return ((bitField0_ & 1) == 1);
    }

    private boolean hasProducer() {
      return ((bitField0_ & 2) == 2);
    }

    private boolean hasTimestamp() {
      return ((bitField0_ & 4) == 4);
    }

    /**
     * Falls back to the default instance so callers and serialization get a non-null LatLng.
     */
    private LatLng getLatlng() {
      return latlng_ == null ? LatLng.getDefaultInstance() : latlng_;
    }

    private boolean hasRadius() {
      return ((bitField0_ & 16) == 16);
    }

    /**
     * Emits present fields in ascending field-number order, then every network as its own field-23
     * entry in list order, then any unknown fields kept from parsing, such as enum numbers this
     * code does not recognize.
     */
    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
      if ((bitField0_ & 1) == 1) {
        output.writeInt32(1, role_);
      }
      if ((bitField0_ & 2) == 2) {
        output.writeInt32(2, producer_);
      }
      if ((bitField0_ & 4) == 4) {
        output.writeUInt64(3, timestamp_);
      }
      // Goes through getLatlng, so a null latlng_ is never handed to writeMessage.
      if ((bitField0_ & 8) == 8) {
        output.writeMessage(5, getLatlng());
      }
      if ((bitField0_ & 16) == 16) {
        // floatToRawIntBits keeps the exact bit pattern, including NaN payloads, so readFloat
        // restores the same value.
        output.writeFixed32(7, Float.floatToRawIntBits(radius_));
      }
      // Each element repeats tag 186, which is (23 << 3) | 2, followed by its length and bytes; an
      // empty list writes nothing.
      for (int i = 0; i < visibleNetwork_.size(); i++) {
        output.writeMessage(23, visibleNetwork_.get(i));
      }
      unknownFields.writeTo(output);
    }

    /**
     * Caches the total in memoizedSerializedSize, where -1 means not yet computed. Each term
     * mirrors one branch of writeTo; for example, a message with only radius set sizes to 1 + 4 =
     * 5 bytes plus its unknown fields.
     */
    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      if ((bitField0_ & 1) == 1) {
        // Sizes the stored number as a varint, matching writeInt32; a role of 1 costs one tag byte
        // plus one value byte.
        size += CodedOutputStream.computeEnumSize(1, role_);
      }
      if ((bitField0_ & 2) == 2) {
        size += CodedOutputStream.computeEnumSize(2, producer_);
      }
      if ((bitField0_ & 4) == 4) {
        // The int64 and uint64 varint forms of the same long have the same length, so this matches
        // writeUInt64 above; a negative timestamp takes ten value bytes.
        size += CodedOutputStream.computeInt64Size(3, timestamp_);
      }
      if ((bitField0_ & 8) == 8) {
        size += CodedOutputStream.computeMessageSize(5, getLatlng());
      }
      if ((bitField0_ & 16) == 16) {
        size += CodedOutputStream.computeFloatSize(7, radius_);
      }
      for (int i = 0; i < visibleNetwork_.size(); i++) {
        size += CodedOutputStream.computeMessageSize(23, visibleNetwork_.get(i));
      }
      size += unknownFields.getSerializedSize();
      // Stored so later calls return at once through the check at the top.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * The builder starts from DEFAULT_INSTANCE, so building without setting anything gives an
     * empty message.
     */
    public static LocationDescriptor.Builder newBuilder() {
      return (LocationDescriptor.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * Single dispatch point the protobuf-lite base class calls for creation, merging, stream
     * parsing and parser lookup. Each case returns its own result, except MERGE_FROM_STREAM, which
     * falls through to GET_DEFAULT_INSTANCE once its loop ends.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new LocationDescriptor();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case IS_INITIALIZED: {
          // Returns a non-null value without inspecting any field, and GET_MEMOIZED_IS_INITIALIZED
          // below answers 1, so no field is treated as required.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Only the list needs freezing; the other fields are primitives or a LatLng reference.
          visibleNetwork_.makeImmutable();
          return null;
        }
        // Every field is combined through the visitor together with both sides' presence flags;
        // the visitor passed in decides whether this is a merge or some other pairwise walk.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          LocationDescriptor other = (LocationDescriptor) arg1;
          role_ = visitor.visitInt(hasRole(), role_,
              other.hasRole(), other.role_);
          producer_ = visitor.visitInt(hasProducer(), producer_,
              other.hasProducer(), other.producer_);
          timestamp_ = visitor.visitLong(hasTimestamp(), timestamp_,
              other.hasTimestamp(), other.timestamp_);
          latlng_ = visitor.visitMessage(latlng_, other.latlng_);
          radius_ = visitor.visitFloat(hasRadius(), radius_,
              other.hasRadius(), other.radius_);
          // visitList decides how the two network lists combine.
          visibleNetwork_ = visitor.visitList(visibleNetwork_, other.visibleNetwork_);
          // Only a merge makes the other message's present fields present here. Example: this
          // message has role (bit 1) and the other has radius (bit 16), so the mask becomes 17.
          if (visitor
              == GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Reads tag after tag into this instance until tag 0 (end of input) or until
        // parseUnknownField returns false. Fields parsed earlier stay set unless a later tag
        // overwrites them, so repeated input merges into the message.
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          // A null registry is rejected up front, since the nested readMessage calls pass it on.
          if (extensionRegistry == null) {
            throw new NullPointerException();
          }
          boolean done = false;
          while (!done) {
            try {
              // Wire tags are (field number << 3) | wire type.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 8: {
                  // An enum number outside LocationRole, for example 7, is kept as unknown field 1
                  // instead, leaving hasRole false; writeTo still emits it through unknownFields.
                  int rawValue = input.readEnum();
                  if (LocationRole.forNumber(rawValue) == null) {
                    super.mergeVarintField(1, rawValue);
                  } else {
                    bitField0_ |= 1;
                    role_ = rawValue;
                  }
                  break;
                }
                case 16: {
                  int rawValue = input.readEnum();
                  // Same rule as role: any producer number other than 0 or 12 goes to unknown
                  // field 2.
                  if (LocationProducer.forNumber(rawValue) == null) {
                    super.mergeVarintField(2, rawValue);
                  } else {
                    bitField0_ |= 2;
                    producer_ = rawValue;
                  }
                  break;
                }
                case 24: {
                  bitField0_ |= 4;
                  // Field 3 with varint wire type; read as int64, which recovers the same 64 bits
                  // that writeUInt64 produced.
                  timestamp_ = input.readInt64();
                  break;
                }
                // If a position was already read, the new one is merged into it field by field
                // instead of replacing it. For example, a first entry with only latitude followed
                // by one with only longitude yields both.
                case 42: {
                  LatLng.Builder subBuilder = null;
                  if ((bitField0_ & 8) == 8) {
                    subBuilder = latlng_.toBuilder();
                  }
                  latlng_ = input.readMessage(LatLng.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(latlng_);
                    latlng_ = (LatLng) subBuilder.buildPartial();
                  }
                  bitField0_ |= 8;
                  break;
                }
                // Tag 61 is field 7 with the 32-bit wire type.
                case 61: {
                  bitField0_ |= 16;
                  radius_ = input.readFloat();
                  break;
                }
                // Each occurrence appends one network, so entries accumulate in wire order; the
                // list is copied first if it is still shared or frozen.
                case 186: {
                  if (!visibleNetwork_.isModifiable()) {
                    visibleNetwork_ =
                        GeneratedMessageLite.mutableCopy(visibleNetwork_);
                  }
                  visibleNetwork_.add(
                      input.readMessage(PartnerLocationDescriptor.VisibleNetwork.parser(),
                          extensionRegistry));
                  break;
                }
                // Unrecognized fields are kept in unknownFields; a false result stops the loop.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // Parse failures leave dynamicMethod as unchecked exceptions; plain I/O errors are
              // first wrapped as InvalidProtocolBufferException, so callers find one cause type.
              throw new RuntimeException(e);
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()));
            }
          }
        }
        // MERGE_FROM_STREAM has no return, so after its loop control falls into this case and also
        // returns the default instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Double-checked locking: the unlocked read is the fast path, and the second read under
        // the lock stops two threads from each creating a parser.
        case GET_PARSER: {
          Parser<LocationDescriptor> parser = PARSER;
          if (parser == null) {
            synchronized (LocationDescriptor.class) {
              parser = PARSER;
              if (parser == null) {
                parser = PARSER =
                    new DefaultInstanceBasedParser<LocationDescriptor>(DEFAULT_INSTANCE);
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      // Reached for any MethodToInvoke value the switch does not list.
      throw new UnsupportedOperationException();
    }

    /**
     * Builder for {@link LocationDescriptor}.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<LocationDescriptor, Builder> implements
        LocationDescriptorOrBuilder {
      /**
       * Starts from the default instance; copyOnWrite swaps in a private copy before the first
       * change.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * Each setter calls copyOnWrite first, so a message already built from this builder, or the
       * shared default, is not changed by later calls.
       */
      public Builder setRole(LocationRole value) {
        copyOnWrite();
        ((LocationDescriptor) instance).setRole(value);
        return this;
      }

      /**
       * A null producer throws from the instance setter after copyOnWrite has already run.
       */
      public Builder setProducer(LocationProducer value) {
        copyOnWrite();
        ((LocationDescriptor) instance).setProducer(value);
        return this;
      }

      /**
       * Appends to the end of the list; null throws NullPointerException from the instance method.
       */
      public Builder addVisibleNetwork(VisibleNetwork value) {
        copyOnWrite();
        instance.addVisibleNetwork(value);
        return this;
      }
    }
  }

  /**
   * Declares no accessors of its own; it only ties the message and its builder to
   * MessageLiteOrBuilder.
   */
  public interface LocationDescriptorOrBuilder extends
      MessageLiteOrBuilder {
  }

  /**
   * A network (WiFi or cell) visible from the device.
   */
  public static final class VisibleNetwork extends GeneratedMessageLite<
      VisibleNetwork, VisibleNetwork.Builder> implements VisibleNetworkOrBuilder {
    /**
     * Created lazily under the class lock in GET_PARSER, like the other message types.
     */
    private static volatile Parser<VisibleNetwork> PARSER;
    private static final VisibleNetwork DEFAULT_INSTANCE = new VisibleNetwork();
    /**
     * Presence mask with bit 4 for connected and bit 8 for timestampMs; the WiFi or Cell choice is
     * tracked by typeCase_ instead.
     */
    private int bitField0_;
    private boolean connected_;
    private long timestampMs_;
    /**
     * Holds the current choice: a WiFi when typeCase_ is 1, a Cell when it is 2, otherwise not
     * read.
     */
    Object type_;
    /**
     * 0 means neither WiFi nor Cell is set; the setters and parser here only ever store 0, 1 or 2.
     */
    int typeCase_ = 0;

    private VisibleNetwork() {
    }

    /**
     * WiFi and Cell share type_, so setting a WiFi discards any Cell and switches typeCase_ to 1.
     */
    private void setWifi(WiFi value) {
      if (value == null) {
        throw new NullPointerException();
      }
      type_ = value;
      typeCase_ = 1;
    }

    /**
     * Discards any WiFi and switches typeCase_ to 2.
     */
    private void setCell(Cell value) {
      if (value == null) {
        throw new NullPointerException();
      }
      type_ = value;
      typeCase_ = 2;
    }

    /**
     * Bit 4 is set even for false, so an explicit false is still written as field 3.
     */
    private void setConnected(boolean value) {
      bitField0_ |= 4;
      connected_ = value;
    }

    /**
     * Bit 8 is set even for zero, so a zero timestamp is still written as field 4.
     */
    private void setTimestampMs(long value) {
      bitField0_ |= 8;
      timestampMs_ = value;
    }

    private boolean hasConnected() {
      return ((bitField0_ & 4) == 4);
    }

    private boolean hasTimestampMs() {
      return ((bitField0_ & 8) == 8);
    }

    /**
     * At most one of the first two branches runs, because typeCase_ holds a single value.
     */
    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
      if (typeCase_ == 1) {
        output.writeMessage(1, (WiFi) type_);
      }
      if (typeCase_ == 2) {
        output.writeMessage(2, (Cell) type_);
      }
      if ((bitField0_ & 4) == 4) {
        output.writeBool(3, connected_);
      }
      if ((bitField0_ & 8) == 8) {
        // Written as an unsigned varint; the parser reads it back as int64, which gives the same
        // bits.
        output.writeUInt64(4, timestampMs_);
      }
      unknownFields.writeTo(output);
    }

    /**
     * Mirrors writeTo branch for branch; for example, only connected set gives one tag byte plus
     * one value byte, so 2 bytes plus unknown fields.
     */
    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      if (typeCase_ == 1) {
        size += CodedOutputStream.computeMessageSize(1, (WiFi) type_);
      }
      if (typeCase_ == 2) {
        size += CodedOutputStream.computeMessageSize(2, (Cell) type_);
      }
      if ((bitField0_ & 4) == 4) {
        size += CodedOutputStream.computeBoolSize(3, connected_);
      }
      if ((bitField0_ & 8) == 8) {
        size += CodedOutputStream.computeInt64Size(4, timestampMs_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static VisibleNetwork.Builder newBuilder() {
      return (VisibleNetwork.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new VisibleNetwork();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // No list fields here, so there is nothing to freeze.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          VisibleNetwork other = (VisibleNetwork) arg1;
          connected_ = visitor.visitBoolean(hasConnected(), connected_,
              other.hasConnected(), other.connected_);
          timestampMs_ = visitor.visitLong(hasTimestampMs(), timestampMs_,
              other.hasTimestampMs(), other.timestampMs_);
          // The branch follows the other message's choice. For WiFi or Cell, the visitor is told
          // whether this side already holds the same kind, so it can combine two messages of that
          // kind rather than only replace one.
          switch (TypeCase.forNumber(other.typeCase_)) {
            case WIFI: {
              boolean typeOneofMessageCheck = (typeCase_ == 1) ? true : false;
              type_ = visitor.visitOneofMessage(typeOneofMessageCheck, type_, other.type_);
              break;
            }
            case CELL: {
              boolean typeOneofMessageCheck = (typeCase_ == 2) ? true : false;
              type_ = visitor.visitOneofMessage(typeOneofMessageCheck, type_, other.type_);
              break;
            }
            // When the other message has neither, the visitor learns only whether this side has
            // one.
            case TYPE_NOT_SET: {
              boolean typeOneofMessageCheck = (typeCase_ != 0) ? true : false;
              visitor.visitOneofNotSet(typeOneofMessageCheck);
              break;
            }
            default: {
              break;
            }
          }
          if (visitor ==
              GeneratedMessageLite.MergeFromVisitor
                  .INSTANCE) {
            // A merge adopts the other message's choice only when it has one, so merging an entry
            // without a network type keeps this side's WiFi or Cell.
            if (other.typeCase_ != 0) {
              typeCase_ = other.typeCase_;
            }

            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          if (extensionRegistry == null) {
            throw new NullPointerException();
          }
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              switch (tag) {
                case 0: {
                  done = true;
                  break;
                }
                // Tag 10 is field 1, length-delimited. A second WiFi merges into an existing one;
                // if a Cell was set, it is replaced, because typeCase_ is not 1.
                case 10: {
                  WiFi.Builder subBuilder = null;
                  if (typeCase_ == 1) {
                    subBuilder = ((WiFi) type_).toBuilder();
                  }
                  type_ = input.readMessage(WiFi.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom((WiFi) type_);
                    type_ = subBuilder.buildPartial();
                  }
                  typeCase_ = 1;
                  break;
                }
                // Tag 18 is field 2; an existing Cell is merged with the new one, and an existing
                // WiFi is replaced.
                case 18: {
                  Cell.Builder subBuilder = null;
                  if (typeCase_ == 2) {
                    subBuilder = ((Cell) type_).toBuilder();
                  }
                  type_ = input.readMessage(Cell.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom((Cell) type_);
                    type_ = subBuilder.buildPartial();
                  }
                  typeCase_ = 2;
                  break;
                }
                // Tag 24 is field 3, a varint read as a boolean.
                case 24: {
                  bitField0_ |= 4;
                  connected_ = input.readBool();
                  break;
                }
                // Tag 32 is field 4 with varint wire type.
                case 32: {
                  bitField0_ |= 8;
                  timestampMs_ = input.readInt64();
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              throw new RuntimeException(e);
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()));
            }
          }
        }
        // Also reached by falling through from MERGE_FROM_STREAM once input ends.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Same lazy double-checked creation as LocationDescriptor.
        case GET_PARSER: {
          Parser<VisibleNetwork> parser = PARSER;
          if (parser == null) {
            synchronized (VisibleNetwork.class) {
              parser = PARSER;
              if (parser == null) {
                parser = PARSER =
                    new DefaultInstanceBasedParser<VisibleNetwork>(DEFAULT_INSTANCE);
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }

    /**
     * Used by LocationDescriptor when reading each field-23 entry.
     */
    public static Parser<VisibleNetwork> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Builder for {@link VisibleNetwork}.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<VisibleNetwork, Builder> implements
        VisibleNetworkOrBuilder {
      /**
       * Starts from the default instance; copyOnWrite makes a private copy before the first
       * change.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * copyOnWrite runs first so earlier built messages are not changed.
       */
      public Builder setConnected(boolean value) {
        copyOnWrite();
        ((VisibleNetwork) instance).setConnected(value);
        return this;
      }

      public Builder setTimestampMs(long value) {
        copyOnWrite();
        ((VisibleNetwork) instance).setTimestampMs(value);
        return this;
      }
    }

    /**
     * Maps typeCase_ numbers to names; TYPE_NOT_SET is 0.
     */
    public enum TypeCase implements Internal.EnumLite {
      WIFI(1),
      CELL(2),
      TYPE_NOT_SET(0);
      private final int value;

      private TypeCase(int value) {
        this.value = value;
      }

      /**
       * Returns null for any number other than 0, 1 or 2.
       */
      public static TypeCase forNumber(int value) {
        switch (value) {
          case 0:
            return TYPE_NOT_SET;
          case 1:
            return WIFI;
          case 2:
            return CELL;
          default:
            return null;
        }
      }

      @Override
      public int getNumber() {
        return value;
      }
    }

    /**
     * A visible cell tower.
     */
    public static final class Cell extends GeneratedMessageLite<
        Cell, Cell.Builder> implements CellOrBuilder {
      /**
       * Created lazily under the Cell class lock in GET_PARSER.
       */
      private static volatile Parser<Cell> PARSER;
      private static final Cell DEFAULT_INSTANCE = new Cell();
      /**
       * Presence mask with one bit per field in field-number order: 1 type, 2 cellId, 4
       * locationAreaCode, 8 mobileCountryCode, 16 mobileNetworkCode, 32 primaryScramblingCode, 64
       * physicalCellId, 128 trackingAreaCode.
       */
      int bitField0_;
      int cellId_;
      int locationAreaCode_;
      int mobileCountryCode_;
      int mobileNetworkCode_;
      int physicalCellId_;
      int primaryScramblingCode_;
      int trackingAreaCode_;
      /**
       * Holds the Type wire number, not the enum object.
       */
      private int type_;

      private Cell() {
      }

      /**
       * Null throws before any change; otherwise bit 1 is set and the enum's number is stored.
       */
      private void setType(Type value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 1;
        type_ = value.getNumber();
      }

      /**
       * Each int setter marks its own bit, so a zero value is still written; setting one field
       * leaves the other seven untouched.
       */
      private void setCellId(int value) {
        bitField0_ |= 2;
        cellId_ = value;
      }

      private void setLocationAreaCode(int value) {
        bitField0_ |= 4;
        locationAreaCode_ = value;
      }

      private void setMobileCountryCode(int value) {
        bitField0_ |= 8;
        mobileCountryCode_ = value;
      }

      private void setMobileNetworkCode(int value) {
        bitField0_ |= 16;
        mobileNetworkCode_ = value;
      }

      private void setPrimaryScramblingCode(int value) {
        bitField0_ |= 32;
        primaryScramblingCode_ = value;
      }

      private void setPhysicalCellId(int value) {
        bitField0_ |= 64;
        physicalCellId_ = value;
      }

      private void setTrackingAreaCode(int value) {
        bitField0_ |= 128;
        trackingAreaCode_ = value;
      }

      private boolean hasType() {
        return ((bitField0_ & 1) == 1);
      }

      private boolean hasCellId() {
        return ((bitField0_ & 2) == 2);
      }

      private boolean hasLocationAreaCode() {
        return ((bitField0_ & 4) == 4);
      }

      private boolean hasMobileCountryCode() {
        return ((bitField0_ & 8) == 8);
      }

      private boolean hasMobileNetworkCode() {
        return ((bitField0_ & 16) == 16);
      }

      private boolean hasPrimaryScramblingCode() {
        return ((bitField0_ & 32) == 32);
      }

      private boolean hasPhysicalCellId() {
        return ((bitField0_ & 64) == 64);
      }

      private boolean hasTrackingAreaCode() {
        return ((bitField0_ & 128) == 128);
      }

      /**
       * Writes fields 1 to 8 in order, each as a varint; a negative int sign-extends and takes ten
       * value bytes under writeInt32.
       */
      @Override
      public final void writeTo(CodedOutputStream output) throws IOException {
        if ((bitField0_ & 1) == 1) {
          output.writeInt32(1, type_);
        }
        if ((bitField0_ & 2) == 2) {
          output.writeInt32(2, cellId_);
        }
        if ((bitField0_ & 4) == 4) {
          output.writeInt32(3, locationAreaCode_);
        }
        if ((bitField0_ & 8) == 8) {
          output.writeInt32(4, mobileCountryCode_);
        }
        if ((bitField0_ & 16) == 16) {
          output.writeInt32(5, mobileNetworkCode_);
        }
        if ((bitField0_ & 32) == 32) {
          output.writeInt32(6, primaryScramblingCode_);
        }
        if ((bitField0_ & 64) == 64) {
          output.writeInt32(7, physicalCellId_);
        }
        if ((bitField0_ & 128) == 128) {
          output.writeInt32(8, trackingAreaCode_);
        }
        unknownFields.writeTo(output);
      }

      /**
       * Mirrors writeTo; for example, only cellId = 100 gives one tag byte plus one value byte, so
       * 2 bytes plus unknown fields.
       */
      @Override
      public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
          return size;
        }
        size = 0;
        if ((bitField0_ & 1) == 1) {
          size += CodedOutputStream.computeEnumSize(1, type_);
        }
        if ((bitField0_ & 2) == 2) {
          size += CodedOutputStream.computeInt32Size(2, cellId_);
        }
        if ((bitField0_ & 4) == 4) {
          size += CodedOutputStream.computeInt32Size(3, locationAreaCode_);
        }
        if ((bitField0_ & 8) == 8) {
          size += CodedOutputStream.computeInt32Size(4, mobileCountryCode_);
        }
        if ((bitField0_ & 16) == 16) {
          size += CodedOutputStream.computeInt32Size(5, mobileNetworkCode_);
        }
        if ((bitField0_ & 32) == 32) {
          size += CodedOutputStream.computeInt32Size(6, primaryScramblingCode_);
        }
        if ((bitField0_ & 64) == 64) {
          size += CodedOutputStream.computeInt32Size(7, physicalCellId_);
        }
        if ((bitField0_ & 128) == 128) {
          size += CodedOutputStream.computeInt32Size(8, trackingAreaCode_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
      }

      public static Cell.Builder newBuilder() {
        return (Cell.Builder) DEFAULT_INSTANCE.createBuilder();
      }

      @SuppressWarnings("unchecked")
      @Override
      protected final Object dynamicMethod(
          GeneratedMessageLite.MethodToInvoke method,
          Object arg0, Object arg1) {
        switch (method) {
          case NEW_MUTABLE_INSTANCE: {
            return new Cell();
          }
          case NEW_BUILDER: {
            return new Builder();
          }
          case IS_INITIALIZED: {
            return DEFAULT_INSTANCE;
          }
          case MAKE_IMMUTABLE: {
            return null;
          }
          // Combines each of the eight fields with both presence flags; only a merge also unions
          // the masks.
          case VISIT: {
            Visitor visitor = (Visitor) arg0;
            Cell other = (Cell) arg1;
            type_ = visitor.visitInt(hasType(), type_,
                other.hasType(), other.type_);
            cellId_ = visitor.visitInt(hasCellId(), cellId_,
                other.hasCellId(), other.cellId_);
            locationAreaCode_ = visitor.visitInt(hasLocationAreaCode(), locationAreaCode_,
                other.hasLocationAreaCode(), other.locationAreaCode_);
            mobileCountryCode_ = visitor.visitInt(hasMobileCountryCode(), mobileCountryCode_,
                other.hasMobileCountryCode(), other.mobileCountryCode_);
            mobileNetworkCode_ = visitor.visitInt(hasMobileNetworkCode(), mobileNetworkCode_,
                other.hasMobileNetworkCode(), other.mobileNetworkCode_);
            primaryScramblingCode_ = visitor.visitInt(hasPrimaryScramblingCode(),
                primaryScramblingCode_,
                other.hasPrimaryScramblingCode(),
                other.primaryScramblingCode_);
            physicalCellId_ = visitor.visitInt(hasPhysicalCellId(), physicalCellId_,
                other.hasPhysicalCellId(), other.physicalCellId_);
            trackingAreaCode_ = visitor.visitInt(hasTrackingAreaCode(), trackingAreaCode_,
                other.hasTrackingAreaCode(), other.trackingAreaCode_);
            if (visitor ==
                GeneratedMessageLite.MergeFromVisitor
                    .INSTANCE) {
              bitField0_ |= other.bitField0_;
            }
            return this;
          }
          // Tags 8, 16, ..., 64 are fields 1 to 8 with varint wire type. A type number outside 0
          // to 4 is kept as unknown field 1 rather than stored, leaving hasType false.
          case MERGE_FROM_STREAM: {
            CodedInputStream input =
                (CodedInputStream) arg0;
            ExtensionRegistryLite extensionRegistry =
                (ExtensionRegistryLite) arg1;
            if (extensionRegistry == null) {
              throw new NullPointerException();
            }
            boolean done = false;
            while (!done) {
              try {
                int tag = input.readTag();
                switch (tag) {
                  case 0:
                    done = true;
                    break;
                  case 8: {
                    int rawValue = input.readEnum();
                    if (Type.forNumber(rawValue) == null) {
                      super.mergeVarintField(1, rawValue);
                    } else {
                      bitField0_ |= 1;
                      type_ = rawValue;
                    }
                    break;
                  }
                  case 16: {
                    bitField0_ |= 2;
                    cellId_ = input.readInt32();
                    break;
                  }
                  case 24: {
                    bitField0_ |= 4;
                    locationAreaCode_ = input.readInt32();
                    break;
                  }
                  case 32: {
                    bitField0_ |= 8;
                    mobileCountryCode_ = input.readInt32();
                    break;
                  }
                  case 40: {
                    bitField0_ |= 16;
                    mobileNetworkCode_ = input.readInt32();
                    break;
                  }
                  case 48: {
                    bitField0_ |= 32;
                    primaryScramblingCode_ = input.readInt32();
                    break;
                  }
                  case 56: {
                    bitField0_ |= 64;
                    physicalCellId_ = input.readInt32();
                    break;
                  }
                  case 64: {
                    bitField0_ |= 128;
                    trackingAreaCode_ = input.readInt32();
                    break;
                  }
                  default: {
                    if (!parseUnknownField(tag, input)) {
                      done = true;
                    }
                    break;
                  }
                }
              } catch (InvalidProtocolBufferException e) {
                // Parse failures leave as unchecked exceptions, with I/O errors wrapped as
                // InvalidProtocolBufferException first.
                throw new RuntimeException(e);
              } catch (IOException e) {
                throw new RuntimeException(
                    new InvalidProtocolBufferException(
                        e.getMessage()));
              }
            }
          }
          // Also reached by falling through from MERGE_FROM_STREAM.
          case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
          }
          case GET_PARSER: {
            Parser<Cell> parser = PARSER;
            if (parser == null) {
              synchronized (Cell.class) {
                parser = PARSER;
                if (parser == null) {
                  parser = PARSER =
                      new DefaultInstanceBasedParser<Cell>(DEFAULT_INSTANCE);
                }
              }
            }
            return parser;
          }
          case GET_MEMOIZED_IS_INITIALIZED: {
            return (byte) 1;
          }
          case SET_MEMOIZED_IS_INITIALIZED: {
            return null;
          }
        }
        throw new UnsupportedOperationException();
      }

      /**
       * Used by VisibleNetwork when reading a field-2 entry.
       */
      public static Parser<Cell> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }

      /**
       * Builder for {@link Cell}.
       */
      public static final class Builder extends
          GeneratedMessageLite.Builder<Cell, Builder> implements
          CellOrBuilder {
        /**
         * Starts from the default instance; copyOnWrite makes a private copy before the first
         * change.
         */
        private Builder() {
          super(DEFAULT_INSTANCE);
        }

        /**
         * copyOnWrite runs before the instance setter, so a null value throws only after the copy
         * is made.
         */
        public Builder setType(Type value) {
          copyOnWrite();
          ((Cell) instance).setType(value);
          return this;
        }
      }

      /**
       * Radio technology of a cell.
       */
      public enum Type implements Internal.EnumLite {
        /**
         * <code>UNKNOWN = 0;</code>
         */
        UNKNOWN(0),
        /**
         * <code>GSM = 1;</code>
         */
        GSM(1),
        /**
         * <code>LTE = 2;</code>
         */
        LTE(2),
        /**
         * <code>CDMA = 3;</code>
         */
        CDMA(3),
        /**
         * <code>WCDMA = 4;</code>
         */
        WCDMA(4);

        /**
         * The number written on the wire for this constant.
         */
        final int value;

        private Type(int value) {
          this.value = value;
        }

        /**
         * Returns null for numbers outside 0 to 4, which the parser then keeps as an unknown
         * field.
         */
        public static Type forNumber(int value) {
          switch (value) {
            case 0:
              return UNKNOWN;
            case 1:
              return GSM;
            case 2:
              return LTE;
            case 3:
              return CDMA;
            case 4:
              return WCDMA;
            default:
              return null;
          }
        }

        @Override
        public int getNumber() {
          return value;
        }
      }
    }

    public interface CellOrBuilder extends
        MessageLiteOrBuilder {
    }

    /**
     * A visible WiFi access point.
     */
    public static final class WiFi extends GeneratedMessageLite<
        WiFi, WiFi.Builder> implements WiFiOrBuilder {
      /**
       * Created lazily under the WiFi class lock in GET_PARSER.
       */
      private static volatile Parser<WiFi> PARSER;
      private static final WiFi DEFAULT_INSTANCE = new WiFi();
      /**
       * Presence mask: bit 1 bssid, bit 2 levelDbm.
       */
      int bitField0_;
      int levelDbm_;
      /**
       * Never null: the setter rejects null and the parser stores readString's result.
       */
      String bssid_ = "";

      private WiFi() {
      }

      /**
       * Bit 2 is set even for zero, so an explicit zero level is still written.
       */
      private void setLevelDbm(int value) {
        bitField0_ |= 2;
        levelDbm_ = value;
      }

      /**
       * Null throws before any change; otherwise bit 1 is set and the string is stored.
       */
      private void setBssid(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 1;
        bssid_ = value;
      }

      private boolean hasBssid() {
        return ((bitField0_ & 1) == 1);
      }

      private boolean hasLevelDbm() {
        return ((bitField0_ & 2) == 2);
      }

      /**
       * Writes bssid as field 1 length-delimited, then levelDbm as field 2 varint.
       */
      @Override
      public final void writeTo(CodedOutputStream output) throws IOException {
        if ((bitField0_ & 1) == 1) {
          output.writeString(1, bssid_);
        }
        if ((bitField0_ & 2) == 2) {
          output.writeInt32(2, levelDbm_);
        }
        unknownFields.writeTo(output);
      }

      /**
       * Mirrors writeTo; the string's size includes its UTF-8 length prefix.
       */
      @Override
      public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
          return size;
        }
        size = 0;
        if ((bitField0_ & 1) == 1) {
          size += CodedOutputStream.computeStringSize(1, bssid_);
        }
        if ((bitField0_ & 2) == 2) {
          size += CodedOutputStream.computeInt32Size(2, levelDbm_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
      }

      public static WiFi.Builder newBuilder() {
        return (WiFi.Builder) DEFAULT_INSTANCE.createBuilder();
      }

      @SuppressWarnings("unchecked")
      @Override
      protected final Object dynamicMethod(
          GeneratedMessageLite.MethodToInvoke method,
          Object arg0, Object arg1) {
        switch (method) {
          case NEW_MUTABLE_INSTANCE: {
            return new WiFi();
          }
          case NEW_BUILDER: {
            return new Builder();
          }
          case IS_INITIALIZED: {
            return DEFAULT_INSTANCE;
          }
          case MAKE_IMMUTABLE: {
            return null;
          }
          case VISIT: {
            Visitor visitor = (Visitor) arg0;
            WiFi other = (WiFi) arg1;
            bssid_ = visitor.visitString(hasBssid(), bssid_,
                other.hasBssid(), other.bssid_);
            levelDbm_ = visitor.visitInt(hasLevelDbm(), levelDbm_,
                other.hasLevelDbm(), other.levelDbm_);
            if (visitor ==
                GeneratedMessageLite.MergeFromVisitor
                    .INSTANCE) {
              bitField0_ |= other.bitField0_;
            }
            return this;
          }
          case MERGE_FROM_STREAM: {
            CodedInputStream input =
                (CodedInputStream) arg0;
            ExtensionRegistryLite extensionRegistry =
                (ExtensionRegistryLite) arg1;
            if (extensionRegistry == null) {
              throw new NullPointerException();
            }
            boolean done = false;
            while (!done) {
              try {
                int tag = input.readTag();
                switch (tag) {
                  case 0: {
                    done = true;
                    break;
                  }
                  // readString decodes the field's bytes as UTF-8.
                  case 10: {
                    String s = input.readString();
                    bitField0_ |= 1;
                    bssid_ = s;
                    break;
                  }
                  // Tag 16 is field 2 with varint wire type.
                  case 16: {
                    bitField0_ |= 2;
                    levelDbm_ = input.readInt32();
                    break;
                  }
                  default: {
                    if (!parseUnknownField(tag, input)) {
                      done = true;
                    }
                    break;
                  }
                }
              } catch (InvalidProtocolBufferException e) {
                throw new RuntimeException(e);
              } catch (IOException e) {
                throw new RuntimeException(
                    new InvalidProtocolBufferException(
                        e.getMessage()));
              }
            }
          }
          // Also reached by falling through from MERGE_FROM_STREAM.
          case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
          }
          case GET_PARSER: {
            Parser<WiFi> parser = PARSER;
            if (parser == null) {
              synchronized (WiFi.class) {
                parser = PARSER;
                if (parser == null) {
                  parser = PARSER =
                      new DefaultInstanceBasedParser<WiFi>(DEFAULT_INSTANCE);
                }
              }
            }
            return parser;
          }
          case GET_MEMOIZED_IS_INITIALIZED: {
            return (byte) 1;
          }
          case SET_MEMOIZED_IS_INITIALIZED: {
            return null;
          }
        }
        throw new UnsupportedOperationException();
      }

      /**
       * Used by VisibleNetwork when reading a field-1 entry.
       */
      public static Parser<WiFi> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }

      /**
       * Builder for {@link WiFi}.
       */
      public static final class Builder extends
          GeneratedMessageLite.Builder<WiFi, Builder> implements
          WiFiOrBuilder {
        /**
         * Starts from the default instance; no setters are exposed here.
         */
        private Builder() {
          super(DEFAULT_INSTANCE);
        }
      }
    }

    public interface WiFiOrBuilder extends
        MessageLiteOrBuilder {
    }
  }

  public interface VisibleNetworkOrBuilder extends
      MessageLiteOrBuilder {
  }

  /**
   * A latitude/longitude pair in degrees multiplied by 1e7.
   */
  public static final class LatLng extends
      GeneratedMessageLite<LatLng, LatLng.Builder> implements LatLngOrBuilder {
    private static volatile Parser<LatLng> PARSER;
    private static final LatLng DEFAULT_INSTANCE = new LatLng();
    /**
     * Presence mask: bit 1 latitude, bit 2 longitude.
     */
    int bitField0_;
    /**
     * At the 1e7 scale named in the class comment, plus or minus 180 degrees is plus or minus
     * 1,800,000,000, which fits in an int.
     */
    int latitudeE7_;
    int longitudeE7_;

    private LatLng() {
    }

    /**
     * Bit 1 is set even for zero, so an explicit zero latitude is still written.
     */
    private void setLatitudeE7(int value) {
      bitField0_ |= 1;
      latitudeE7_ = value;
    }

    private void setLongitudeE7(int value) {
      bitField0_ |= 2;
      longitudeE7_ = value;
    }

    private boolean hasLatitudeE7() {
      return ((bitField0_ & 1) == 1);
    }

    private boolean hasLongitudeE7() {
      return ((bitField0_ & 2) == 2);
    }

    /**
     * Both coordinates are fixed four-byte fields whatever their value, so a LatLng with both set
     * is 2 * (1 + 4) = 10 bytes plus unknown fields.
     */
    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
      if ((bitField0_ & 1) == 1) {
        output.writeFixed32(1, latitudeE7_);
      }
      if ((bitField0_ & 2) == 2) {
        output.writeFixed32(2, longitudeE7_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      if ((bitField0_ & 1) == 1) {
        // computeSFixed32Size gives the same fixed four-byte length that writeFixed32 uses.
        size += CodedOutputStream.computeSFixed32Size(1, latitudeE7_);
      }
      if ((bitField0_ & 2) == 2) {
        size += CodedOutputStream.computeSFixed32Size(2, longitudeE7_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static LatLng.Builder newBuilder() {
      return (LatLng.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new LatLng();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        // Combines both coordinates with their presence flags; only a merge unions the masks.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          LatLng other = (LatLng) arg1;
          latitudeE7_ = visitor.visitInt(hasLatitudeE7(), latitudeE7_,
              other.hasLatitudeE7(), other.latitudeE7_);
          longitudeE7_ = visitor.visitInt(hasLongitudeE7(), longitudeE7_,
              other.hasLongitudeE7(), other.longitudeE7_);
          if (visitor ==
              GeneratedMessageLite.MergeFromVisitor
                  .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input =
              (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry =
              (ExtensionRegistryLite) arg1;
          if (extensionRegistry == null) {
            throw new NullPointerException();
          }
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              switch (tag) {
                case 0: {
                  done = true;
                  break;
                }
                // Tag 13 is field 1 with the 32-bit wire type; readSFixed32 reads the four bytes
                // as a signed int, the same bits writeFixed32 wrote.
                case 13: {
                  bitField0_ |= 1;
                  latitudeE7_ = input.readSFixed32();
                  break;
                }
                // Tag 21 is field 2 with the 32-bit wire type.
                case 21: {
                  bitField0_ |= 2;
                  longitudeE7_ = input.readSFixed32();
                  break;
                }
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              throw new RuntimeException(e);
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()));
            }
          }
        }
        // Also reached by falling through from MERGE_FROM_STREAM.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<LatLng> parser = PARSER;
          if (parser == null) {
            synchronized (LatLng.class) {
              parser = PARSER;
              if (parser == null) {
                parser = PARSER =
                    new DefaultInstanceBasedParser<LatLng>(DEFAULT_INSTANCE);
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return (byte) 1;
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }

    /**
     * Returned by LocationDescriptor.getLatlng when no position is stored.
     */
    public static LatLng getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Used when reading field 5 of a LocationDescriptor.
     */
    public static Parser<LatLng> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Builder for {@link LatLng}.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<LatLng, Builder> implements
        LatLngOrBuilder {
      /**
       * Starts from the default instance; no setters are exposed here.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }
  }

  public interface LatLngOrBuilder extends
      MessageLiteOrBuilder {
  }

  /**
   * Wire numbers are 0 and 12; no other number maps to a constant.
   */
  public enum LocationProducer implements Internal.EnumLite {
    /**
     * <code>UNKNOWN_PRODUCER = 0;</code>
     */
    UNKNOWN_PRODUCER(0),
    /**
     * <code>DEVICE_LOCATION = 12;</code>
     */
    DEVICE_LOCATION(12);

    final int value;

    private LocationProducer(int value) {
      this.value = value;
    }

    /**
     * Returns null for any other number, for example 5, which makes the parser keep the value as
     * unknown field 2.
     */
    public static LocationProducer forNumber(int value) {
      switch (value) {
        case 0:
          return UNKNOWN_PRODUCER;
        case 12:
          return DEVICE_LOCATION;
        default:
          return null;
      }
    }

    @Override
    public int getNumber() {
      return value;
    }
  }

  /**
   * Wire numbers are 0 and 1; any other number has no constant.
   */
  public enum LocationRole implements Internal.EnumLite {
    /**
     * <code>UNKNOWN_ROLE = 0;</code>
     */
    UNKNOWN_ROLE(0),
    /**
     * <code>CURRENT_LOCATION = 1;</code>
     */
    CURRENT_LOCATION(1);

    final int value;

    private LocationRole(int value) {
      this.value = value;
    }

    /**
     * Returns null for numbers other than 0 and 1, so the parser keeps them as unknown field 1.
     */
    public static LocationRole forNumber(int value) {
      switch (value) {
        case 0:
          return UNKNOWN_ROLE;
        case 1:
          return CURRENT_LOCATION;
        default:
          return null;
      }
    }

    @Override
    public int getNumber() {
      return value;
    }
  }
}
