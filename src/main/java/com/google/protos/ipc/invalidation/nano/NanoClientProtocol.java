/*
 * Holds the message types exchanged between an invalidation client and its server, each able to
 * write itself to, size itself for, and merge itself from the protocol buffer wire format.
 * ClientToServerMessage and ServerToClientMessage are the outer envelopes; each nests headers and
 * sub-messages, so serializing or parsing one descends through the whole tree with nested
 * writeMessage and readMessage calls. In every type a null field means absent: writeTo emits only
 * the set fields in field-number order and then lets the base class append retained unknown data,
 * and computeSerializedSize must count exactly what writeTo emits. mergeFrom reads tags until end
 * of input, overwrites scalars, merges nested messages into the instances already present, and
 * appends to repeated fields. Repeated fields default to shared zero-length arrays, and a few
 * integer fields keep only certain listed values on parse.
 */
package com.google.protos.ipc.invalidation.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Contains nano versions of the protocol buffer classes used in the
 * client/server protocol.
 *
 */
public interface NanoClientProtocol {
  /**
   * Object id made of a source and a name.
   *
   */
  public static final class ObjectIdP extends ExtendableMessageNano<ObjectIdP> {

    /**
     * Shared zero-length array handed out by emptyArray; volatile so a thread that reads it as
     * non-null also sees a fully constructed array under the double-checked locking below.
     */
    private static volatile ObjectIdP[] _emptyArray;
    /**
     * Returns one shared zero-length ObjectIdP array, the default for
     * RegistrationSubtree.registeredObject; it has no slots, so sharing it between instances
     * cannot leak state between them.
     */
    public static ObjectIdP[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // Takes the library-wide lazy-init lock; the second null check is needed because another
        // thread may have created the array between the first check and acquiring the lock.
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new ObjectIdP[0];
          }
        }
      }
      // After the first call every caller receives the same instance.
      return _emptyArray;
    }

    // optional int32 source = 1;
    public Integer source = null;
    // optional bytes name = 2;
    public byte[] name = null;

    /**
     * Resets every field to absent; cachedSize -1 marks the serialized size as not yet computed,
     * so the base class recomputes it when it is first asked for.
     */
    public ObjectIdP() {
      source = null;
      name = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // A null field is absent and writes nothing; the boxed Integer is unboxed only after this
      // check, so a null never reaches writeInt32.
      if (this.source != null) {
        output.writeInt32(1, this.source);
      }
      if (this.name != null) {
        output.writeBytes(2, this.name);
      }
      // Unknown fields kept by mergeFrom, and any extensions, are written after the known fields
      // by the base class.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Starts from the base class size so retained unknown data is counted; each branch must
      // match a branch in writeTo, or the length prefix an enclosing writeMessage emits for this
      // object would not match the bytes actually written.
      int size = super.computeSerializedSize();
      if (this.source != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.source);
      }
      if (this.name != null) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.name);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Reads tags until input runs out; each tag is (field number << 3) | wire type, so 8 is
      // field 1 as a varint and 18 is field 2 length-delimited.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of the input or of the current length limit, which is the
          // normal exit.
          case 0:
            return this;
          default: {
            // Any tag not matched below, including a known field number arriving with an
            // unexpected wire type, is kept through storeUnknownField so a later writeTo
            // reproduces it; a false result stops parsing and returns the message as built so far.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // A repeated occurrence overwrites the earlier value, so the last one on the wire wins.
          case 8: {
            this.source = input.readInt32();
            break;
          }
          case 18: {
            // readBytes gives a new array that replaces any earlier name rather than extending it.
            this.name = input.readBytes();
            break;
          }
        }
      }
    }
  }

  /**
   * A named integer value, used for configuration parameters and performance counters.
   *
   */
  public static final class PropertyRecord extends ExtendableMessageNano<PropertyRecord> {

    /**
     * Same lazily built, shared empty-array holder as in ObjectIdP, here for PropertyRecord.
     */
    private static volatile PropertyRecord[] _emptyArray;
    /**
     * Supplies the default value of InfoMessage's configParameter and performanceCounter arrays;
     * callers must replace rather than write into the returned array.
     */
    public static PropertyRecord[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PropertyRecord[0];
          }
        }
      }
      return _emptyArray;
    }

    // optional string name = 1;
    public String name = null;
    // optional int32 value = 2;
    public Integer value = null;

    /**
     * With both fields absent a record serializes to nothing beyond any retained unknown data.
     */
    public PropertyRecord() {
      name = null;
      value = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // name precedes value so the output follows field-number order, matching tags 10 and 16 in
      // mergeFrom.
      if (this.name != null) {
        output.writeString(1, this.name);
      }
      if (this.value != null) {
        output.writeInt32(2, this.value);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Sums per-field encodings: a name of "ab" costs 1 tag byte, 1 length byte and 2 text bytes,
      // 4 in all, and value 5 costs 1 tag byte plus 1 varint byte, giving 6 with no unknown data.
      int size = super.computeSerializedSize();
      if (this.name != null) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
      }
      if (this.value != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.value);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags are retained as unknown data; a false result ends the parse here.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2, a length-delimited run decoded as UTF-8 text.
          case 10: {
            this.name = input.readString();
            break;
          }
          // Tag 16 is field 2 as a varint; a later occurrence replaces an earlier one.
          case 16: {
            this.value = input.readInt32();
            break;
          }
        }
      }
    }
  }

  /**
   * An error reported by the server.
   *
   */
  public static final class ErrorMessage extends ExtendableMessageNano<ErrorMessage> {

    // optional int32 code = 1;
    public Integer code = null;
    // optional string description = 2;
    public String description = null;

    /**
     * Has no emptyArray holder because in this file it is used only as a single nested field of
     * ServerToClientMessage, never as a repeated element.
     */
    public ErrorMessage() {
      code = null;
      description = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // code is written as a plain int32 varint; the accepted-value check happens only on parse,
      // so writeTo emits whatever value was set.
      if (this.code != null) {
        output.writeInt32(1, this.code);
      }
      if (this.description != null) {
        output.writeString(2, this.description);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Counts the same two optional fields writeTo emits, after the base class total.
      int size = super.computeSerializedSize();
      if (this.code != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
      }
      if (this.description != null) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.description);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Field 1 is filtered by value on the way in; field 2 is read as given.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Tags other than 8 and 18 become unknown data; false ends the parse.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // The value is decoded before it is checked, so a value outside the accepted set is
          // consumed from the input and dropped: code keeps its previous value and the number is
          // not kept as unknown data either.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              // Only 1 and 10000 are accepted; on a fresh message a wire value of 7 leaves code
              // null, while 10000 sets it.
              case 1:
              case 10000:
                this.code = value;
                break;
            }
            break;
          }
          case 18: {
            // Tag 18 is field 2, length-delimited text.
            this.description = input.readString();
            break;
          }
        }
      }
    }
  }

  /**
   * Sent by a client to start a session.
   *
   */
  public static final class InitializeMessage extends ExtendableMessageNano<InitializeMessage> {

    // optional int32 client_type = 1;
    public Integer clientType = null;
    // optional bytes nonce = 2;
    public byte[] nonce = null;
    // optional ApplicationClientIdP application_client_id = 3;
    public ApplicationClientIdP applicationClientId = null;
    // optional int32 digest_serialization_type = 4;
    public Integer digestSerializationType = null;

    /**
     * All four fields start absent; the nested applicationClientId is created only when mergeFrom
     * meets its tag.
     */
    public InitializeMessage() {
      clientType = null;
      nonce = null;
      applicationClientId = null;
      digestSerializationType = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Written in field-number order 1 to 4, each only when non-null.
      if (this.clientType != null) {
        output.writeInt32(1, this.clientType);
      }
      if (this.nonce != null) {
        output.writeBytes(2, this.nonce);
      }
      // writeMessage emits the tag, then the nested message's size as a length prefix, then its
      // bytes, so ApplicationClientIdP's size and writeTo must agree.
      if (this.applicationClientId != null) {
        output.writeMessage(3, this.applicationClientId);
      }
      if (this.digestSerializationType != null) {
        output.writeInt32(4, this.digestSerializationType);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Mirrors writeTo's four branches after the base class size.
      int size = super.computeSerializedSize();
      if (this.clientType != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.clientType);
      }
      if (this.nonce != null) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.nonce);
      }
      if (this.applicationClientId != null) {
        // computeMessageSize counts the tag, the length varint and the nested message's own size.
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.applicationClientId);
      }
      if (this.digestSerializationType != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.digestSerializationType);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Two of the four fields are checked on parse: the nested message is merged and
      // digestSerializationType is filtered by value.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags become unknown data; false ends the parse.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // Any int32 is taken for clientType, unlike digestSerializationType below.
            this.clientType = input.readInt32();
            break;
          }
          case 18: {
            // Tag 18 is field 2, raw bytes replacing any earlier nonce.
            this.nonce = input.readBytes();
            break;
          }
          // Tag 26 is field 3, length-delimited; a second occurrence merges into the same
          // ApplicationClientIdP instead of replacing it, so fields set only by the first
          // occurrence survive.
          case 26: {
            if (this.applicationClientId == null) {
              this.applicationClientId = new ApplicationClientIdP();
            }
            // readMessage reads the length, caps input at it, runs the nested mergeFrom until that
            // cap yields tag 0, then restores the outer limit.
            input.readMessage(this.applicationClientId);
            break;
          }
          // Tag 32 is field 4; only values 1 and 2 are kept, and any other value is consumed and
          // dropped without touching the field.
          case 32: {
            int value = input.readInt32();
            switch (value) {
              case 1:
              case 2:
                this.digestSerializationType = value;
                break;
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Application id for an application running on a client.
   *
   */
  public static final class ApplicationClientIdP extends ExtendableMessageNano<ApplicationClientIdP> {

    // optional int32 client_type = 1;
    public Integer clientType = null;
    // optional bytes client_name = 2;
    public byte[] clientName = null;

    /**
     * Both fields start absent; InitializeMessage reads an instance of this type in place from its
     * field 3.
     */
    public ApplicationClientIdP() {
      clientType = null;
      clientName = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // clientType then clientName, field-number order, skipping nulls.
      if (this.clientType != null) {
        output.writeInt32(1, this.clientType);
      }
      if (this.clientName != null) {
        output.writeBytes(2, this.clientName);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Counts the same fields writeTo writes, on top of the base class size.
      int size = super.computeSerializedSize();
      if (this.clientType != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.clientType);
      }
      if (this.clientName != null) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.clientName);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Loops until tag 0; a repeated field replaces the earlier value.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown tags are retained; a false result returns early.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // Tag 8 is field 1 as a varint, with no range check.
            this.clientType = input.readInt32();
            break;
          }
          case 18: {
            // Tag 18 is field 2; the bytes replace any earlier clientName.
            this.clientName = input.readBytes();
            break;
          }
        }
      }
    }
  }

  /**
   * Version of the protocol.
   *
   */
  public static final class ProtocolVersion extends ExtendableMessageNano<ProtocolVersion> {

    // optional Version version = 1;
    public Version version = null;

    /**
     * Wraps a single nested Version, created only when parsed or set by a caller.
     */
    public ProtocolVersion() {
      version = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Written as a length-delimited sub-message on field 1.
      if (this.version != null) {
        output.writeMessage(1, this.version);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Adds the tag, length prefix and Version's own size when present.
      int size = super.computeSerializedSize();
      if (this.version != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.version);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Only field 1 is known here; everything else is retained.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // A false result from storeUnknownField ends parsing early.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1, length-delimited; repeated occurrences merge into one Version, so a
          // later minorVersion can join an earlier majorVersion.
          case 10: {
            if (this.version == null) {
              this.version = new Version();
            }
            // The nested parse stops at the sub-message's length limit, not at the end of the
            // outer input.
            input.readMessage(this.version);
            break;
          }
        }
      }
    }
  }

  /**
   * A major and a minor version number.
   *
   */
  public static final class Version extends ExtendableMessageNano<Version> {

    // optional int32 major_version = 1;
    public Integer majorVersion = null;
    // optional int32 minor_version = 2;
    public Integer minorVersion = null;

    /**
     * Both numbers start absent; either can be sent without the other.
     */
    public Version() {
      majorVersion = null;
      minorVersion = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Major before minor, following field numbers.
      if (this.majorVersion != null) {
        output.writeInt32(1, this.majorVersion);
      }
      if (this.minorVersion != null) {
        output.writeInt32(2, this.minorVersion);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // A negative int32 is sign-extended to a ten-byte varint, so majorVersion 3 costs 2 bytes
      // with its tag while -1 costs 11.
      int size = super.computeSerializedSize();
      if (this.majorVersion != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.majorVersion);
      }
      if (this.minorVersion != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.minorVersion);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Reads until tag 0; each field keeps the last value seen.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags are kept as unknown data; false stops the loop.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            // Tag 8 is field 1 as a varint.
            this.majorVersion = input.readInt32();
            break;
          }
          case 16: {
            // Tag 16 is field 2 as a varint.
            this.minorVersion = input.readInt32();
            break;
          }
        }
      }
    }
  }

  /**
   * Client version, platform, language and application information sent in an info message.
   *
   */
  public static final class ClientVersion extends ExtendableMessageNano<ClientVersion> {

    // optional Version version = 1;
    public Version version = null;
    // optional string platform = 2;
    public String platform = null;
    // optional string language = 3;
    public String language = null;
    // optional string application_info = 4;
    public String applicationInfo = null;

    /**
     * All four fields start absent; version is a nested message, the others are text.
     */
    public ClientVersion() {
      version = null;
      platform = null;
      language = null;
      applicationInfo = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Nested version first, then the three strings, in field-number order.
      if (this.version != null) {
        output.writeMessage(1, this.version);
      }
      if (this.platform != null) {
        output.writeString(2, this.platform);
      }
      if (this.language != null) {
        output.writeString(3, this.language);
      }
      if (this.applicationInfo != null) {
        output.writeString(4, this.applicationInfo);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Must match writeTo field for field, including the nested version's length prefix.
      int size = super.computeSerializedSize();
      if (this.version != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.version);
      }
      if (this.platform != null) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.platform);
      }
      if (this.language != null) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.language);
      }
      if (this.applicationInfo != null) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.applicationInfo);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Merges version in place and replaces the three strings.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Tags outside 10, 18, 26 and 34 become unknown data; false returns early.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1; repeated occurrences merge into a single Version.
          case 10: {
            if (this.version == null) {
              this.version = new Version();
            }
            input.readMessage(this.version);
            break;
          }
          case 18: {
            // Tag 18 is field 2, text.
            this.platform = input.readString();
            break;
          }
          case 26: {
            // Tag 26 is field 3, text.
            this.language = input.readString();
            break;
          }
          case 34: {
            // Tag 34 is field 4, text.
            this.applicationInfo = input.readString();
            break;
          }
        }
      }
    }
  }

  /**
   * Contains information sent by client to the server in info messages, such as configuration
   * parameters and performance counters.
   *
   */
  public static final class InfoMessage extends ExtendableMessageNano<InfoMessage> {

    // optional ClientVersion client_version = 1;
    public ClientVersion clientVersion = null;
    // repeated PropertyRecord config_parameter = 2;
    public PropertyRecord[] configParameter = PropertyRecord.emptyArray();
    // repeated PropertyRecord performance_counter = 3;
    public PropertyRecord[] performanceCounter = PropertyRecord.emptyArray();
    // optional bool server_registration_summary_requested = 4;
    public Boolean serverRegistrationSummaryRequested = null;
    // optional ClientConfigP client_config = 5;
    public ClientConfigP clientConfig = null;

    /**
     * The repeated fields start as the shared empty PropertyRecord array rather than null, so
     * callers can iterate them directly; the writers below still tolerate a null array.
     */
    public InfoMessage() {
      clientVersion = null;
      configParameter = PropertyRecord.emptyArray();
      performanceCounter = PropertyRecord.emptyArray();
      serverRegistrationSummaryRequested = null;
      clientConfig = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Fields are written 1 to 5, with the two lists expanded entry by entry.
      if (this.clientVersion != null) {
        output.writeMessage(1, this.clientVersion);
      }
      // Each element becomes its own field-2 entry; null slots are skipped, so fewer entries than
      // the array length may reach the wire.
      if (this.configParameter != null && this.configParameter.length > 0) {
        for (int i = 0; i < this.configParameter.length; i++) {
          PropertyRecord element = this.configParameter[i];
          if (element != null) {
            output.writeMessage(2, element);
          }
        }
      }
      // performanceCounter entries go out as field 3, after all configParameter entries, in array
      // order.
      if (this.performanceCounter != null && this.performanceCounter.length > 0) {
        for (int i = 0; i < this.performanceCounter.length; i++) {
          PropertyRecord element = this.performanceCounter[i];
          if (element != null) {
            output.writeMessage(3, element);
          }
        }
      }
      // The bool is written only when the Boolean is non-null, so false is still sent when set.
      if (this.serverRegistrationSummaryRequested != null) {
        output.writeBool(4, this.serverRegistrationSummaryRequested);
      }
      // Nested client configuration on field 5.
      if (this.clientConfig != null) {
        output.writeMessage(5, this.clientConfig);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Totals the same entries writeTo emits, after the base class size.
      int size = super.computeSerializedSize();
      if (this.clientVersion != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.clientVersion);
      }
      // Must skip exactly the null elements writeTo skips, or the size would exceed the bytes
      // written.
      if (this.configParameter != null && this.configParameter.length > 0) {
        for (int i = 0; i < this.configParameter.length; i++) {
          PropertyRecord element = this.configParameter[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
          }
        }
      }
      if (this.performanceCounter != null && this.performanceCounter.length > 0) {
        for (int i = 0; i < this.performanceCounter.length; i++) {
          PropertyRecord element = this.performanceCounter[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, element);
          }
        }
      }
      if (this.serverRegistrationSummaryRequested != null) {
        // A set bool always costs 2 bytes here: 1 tag byte plus 1 value byte.
        size += CodedOutputByteBufferNano.computeBoolSize(4, this.serverRegistrationSummaryRequested);
      }
      if (this.clientConfig != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.clientConfig);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Merges clientVersion and clientConfig in place and appends to the two lists.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags are retained; a false result ends the parse.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1; a second occurrence merges into the existing ClientVersion.
          case 10: {
            if (this.clientVersion == null) {
              this.clientVersion = new ClientVersion();
            }
            input.readMessage(this.clientVersion);
            break;
          }
          // Tag 18 is field 2; arrayLength counts the run of consecutive tag-18 entries starting
          // with this one, so the run is read with a single allocation, and a later separate run
          // comes back here and appends again.
          case 18: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            // i starts at the current length so earlier entries are kept; with 2 existing and a
            // run of 3, newArray has length 5 and indexes 0 and 1 are copied.
            int i = this.configParameter == null ? 0 : this.configParameter.length;
            PropertyRecord[] newArray = new PropertyRecord[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.configParameter, 0, newArray, 0, i);
            }
            // Reads all but the last entry of the run, consuming the next tag 18 after each; in
            // the example indexes 2 and 3 are filled here.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new PropertyRecord();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new PropertyRecord();
            // The last entry, index 4 in the example, is read without consuming a tag, leaving the
            // following tag for the outer readTag.
            input.readMessage(newArray[i]);
            // The field is replaced by the new array, so the shared empty array is never written
            // into.
            this.configParameter = newArray;
            break;
          }
          case 26: {
            // Tag 26 is field 3; the same run-count and append scheme fills performanceCounter.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
            int i = this.performanceCounter == null ? 0 : this.performanceCounter.length;
            PropertyRecord[] newArray = new PropertyRecord[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.performanceCounter, 0, newArray, 0, i);
            }
            // Every entry but the last also consumes the tag of the next one in the run.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new PropertyRecord();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new PropertyRecord();
            // The final entry leaves the next tag to the outer loop.
            input.readMessage(newArray[i]);
            this.performanceCounter = newArray;
            break;
          }
          case 32: {
            // Tag 32 is field 4 as a varint bool.
            this.serverRegistrationSummaryRequested = input.readBool();
            break;
          }
          // Tag 42 is field 5; repeated occurrences merge into one ClientConfigP.
          case 42: {
            if (this.clientConfig == null) {
              this.clientConfig = new ClientConfigP();
            }
            input.readMessage(this.clientConfig);
            break;
          }
        }
      }
    }
  }

  /**
   * Message sent from a client to the server.
   *
   */
  public static final class ClientToServerMessage extends ExtendableMessageNano<ClientToServerMessage> {

    // optional ClientHeader header = 1;
    public ClientHeader header = null;
    // optional InitializeMessage initialize_message = 2;
    public InitializeMessage initializeMessage = null;
    // optional RegistrationMessage registration_message = 3;
    public RegistrationMessage registrationMessage = null;
    // optional RegistrationSyncMessage registration_sync_message = 4;
    public RegistrationSyncMessage registrationSyncMessage = null;
    // optional InvalidationMessage invalidation_ack_message = 5;
    public InvalidationMessage invalidationAckMessage = null;
    // optional InfoMessage info_message = 6;
    public InfoMessage infoMessage = null;

    /**
     * Every sub-message is optional and set independently, so one message can carry any mix of
     * header, initialize, registration, sync, acknowledgement and info parts.
     */
    public ClientToServerMessage() {
      header = null;
      initializeMessage = null;
      registrationMessage = null;
      registrationSyncMessage = null;
      invalidationAckMessage = null;
      infoMessage = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Parts go out in field-number order 1 to 6; each writeMessage calls the part's size and
      // writeTo, so serialization walks the whole nested tree.
      if (this.header != null) {
        output.writeMessage(1, this.header);
      }
      if (this.initializeMessage != null) {
        output.writeMessage(2, this.initializeMessage);
      }
      if (this.registrationMessage != null) {
        output.writeMessage(3, this.registrationMessage);
      }
      if (this.registrationSyncMessage != null) {
        output.writeMessage(4, this.registrationSyncMessage);
      }
      if (this.invalidationAckMessage != null) {
        output.writeMessage(5, this.invalidationAckMessage);
      }
      if (this.infoMessage != null) {
        output.writeMessage(6, this.infoMessage);
      }
      // Retained unknown data follows the six known parts.
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Each present part adds its tag, length prefix and nested size, which themselves recurse.
      int size = super.computeSerializedSize();
      if (this.header != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
      }
      if (this.initializeMessage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.initializeMessage);
      }
      if (this.registrationMessage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.registrationMessage);
      }
      if (this.registrationSyncMessage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.registrationSyncMessage);
      }
      if (this.invalidationAckMessage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.invalidationAckMessage);
      }
      if (this.infoMessage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.infoMessage);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Each known tag merges into the part already present, creating it on first sight.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Tags outside the six known ones are retained; false ends the parse.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1, the ClientHeader.
          case 10: {
            if (this.header == null) {
              this.header = new ClientHeader();
            }
            input.readMessage(this.header);
            break;
          }
          // Tag 18 is field 2, the InitializeMessage.
          case 18: {
            if (this.initializeMessage == null) {
              this.initializeMessage = new InitializeMessage();
            }
            input.readMessage(this.initializeMessage);
            break;
          }
          // Tag 26 is field 3, the RegistrationMessage.
          case 26: {
            if (this.registrationMessage == null) {
              this.registrationMessage = new RegistrationMessage();
            }
            input.readMessage(this.registrationMessage);
            break;
          }
          // Tag 34 is field 4, the RegistrationSyncMessage.
          case 34: {
            if (this.registrationSyncMessage == null) {
              this.registrationSyncMessage = new RegistrationSyncMessage();
            }
            input.readMessage(this.registrationSyncMessage);
            break;
          }
          // Tag 42 is field 5; it is read as an InvalidationMessage, the same type
          // ServerToClientMessage reads for its field 3.
          case 42: {
            if (this.invalidationAckMessage == null) {
              this.invalidationAckMessage = new InvalidationMessage();
            }
            input.readMessage(this.invalidationAckMessage);
            break;
          }
          // Tag 50 is field 6, the InfoMessage.
          case 50: {
            if (this.infoMessage == null) {
              this.infoMessage = new InfoMessage();
            }
            input.readMessage(this.infoMessage);
            break;
          }
        }
      }
    }
  }

  /**
   * Message sent from the server to a client.
   *
   */
  public static final class ServerToClientMessage extends ExtendableMessageNano<ServerToClientMessage> {

    // optional ServerHeader header = 1;
    public ServerHeader header = null;
    // optional TokenControlMessage token_control_message = 2;
    public TokenControlMessage tokenControlMessage = null;
    // optional InvalidationMessage invalidation_message = 3;
    public InvalidationMessage invalidationMessage = null;
    // optional RegistrationStatusMessage registration_status_message = 4;
    public RegistrationStatusMessage registrationStatusMessage = null;
    // optional RegistrationSyncRequestMessage registration_sync_request_message = 5;
    public RegistrationSyncRequestMessage registrationSyncRequestMessage = null;
    // optional ConfigChangeMessage config_change_message = 6;
    public ConfigChangeMessage configChangeMessage = null;
    // optional InfoRequestMessage info_request_message = 7;
    public InfoRequestMessage infoRequestMessage = null;
    // optional ErrorMessage error_message = 8;
    public ErrorMessage errorMessage = null;

    /**
     * Eight optional parts, all absent at first and filled independently by a caller or by
     * mergeFrom.
     */
    public ServerToClientMessage() {
      header = null;
      tokenControlMessage = null;
      invalidationMessage = null;
      registrationStatusMessage = null;
      registrationSyncRequestMessage = null;
      configChangeMessage = null;
      infoRequestMessage = null;
      errorMessage = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Parts are written in field-number order 1 to 8, skipping nulls.
      if (this.header != null) {
        output.writeMessage(1, this.header);
      }
      if (this.tokenControlMessage != null) {
        output.writeMessage(2, this.tokenControlMessage);
      }
      if (this.invalidationMessage != null) {
        output.writeMessage(3, this.invalidationMessage);
      }
      if (this.registrationStatusMessage != null) {
        output.writeMessage(4, this.registrationStatusMessage);
      }
      if (this.registrationSyncRequestMessage != null) {
        output.writeMessage(5, this.registrationSyncRequestMessage);
      }
      if (this.configChangeMessage != null) {
        output.writeMessage(6, this.configChangeMessage);
      }
      if (this.infoRequestMessage != null) {
        output.writeMessage(7, this.infoRequestMessage);
      }
      // The error part is field 8, the last one written before unknown data.
      if (this.errorMessage != null) {
          output.writeMessage(8, this.errorMessage);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Sums each present part's tag, length prefix and nested size, mirroring writeTo.
      int size = super.computeSerializedSize();
      if (this.header != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
      }
      if (this.tokenControlMessage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.tokenControlMessage);
      }
      if (this.invalidationMessage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.invalidationMessage);
      }
      if (this.registrationStatusMessage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(4, this.registrationStatusMessage);
      }
      if (this.registrationSyncRequestMessage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(5, this.registrationSyncRequestMessage);
      }
      if (this.configChangeMessage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(6, this.configChangeMessage);
      }
      if (this.infoRequestMessage != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(7, this.infoRequestMessage);
      }
      // Field 8 takes one tag byte, like fields 1 to 7.
      if (this.errorMessage != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(8, this.errorMessage);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Creates each part on its first tag and merges later occurrences into it.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags are kept as unknown data; false returns early.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1, the ServerHeader.
          case 10: {
            if (this.header == null) {
              this.header = new ServerHeader();
            }
            input.readMessage(this.header);
            break;
          }
          // Tag 18 is field 2, the TokenControlMessage.
          case 18: {
            if (this.tokenControlMessage == null) {
              this.tokenControlMessage = new TokenControlMessage();
            }
            input.readMessage(this.tokenControlMessage);
            break;
          }
          // Tag 26 is field 3, the InvalidationMessage.
          case 26: {
            if (this.invalidationMessage == null) {
              this.invalidationMessage = new InvalidationMessage();
            }
            input.readMessage(this.invalidationMessage);
            break;
          }
          // Tag 34 is field 4, the RegistrationStatusMessage.
          case 34: {
            if (this.registrationStatusMessage == null) {
              this.registrationStatusMessage = new RegistrationStatusMessage();
            }
            input.readMessage(this.registrationStatusMessage);
            break;
          }
          // Tag 42 is field 5; the part has no known fields, so its presence is the information.
          case 42: {
            if (this.registrationSyncRequestMessage == null) {
              this.registrationSyncRequestMessage = new RegistrationSyncRequestMessage();
            }
            input.readMessage(this.registrationSyncRequestMessage);
            break;
          }
          // Tag 50 is field 6, the ConfigChangeMessage.
          case 50: {
            if (this.configChangeMessage == null) {
              this.configChangeMessage = new ConfigChangeMessage();
            }
            input.readMessage(this.configChangeMessage);
            break;
          }
          // Tag 58 is field 7, the InfoRequestMessage.
          case 58: {
            if (this.infoRequestMessage == null) {
              this.infoRequestMessage = new InfoRequestMessage();
            }
            input.readMessage(this.infoRequestMessage);
            break;
          }
          // Tag 66 is (8 << 3) | 2, field 8 length-delimited, the ErrorMessage.
          case 66: {
            if (this.errorMessage == null) {
              this.errorMessage = new ErrorMessage();
            }
            input.readMessage(this.errorMessage);
            break;
          }
        }
      }
    }
  }

  /**
   * Header for a message sent from a client to a server.
   *
   */
  public static final class ClientHeader extends ExtendableMessageNano<ClientHeader> {

    // optional ProtocolVersion protocol_version = 1;
    public ProtocolVersion protocolVersion = null;
    // optional bytes client_token = 2;
    public byte[] clientToken = null;
    // optional RegistrationSummary registration_summary = 3;
    public RegistrationSummary registrationSummary = null;
    // optional int64 client_time_ms = 4;
    public Long clientTimeMs = null;
    // optional int64 max_known_server_time_ms = 5;
    public Long maxKnownServerTimeMs = null;
    // optional string message_id = 6;
    public String messageId = null;
    // optional int32 client_type = 7;
    public Integer clientType = null;

    /**
     * All seven fields start absent, including the two Long time fields.
     */
    public ClientHeader() {
      protocolVersion = null;
      clientToken = null;
      registrationSummary = null;
      clientTimeMs = null;
      maxKnownServerTimeMs = null;
      messageId = null;
      clientType = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Written in field-number order 1 to 7, skipping nulls.
      if (this.protocolVersion != null) {
        output.writeMessage(1, this.protocolVersion);
      }
      // Token bytes go out as a length-delimited field 2.
      if (this.clientToken != null) {
        output.writeBytes(2, this.clientToken);
      }
      if (this.registrationSummary != null) {
        output.writeMessage(3, this.registrationSummary);
      }
      // Times are written as int64 varints, so their byte size grows with magnitude.
      if (this.clientTimeMs != null) {
        output.writeInt64(4, this.clientTimeMs);
      }
      // Field 5 is written independently of field 4; either may be absent.
      if (this.maxKnownServerTimeMs != null) {
        output.writeInt64(5, this.maxKnownServerTimeMs);
      }
      if (this.messageId != null) {
        output.writeString(6, this.messageId);
      }
      // clientType is the last field, number 7.
      if (this.clientType != null) {
        output.writeInt32(7, this.clientType);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Must count the same seven branches as writeTo.
      int size = super.computeSerializedSize();
      if (this.protocolVersion != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.protocolVersion);
      }
      if (this.clientToken != null) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.clientToken);
      }
      if (this.registrationSummary != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.registrationSummary);
      }
      // A varint holds 7 bits per byte, so a value around 2 to the 40th takes 6 bytes plus 1 tag
      // byte.
      if (this.clientTimeMs != null) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.clientTimeMs);
      }
      if (this.maxKnownServerTimeMs != null) {
        size += CodedOutputByteBufferNano.computeInt64Size(5, this.maxKnownServerTimeMs);
      }
      if (this.messageId != null) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.messageId);
      }
      if (this.clientType != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, this.clientType);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Nested fields merge in place; scalars, bytes and strings are replaced.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags are retained; a false result stops parsing.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1; repeated occurrences merge into one ProtocolVersion.
          case 10: {
            if (this.protocolVersion == null) {
              this.protocolVersion = new ProtocolVersion();
            }
            input.readMessage(this.protocolVersion);
            break;
          }
          // Tag 18 is field 2; new bytes replace the earlier token.
          case 18: {
            this.clientToken = input.readBytes();
            break;
          }
          // Tag 26 is field 3, merged into the existing RegistrationSummary.
          case 26: {
            if (this.registrationSummary == null) {
              this.registrationSummary = new RegistrationSummary();
            }
            input.readMessage(this.registrationSummary);
            break;
          }
          // Tag 32 is field 4 as an int64 varint.
          case 32: {
            this.clientTimeMs = input.readInt64();
            break;
          }
          // Tag 40 is field 5 as an int64 varint.
          case 40: {
            this.maxKnownServerTimeMs = input.readInt64();
            break;
          }
          // Tag 50 is field 6, length-delimited text.
          case 50: {
            this.messageId = input.readString();
            break;
          }
          // Tag 56 is field 7 as a varint, with no value check.
          case 56: {
            this.clientType = input.readInt32();
            break;
          }
        }
      }
    }
  }

  /**
   * Summary of registrations: their number and a digest over them.
   *
   */
  public static final class RegistrationSummary extends ExtendableMessageNano<RegistrationSummary> {

    // optional int32 num_registrations = 1;
    public Integer numRegistrations = null;
    // optional bytes registration_digest = 2;
    public byte[] registrationDigest = null;

    /**
     * Both fields start absent; it appears as field 3 of both headers.
     */
    public RegistrationSummary() {
      numRegistrations = null;
      registrationDigest = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Count then digest bytes, in field-number order.
      if (this.numRegistrations != null) {
        output.writeInt32(1, this.numRegistrations);
      }
      if (this.registrationDigest != null) {
        output.writeBytes(2, this.registrationDigest);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Adds the varint count and the length-prefixed digest when set.
      int size = super.computeSerializedSize();
      if (this.numRegistrations != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.numRegistrations);
      }
      if (this.registrationDigest != null) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.registrationDigest);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Reads until tag 0, keeping the last value of each field.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown tags are stored; false ends the loop.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 as a varint.
          case 8: {
            this.numRegistrations = input.readInt32();
            break;
          }
          // Tag 18 is field 2; the bytes replace any earlier digest.
          case 18: {
            this.registrationDigest = input.readBytes();
            break;
          }
        }
      }
    }
  }

  /**
   * Registration operation for a specific object.
   *
   */
  public static final class RegistrationP extends ExtendableMessageNano<RegistrationP> {

    /**
     * Lazily created shared empty array for RegistrationP, the default of
     * RegistrationMessage.registration.
     */
    private static volatile RegistrationP[] _emptyArray;
    /**
     * Hands out the one zero-length RegistrationP array; parsing replaces it instead of filling
     * it.
     */
    public static RegistrationP[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // Double-checked under the library lock so only one array is ever stored.
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RegistrationP[0];
          }
        }
      }
      // Same instance for every caller once built.
      return _emptyArray;
    }

    // optional ObjectIdP object_id = 1;
    public ObjectIdP objectId = null;
    // optional int32 op_type = 2;
    public Integer opType = null;

    /**
     * objectId and opType start absent.
     */
    public RegistrationP() {
      objectId = null;
      opType = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // The nested object id goes first as field 1, then the operation as field 2.
      if (this.objectId != null) {
        output.writeMessage(1, this.objectId);
      }
      if (this.opType != null) {
        output.writeInt32(2, this.opType);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Counts the nested id's length prefix and body plus the varint operation.
      int size = super.computeSerializedSize();
      if (this.objectId != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.objectId);
      }
      if (this.opType != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.opType);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // objectId merges in place; opType is filtered by value.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags are retained; false returns early.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1; repeated occurrences merge into one ObjectIdP.
          case 10: {
            if (this.objectId == null) {
              this.objectId = new ObjectIdP();
            }
            input.readMessage(this.objectId);
            break;
          }
          // Tag 16 is field 2; only 1 and 2 are kept, and any other value is consumed and dropped,
          // leaving opType unchanged.
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case 1:
              case 2:
                this.opType = value;
                break;
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Invalidation for a specific object.
   *
   */
  public static final class InvalidationP extends ExtendableMessageNano<InvalidationP> {

    /**
     * Lazily created shared empty array for InvalidationP, the default of
     * InvalidationMessage.invalidation.
     */
    private static volatile InvalidationP[] _emptyArray;
    /**
     * Returns the single zero-length InvalidationP array, never a fresh one after the first call.
     */
    public static InvalidationP[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // The re-check under the lock keeps two threads from storing different arrays.
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new InvalidationP[0];
          }
        }
      }
      // Every caller sees the same zero-length instance.
      return _emptyArray;
    }

    // optional ObjectIdP object_id = 1;
    public ObjectIdP objectId = null;
    // optional bool is_known_version = 2;
    public Boolean isKnownVersion = null;
    // optional int64 version = 3;
    public Long version = null;
    // optional bool is_trickle_restart = 6;
    public Boolean isTrickleRestart = null;
    // optional bytes payload = 4;
    public byte[] payload = null;

    /**
     * All five fields start absent.
     */
    public InvalidationP() {
      objectId = null;
      isKnownVersion = null;
      version = null;
      isTrickleRestart = null;
      payload = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Fields are written by field number, not declaration order.
      if (this.objectId != null) {
        output.writeMessage(1, this.objectId);
      }
      if (this.isKnownVersion != null) {
        output.writeBool(2, this.isKnownVersion);
      }
      if (this.version != null) {
        output.writeInt64(3, this.version);
      }
      // payload, field 4, is written before isTrickleRestart, field 6, even though it is declared
      // after it.
      if (this.payload != null) {
        output.writeBytes(4, this.payload);
      }
      // Field 6 is the last known field written.
      if (this.isTrickleRestart != null) {
        output.writeBool(6, this.isTrickleRestart);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Adds each set field's size in the same order as writeTo.
      int size = super.computeSerializedSize();
      if (this.objectId != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.objectId);
      }
      if (this.isKnownVersion != null) {
        size += CodedOutputByteBufferNano.computeBoolSize(2, this.isKnownVersion);
      }
      if (this.version != null) {
        size += CodedOutputByteBufferNano.computeInt64Size(3, this.version);
      }
      if (this.payload != null) {
        size += CodedOutputByteBufferNano.computeBytesSize(4, this.payload);
      }
      // A set bool adds 2 bytes, one for the tag and one for the value.
      if (this.isTrickleRestart != null) {
        size += CodedOutputByteBufferNano.computeBoolSize(6, this.isTrickleRestart);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // objectId merges in place; the other fields are replaced.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags are retained, including field 5, which this type does not read; false
            // ends the parse.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1, merged into the existing ObjectIdP.
          case 10: {
            if (this.objectId == null) {
              this.objectId = new ObjectIdP();
            }
            input.readMessage(this.objectId);
            break;
          }
          // Tag 16 is field 2 as a varint bool.
          case 16: {
            this.isKnownVersion = input.readBool();
            break;
          }
          // Tag 24 is field 3 as an int64 varint.
          case 24: {
            this.version = input.readInt64();
            break;
          }
          // Tag 34 is field 4, length-delimited bytes.
          case 34: {
            this.payload = input.readBytes();
            break;
          }
          // Tag 48 is field 6 as a varint bool.
          case 48: {
            this.isTrickleRestart = input.readBool();
            break;
          }
        }
      }
    }
  }

  /**
   * A status code and an optional human-readable description.
   *
   */
  public static final class StatusP extends ExtendableMessageNano<StatusP> {

    // optional int32 code = 1;
    public Integer code = null;
    // optional string description = 2;
    public String description = null;

    /**
     * code and description start absent.
     */
    public StatusP() {
      code = null;
      description = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // code is written as given; the value filter applies only when parsing.
      if (this.code != null) {
        output.writeInt32(1, this.code);
      }
      if (this.description != null) {
        output.writeString(2, this.description);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Counts the varint code and the length-prefixed description.
      int size = super.computeSerializedSize();
      if (this.code != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
      }
      if (this.description != null) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.description);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Filters code by value and replaces description.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown tags are stored; false stops parsing.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1; only 1, 2 and 3 are kept, so a wire value of 4 is consumed and
          // dropped, leaving code as it was.
          case 8: {
            int value = input.readInt32();
            switch (value) {
              case 1:
              case 2:
              case 3:
                this.code = value;
                break;
            }
            break;
          }
          // Tag 18 is field 2, text.
          case 18: {
            this.description = input.readString();
            break;
          }
        }
      }
    }
  }

  /**
   * Registration status for an object.
   *
   */
  public static final class RegistrationStatus extends ExtendableMessageNano<RegistrationStatus> {

    /**
     * Shared empty-array holder for RegistrationStatus, default of
     * RegistrationStatusMessage.registrationStatus.
     */
    private static volatile RegistrationStatus[] _emptyArray;
    /**
     * Returns the one zero-length RegistrationStatus array, built on first use.
     */
    public static RegistrationStatus[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // Only the thread that still sees null under the lock creates the array.
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RegistrationStatus[0];
          }
        }
      }
      // The same zero-length instance is returned to every caller.
      return _emptyArray;
    }

    // optional RegistrationP registration = 1;
    public RegistrationP registration = null;
    // optional StatusP status = 2;
    public StatusP status = null;

    /**
     * Pairs a registration with a status, both absent at first.
     */
    public RegistrationStatus() {
      registration = null;
      status = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // registration is field 1 and status field 2, each a nested message.
      if (this.registration != null) {
        output.writeMessage(1, this.registration);
      }
      if (this.status != null) {
        output.writeMessage(2, this.status);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Counts both nested messages with their tags and length prefixes.
      int size = super.computeSerializedSize();
      if (this.registration != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.registration);
      }
      if (this.status != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(2, this.status);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Both fields merge into existing instances on repeat occurrences.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags are retained; a false result returns early.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1, merged into the existing RegistrationP.
          case 10: {
            if (this.registration == null) {
              this.registration = new RegistrationP();
            }
            input.readMessage(this.registration);
            break;
          }
          // Tag 18 is field 2, merged into the existing StatusP.
          case 18: {
            if (this.status == null) {
              this.status = new StatusP();
            }
            input.readMessage(this.status);
            break;
          }
        }
      }
    }
  }

  /**
   * Asks a client to send its registrations again. Has no fields of its own.
   *
   */
  public static final class RegistrationSyncRequestMessage extends ExtendableMessageNano<RegistrationSyncRequestMessage> {

    /**
     * Has no fields and no writeTo or computeSerializedSize of its own, so the base class emits
     * only retained unknown data; a fresh instance as field 5 of ServerToClientMessage costs 2
     * bytes, the tag and a zero length.
     */
    public RegistrationSyncRequestMessage() {
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Every tag other than 0 goes to storeUnknownField, so unrecognized content is kept and
      // written back out.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Statuses of registration operations.
   *
   */
  public static final class RegistrationStatusMessage extends ExtendableMessageNano<RegistrationStatusMessage> {

    // repeated RegistrationStatus registration_status = 1;
    public RegistrationStatus[] registrationStatus = RegistrationStatus.emptyArray();

    /**
     * Starts with the shared empty RegistrationStatus array.
     */
    public RegistrationStatusMessage() {
      registrationStatus = RegistrationStatus.emptyArray();
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Each non-null status becomes its own field-1 entry, in array order.
      if (this.registrationStatus != null && this.registrationStatus.length > 0) {
        for (int i = 0; i < this.registrationStatus.length; i++) {
          RegistrationStatus element = this.registrationStatus[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Skips null elements exactly as writeTo does.
      int size = super.computeSerializedSize();
      if (this.registrationStatus != null && this.registrationStatus.length > 0) {
        for (int i = 0; i < this.registrationStatus.length; i++) {
          RegistrationStatus element = this.registrationStatus[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Appends each run of field-1 entries to the existing array.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Other tags are retained; false ends the parse.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1; arrayLength is the number of consecutive tag-10 entries from here,
          // and existing entries are copied to the front.
          case 10: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = this.registrationStatus == null ? 0 : this.registrationStatus.length;
            RegistrationStatus[] newArray = new RegistrationStatus[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.registrationStatus, 0, newArray, 0, i);
            }
            // Reads every entry of the run but the last, consuming the next entry's tag after
            // each.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new RegistrationStatus();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new RegistrationStatus();
            // The last entry of the run is read without taking the following tag, which the outer
            // loop reads.
            input.readMessage(newArray[i]);
            // The new array replaces the old one.
            this.registrationStatus = newArray;
            break;
          }
        }
      }
    }
  }

  /**
   * Registration operations sent by a client.
   *
   */
  public static final class RegistrationMessage extends ExtendableMessageNano<RegistrationMessage> {

    // repeated RegistrationP registration = 1;
    public RegistrationP[] registration = RegistrationP.emptyArray();

    /**
     * Starts with the shared empty RegistrationP array.
     */
    public RegistrationMessage() {
      registration = RegistrationP.emptyArray();
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Each non-null registration is written as its own field-1 entry.
      if (this.registration != null && this.registration.length > 0) {
        for (int i = 0; i < this.registration.length; i++) {
          RegistrationP element = this.registration[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Counts the same non-null entries writeTo writes.
      int size = super.computeSerializedSize();
      if (this.registration != null && this.registration.length > 0) {
        for (int i = 0; i < this.registration.length; i++) {
          RegistrationP element = this.registration[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Repeated entries accumulate across runs.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags are stored; false returns early.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1; a run of 3 entries onto 1 existing gives an array of 4 with the old
          // entry at index 0.
          case 10: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = this.registration == null ? 0 : this.registration.length;
            RegistrationP[] newArray = new RegistrationP[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.registration, 0, newArray, 0, i);
            }
            // In that example indexes 1 and 2 are read here, each followed by consuming a tag 10.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new RegistrationP();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new RegistrationP();
            // Index 3 is read last without consuming a tag.
            input.readMessage(newArray[i]);
            this.registration = newArray;
            break;
          }
        }
      }
    }
  }

  /**
   * A client's registrations, described as one or more {@link RegistrationSubtree} messages.
   *
   */
  public static final class RegistrationSyncMessage extends ExtendableMessageNano<RegistrationSyncMessage> {

    // repeated RegistrationSubtree subtree = 1;
    public RegistrationSubtree[] subtree = RegistrationSubtree.emptyArray();

    /**
     * Starts with the shared empty RegistrationSubtree array.
     */
    public RegistrationSyncMessage() {
      subtree = RegistrationSubtree.emptyArray();
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Each non-null subtree is written as its own field-1 entry.
      if (this.subtree != null && this.subtree.length > 0) {
        for (int i = 0; i < this.subtree.length; i++) {
          RegistrationSubtree element = this.subtree[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Counts each non-null subtree's tag, length prefix and nested size.
      int size = super.computeSerializedSize();
      if (this.subtree != null && this.subtree.length > 0) {
        for (int i = 0; i < this.subtree.length; i++) {
          RegistrationSubtree element = this.subtree[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Appends subtrees run by run.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Other tags are kept; false ends the parse.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1; arrayLength counts the consecutive run and earlier subtrees are
          // copied first.
          case 10: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = this.subtree == null ? 0 : this.subtree.length;
            RegistrationSubtree[] newArray = new RegistrationSubtree[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.subtree, 0, newArray, 0, i);
            }
            // All but the last new subtree consume the next tag after being read.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new RegistrationSubtree();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new RegistrationSubtree();
            // The last subtree of the run leaves the next tag to the outer loop.
            input.readMessage(newArray[i]);
            this.subtree = newArray;
            break;
          }
        }
      }
    }
  }

  /**
   * A subset of the objects a client is registered for.
   *
   */
  public static final class RegistrationSubtree extends ExtendableMessageNano<RegistrationSubtree> {

    /**
     * Shared empty-array holder for RegistrationSubtree, the default of
     * RegistrationSyncMessage.subtree.
     */
    private static volatile RegistrationSubtree[] _emptyArray;
    /**
     * Returns the single zero-length RegistrationSubtree array.
     */
    public static RegistrationSubtree[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // The locked re-check means only one array is ever stored.
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RegistrationSubtree[0];
          }
        }
      }
      // Every caller receives the same instance.
      return _emptyArray;
    }

    // repeated ObjectIdP registered_object = 1;
    public ObjectIdP[] registeredObject = ObjectIdP.emptyArray();

    /**
     * Starts with the shared empty ObjectIdP array.
     */
    public RegistrationSubtree() {
      registeredObject = ObjectIdP.emptyArray();
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Each non-null object id is written as its own field-1 entry, in array order.
      if (this.registeredObject != null && this.registeredObject.length > 0) {
        for (int i = 0; i < this.registeredObject.length; i++) {
          ObjectIdP element = this.registeredObject[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Counts the same non-null entries as writeTo.
      int size = super.computeSerializedSize();
      if (this.registeredObject != null && this.registeredObject.length > 0) {
        for (int i = 0; i < this.registeredObject.length; i++) {
          ObjectIdP element = this.registeredObject[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Appends object ids run by run.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown tags are stored; false returns early.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1; existing ids are kept at the front of the larger array.
          case 10: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = this.registeredObject == null ? 0 : this.registeredObject.length;
            ObjectIdP[] newArray = new ObjectIdP[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.registeredObject, 0, newArray, 0, i);
            }
            // All but the last id of the run consume the following tag.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new ObjectIdP();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new ObjectIdP();
            // The last id leaves the next tag unread for the outer loop.
            input.readMessage(newArray[i]);
            this.registeredObject = newArray;
            break;
          }
        }
      }
    }
  }

  /**
   * A list of invalidations.
   *
   */
  public static final class InvalidationMessage extends ExtendableMessageNano<InvalidationMessage> {

    // repeated InvalidationP invalidation = 1;
    public InvalidationP[] invalidation = InvalidationP.emptyArray();

    /**
     * Starts with the shared empty InvalidationP array.
     */
    public InvalidationMessage() {
      invalidation = InvalidationP.emptyArray();
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Each non-null invalidation is written as its own field-1 entry.
      if (this.invalidation != null && this.invalidation.length > 0) {
        for (int i = 0; i < this.invalidation.length; i++) {
          InvalidationP element = this.invalidation[i];
          if (element != null) {
            output.writeMessage(1, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Counts the same non-null entries writeTo writes.
      int size = super.computeSerializedSize();
      if (this.invalidation != null && this.invalidation.length > 0) {
        for (int i = 0; i < this.invalidation.length; i++) {
          InvalidationP element = this.invalidation[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, element);
          }
        }
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Appends invalidations run by run.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Other tags are retained; false ends the parse.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1; the run length plus the current length sizes the new array.
          case 10: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
            int i = this.invalidation == null ? 0 : this.invalidation.length;
            InvalidationP[] newArray = new InvalidationP[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.invalidation, 0, newArray, 0, i);
            }
            // Each entry but the last consumes the next tag 10 after it is read.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new InvalidationP();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new InvalidationP();
            // The final entry is read without consuming a tag.
            input.readMessage(newArray[i]);
            this.invalidation = newArray;
            break;
          }
        }
      }
    }
  }

  /**
   * Message in a server to client message requesting that the client send certain types of
   * information in its next info message.
   *
   */
  public static final class InfoRequestMessage extends ExtendableMessageNano<InfoRequestMessage> {

    // repeated int32 info_type = 1;
    public int[] infoType = WireFormatNano.EMPTY_INT_ARRAY;

    /**
     * Starts with the library's shared empty int array, never null.
     */
    public InfoRequestMessage() {
      infoType = WireFormatNano.EMPTY_INT_ARRAY;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Written unpacked: each value gets its own tag-8 entry, although mergeFrom also accepts the
      // packed form on tag 10.
      if (this.infoType != null && this.infoType.length > 0) {
        for (int i = 0; i < this.infoType.length; i++) {
          output.writeInt32(1, this.infoType[i]);
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Sized for the unpacked layout writeTo uses, not for a packed one.
      int size = super.computeSerializedSize();
      if (this.infoType != null && this.infoType.length > 0) {
        // dataSize sums the varint lengths of the values without their tags.
        int dataSize = 0;
        for (int i = 0; i < this.infoType.length; i++) {
          int element = this.infoType[i];
          dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(element);
        }
        size += dataSize;
        // The tag of field 1 with varint type is the single byte 8, so each element adds one byte;
        // values {1, 1} give dataSize 2 plus 2 tag bytes, 4 in total.
        size += 1 * this.infoType.length;
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Accepts both unpacked (tag 8) and packed (tag 10) encodings of field 1.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags are retained; a false result returns early.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 holds one unpacked value; arrayLength counts the consecutive run of tag-8
          // entries, sizing a scratch array for the case where every value is kept.
          case 8: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 8);
            int[] values = new int[arrayLength];
            int i = 0;
            int j = 0;
            // The first value's tag was already read by the outer loop, so only later values
            // consume their own tag first.
            for (; i < arrayLength; ++i) {
              if (i != 0) {
                input.readTag();
              }
              int value = input.readInt32();
              // Only the value 1 is kept and j counts kept values, so a run 1, 5, 1 gives
              // arrayLength 3, values {1, 1, 0} and j 2.
              switch (value) {
                case 1:
                  values[j++] = value;
                  break;
              }
            }
            // When no value was kept the field is left as it was.
            if (j != 0) {
              int k = this.infoType == null ? 0 : this.infoType.length;
              // With no earlier entries and every value kept, the scratch array becomes the field
              // directly, saving a copy.
              if (k == 0 && j == values.length) {
                this.infoType = values;
                break;
              }
              // Otherwise earlier entries come first and the j kept values are appended; the 1, 5,
              // 1 run onto an empty field yields {1, 1}.
              int[] newArray = new int[k + j];
              if (k != 0) {
                System.arraycopy(this.infoType, 0, newArray, 0, k);
              }
              System.arraycopy(values, 0, newArray, k, j);
              this.infoType = newArray;
            }
            break;
          }
          // Tag 10 is the packed form, one length-delimited entry holding all the varints;
          // pushLimit caps reading at that length and returns the previous limit for popLimit.
          case 10: {
            int length = input.pushLimit(input.readRawVarint32());
            // First pass to compute array length.
            int arrayLength = 0;
            // The first pass counts only accepted values, remembering where the packed data
            // starts.
            int startPos = input.getPosition();
            while (input.getBytesUntilLimit() > 0) {
              int value = input.readInt32();
              switch (value) {
                case 1:
                  ++arrayLength;
                  break;
              }
            }
            // If none was accepted the first pass has already consumed the region, so no rewind is
            // needed and the field is unchanged.
            if (arrayLength != 0) {
              // Rewinding lets the second pass reread the same bytes and fill an array of exactly
              // the counted size.
              input.rewindToPosition(startPos);
              int i = this.infoType == null ? 0 : this.infoType.length;
              int[] newArray = new int[i + arrayLength];
              if (i != 0) {
                System.arraycopy(this.infoType, 0, newArray, 0, i);
              }
              // The second pass applies the same filter, so i ends at the old length plus
              // arrayLength.
              while (input.getBytesUntilLimit() > 0) {
                int value = input.readInt32();
                switch (value) {
                  case 1:
                    newArray[i++] = value;
                    break;
                }
              }
              this.infoType = newArray;
            }
            // Restores the outer limit after both passes; without it the input would stay capped
            // at the end of the packed region.
            input.popLimit(length);
            break;
          }
        }
      }
    }
  }

  /**
   * Message contains a change in the client configuration.
   *
   */
  public static final class ConfigChangeMessage extends ExtendableMessageNano<ConfigChangeMessage> {

    // optional int64 next_message_delay_ms = 1;
    public Long nextMessageDelayMs = null;

    /**
     * The single delay field starts absent.
     */
    public ConfigChangeMessage() {
      nextMessageDelayMs = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // The delay is written as an int64 varint on field 1 when set.
      if (this.nextMessageDelayMs != null) {
        output.writeInt64(1, this.nextMessageDelayMs);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Adds the tag and varint size of the delay when set.
      int size = super.computeSerializedSize();
      if (this.nextMessageDelayMs != null) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.nextMessageDelayMs);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Reads until tag 0; the last delay seen wins.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown tags are retained; false ends the parse.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 as an int64 varint.
          case 8: {
            this.nextMessageDelayMs = input.readInt64();
            break;
          }
        }
      }
    }
  }

  /**
   * Header for a message sent from the server to a client.
   *
   */
  public static final class ServerHeader extends ExtendableMessageNano<ServerHeader> {

    // optional ProtocolVersion protocol_version = 1;
    public ProtocolVersion protocolVersion = null;
    // optional bytes client_token = 2;
    public byte[] clientToken = null;
    // optional RegistrationSummary registration_summary = 3;
    public RegistrationSummary registrationSummary = null;
    // optional int64 server_time_ms = 4;
    public Long serverTimeMs = null;
    // optional string message_id = 5;
    public String messageId = null;

    /**
     * All five fields start absent; unlike ClientHeader, messageId here is field 5 and there is no
     * client type.
     */
    public ServerHeader() {
      protocolVersion = null;
      clientToken = null;
      registrationSummary = null;
      serverTimeMs = null;
      messageId = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Written in field-number order 1 to 5, skipping nulls.
      if (this.protocolVersion != null) {
        output.writeMessage(1, this.protocolVersion);
      }
      if (this.clientToken != null) {
        output.writeBytes(2, this.clientToken);
      }
      if (this.registrationSummary != null) {
        output.writeMessage(3, this.registrationSummary);
      }
      if (this.serverTimeMs != null) {
        output.writeInt64(4, this.serverTimeMs);
      }
      if (this.messageId != null) {
        output.writeString(5, this.messageId);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Mirrors the five branches of writeTo.
      int size = super.computeSerializedSize();
      if (this.protocolVersion != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.protocolVersion);
      }
      if (this.clientToken != null) {
        size += CodedOutputByteBufferNano.computeBytesSize(2, this.clientToken);
      }
      if (this.registrationSummary != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(3, this.registrationSummary);
      }
      if (this.serverTimeMs != null) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.serverTimeMs);
      }
      if (this.messageId != null) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.messageId);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Nested fields merge in place; the rest are replaced.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags are stored; false returns early.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1, merged into the existing ProtocolVersion.
          case 10: {
            if (this.protocolVersion == null) {
              this.protocolVersion = new ProtocolVersion();
            }
            input.readMessage(this.protocolVersion);
            break;
          }
          // Tag 18 is field 2; the bytes replace any earlier token.
          case 18: {
            this.clientToken = input.readBytes();
            break;
          }
          // Tag 26 is field 3, merged into the existing RegistrationSummary.
          case 26: {
            if (this.registrationSummary == null) {
              this.registrationSummary = new RegistrationSummary();
            }
            input.readMessage(this.registrationSummary);
            break;
          }
          // Tag 32 is field 4 as an int64 varint.
          case 32: {
            this.serverTimeMs = input.readInt64();
            break;
          }
          // Tag 42 is field 5, length-delimited text, whereas ClientHeader reads its messageId
          // from tag 50, field 6.
          case 42: {
            this.messageId = input.readString();
            break;
          }
        }
      }
    }
  }

  /**
   * Carries a new client token.
   *
   */
  public static final class TokenControlMessage extends ExtendableMessageNano<TokenControlMessage> {

    // optional bytes new_token = 1;
    public byte[] newToken = null;

    /**
     * The token starts absent.
     */
    public TokenControlMessage() {
      newToken = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Written as length-delimited bytes on field 1 when set, even if the array is empty.
      if (this.newToken != null) {
        output.writeBytes(1, this.newToken);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Adds the tag, length varint and token length when set.
      int size = super.computeSerializedSize();
      if (this.newToken != null) {
        size += CodedOutputByteBufferNano.computeBytesSize(1, this.newToken);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // The last token seen replaces any earlier one.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown tags are kept; false returns early.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1, raw bytes.
          case 10: {
            this.newToken = input.readBytes();
            break;
          }
        }
      }
    }
  }

  /**
   * Client configuration parameters.
   *
   */
  public static final class ClientConfigP extends ExtendableMessageNano<ClientConfigP> {

    // optional Version version = 1;
    public Version version = null;
    // optional int32 network_timeout_delay_ms = 2;
    public Integer networkTimeoutDelayMs = null;
    // optional int32 write_retry_delay_ms = 3;
    public Integer writeRetryDelayMs = null;
    // optional int32 heartbeat_interval_ms = 4;
    public Integer heartbeatIntervalMs = null;
    // optional int32 perf_counter_delay_ms = 5;
    public Integer perfCounterDelayMs = null;
    // optional int32 max_exponential_backoff_factor = 6;
    public Integer maxExponentialBackoffFactor = null;
    // optional int32 smear_percent = 7;
    public Integer smearPercent = null;
    // optional bool is_transient = 8;
    public Boolean isTransient = null;
    // optional int32 initial_persistent_heartbeat_delay_ms = 9;
    public Integer initialPersistentHeartbeatDelayMs = null;
    // optional ProtocolHandlerConfigP protocol_handler_config = 10;
    public ProtocolHandlerConfigP protocolHandlerConfig = null;
    // optional bool channel_supports_offline_delivery = 11;
    public Boolean channelSupportsOfflineDelivery = null;
    // optional int32 offline_heartbeat_threshold_ms = 12;
    public Integer offlineHeartbeatThresholdMs = null;
    // optional bool allow_suppression = 13;
    public Boolean allowSuppression = null;

    /**
     * All thirteen fields start absent, so a fresh instance serializes only retained unknown data.
     */
    public ClientConfigP() {
      version = null;
      networkTimeoutDelayMs = null;
      writeRetryDelayMs = null;
      heartbeatIntervalMs = null;
      perfCounterDelayMs = null;
      maxExponentialBackoffFactor = null;
      smearPercent = null;
      isTransient = null;
      initialPersistentHeartbeatDelayMs = null;
      protocolHandlerConfig = null;
      channelSupportsOfflineDelivery = null;
      offlineHeartbeatThresholdMs = null;
      allowSuppression = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Thirteen fields are written in field-number order 1 to 13; ints and bools use varints,
      // version and protocolHandlerConfig are nested messages.
      if (this.version != null) {
        output.writeMessage(1, this.version);
      }
      if (this.networkTimeoutDelayMs != null) {
        output.writeInt32(2, this.networkTimeoutDelayMs);
      }
      if (this.writeRetryDelayMs != null) {
        output.writeInt32(3, this.writeRetryDelayMs);
      }
      if (this.heartbeatIntervalMs != null) {
        output.writeInt32(4, this.heartbeatIntervalMs);
      }
      if (this.perfCounterDelayMs != null) {
        output.writeInt32(5, this.perfCounterDelayMs);
      }
      if (this.maxExponentialBackoffFactor != null) {
        output.writeInt32(6, this.maxExponentialBackoffFactor);
      }
      if (this.smearPercent != null) {
        output.writeInt32(7, this.smearPercent);
      }
      if (this.isTransient != null) {
        output.writeBool(8, this.isTransient);
      }
      if (this.initialPersistentHeartbeatDelayMs != null) {
        output.writeInt32(9, this.initialPersistentHeartbeatDelayMs);
      }
      // Field 10 is a nested message with its own size and writeTo.
      if (this.protocolHandlerConfig != null) {
        output.writeMessage(10, this.protocolHandlerConfig);
      }
      if (this.channelSupportsOfflineDelivery != null) {
        output.writeBool(11, this.channelSupportsOfflineDelivery);
      }
      if (this.offlineHeartbeatThresholdMs != null) {
        output.writeInt32(12, this.offlineHeartbeatThresholdMs);
      }
      if (this.allowSuppression != null) {
        output.writeBool(13, this.allowSuppression);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Must track every one of writeTo's thirteen branches; adding a field to one method but not
      // the other breaks the enclosing length prefix.
      int size = super.computeSerializedSize();
      if (this.version != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(1, this.version);
      }
      if (this.networkTimeoutDelayMs != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.networkTimeoutDelayMs);
      }
      if (this.writeRetryDelayMs != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.writeRetryDelayMs);
      }
      if (this.heartbeatIntervalMs != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.heartbeatIntervalMs);
      }
      if (this.perfCounterDelayMs != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.perfCounterDelayMs);
      }
      if (this.maxExponentialBackoffFactor != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.maxExponentialBackoffFactor);
      }
      if (this.smearPercent != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(7, this.smearPercent);
      }
      if (this.isTransient != null) {
        size += CodedOutputByteBufferNano.computeBoolSize(8, this.isTransient);
      }
      if (this.initialPersistentHeartbeatDelayMs != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(9, this.initialPersistentHeartbeatDelayMs);
      }
      if (this.protocolHandlerConfig != null) {
        size += CodedOutputByteBufferNano.computeMessageSize(10, this.protocolHandlerConfig);
      }
      if (this.channelSupportsOfflineDelivery != null) {
        size += CodedOutputByteBufferNano.computeBoolSize(11, this.channelSupportsOfflineDelivery);
      }
      if (this.offlineHeartbeatThresholdMs != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(12, this.offlineHeartbeatThresholdMs);
      }
      if (this.allowSuppression != null) {
        size += CodedOutputByteBufferNano.computeBoolSize(13, this.allowSuppression);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Nested fields merge in place; scalars are replaced by the last value.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unmatched tags are retained; false ends the parse.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1, merged into the existing Version.
          case 10: {
            if (this.version == null) {
              this.version = new Version();
            }
            input.readMessage(this.version);
            break;
          }
          // Tags 16, 24, 32, 40, 48 and 56 are fields 2 to 7 as varints; none is range-checked on
          // parse.
          case 16: {
            this.networkTimeoutDelayMs = input.readInt32();
            break;
          }
          case 24: {
            this.writeRetryDelayMs = input.readInt32();
            break;
          }
          case 32: {
            this.heartbeatIntervalMs = input.readInt32();
            break;
          }
          case 40: {
            this.perfCounterDelayMs = input.readInt32();
            break;
          }
          case 48: {
            this.maxExponentialBackoffFactor = input.readInt32();
            break;
          }
          case 56: {
            this.smearPercent = input.readInt32();
            break;
          }
          // Tag 64 is field 8 as a varint bool.
          case 64: {
            this.isTransient = input.readBool();
            break;
          }
          // Tag 72 is field 9 as a varint.
          case 72: {
            this.initialPersistentHeartbeatDelayMs = input.readInt32();
            break;
          }
          // Tag 82 is field 10, merged into the existing ProtocolHandlerConfigP.
          case 82: {
            if (this.protocolHandlerConfig == null) {
              this.protocolHandlerConfig = new ProtocolHandlerConfigP();
            }
            input.readMessage(this.protocolHandlerConfig);
            break;
          }
          // Tag 88 is field 11 as a varint bool.
          case 88: {
            this.channelSupportsOfflineDelivery = input.readBool();
            break;
          }
          // Tag 96 is field 12 as a varint.
          case 96: {
            this.offlineHeartbeatThresholdMs = input.readInt32();
            break;
          }
          // Tag 104 is field 13 as a varint bool.
          case 104: {
            this.allowSuppression = input.readBool();
            break;
          }
        }
      }
    }
  }

  /**
   * Configuration parameters for the protocol handler: batching delay and rate limits.
   *
   */
  public static final class ProtocolHandlerConfigP extends ExtendableMessageNano<ProtocolHandlerConfigP> {

    // optional int32 batching_delay_ms = 1;
    public Integer batchingDelayMs = null;
    // repeated RateLimitP rate_limit = 2;
    public RateLimitP[] rateLimit = RateLimitP.emptyArray();

    /**
     * The delay starts absent and the rate limits start as the shared empty RateLimitP array.
     */
    public ProtocolHandlerConfigP() {
      batchingDelayMs = null;
      rateLimit = RateLimitP.emptyArray();
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // The delay goes out as field 1, then each non-null rate limit as its own field-2 entry.
      if (this.batchingDelayMs != null) {
        output.writeInt32(1, this.batchingDelayMs);
      }
      // Null slots in rateLimit are skipped.
      if (this.rateLimit != null && this.rateLimit.length > 0) {
        for (int i = 0; i < this.rateLimit.length; i++) {
          RateLimitP element = this.rateLimit[i];
          if (element != null) {
            output.writeMessage(2, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Counts the delay and the same non-null rate limits writeTo writes.
      int size = super.computeSerializedSize();
      if (this.batchingDelayMs != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.batchingDelayMs);
      }
      if (this.rateLimit != null && this.rateLimit.length > 0) {
        for (int i = 0; i < this.rateLimit.length; i++) {
          RateLimitP element = this.rateLimit[i];
          if (element != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
          }
        }
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Replaces the delay and appends rate limits run by run.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Other tags are retained; false returns early.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 as a varint.
          case 8: {
            this.batchingDelayMs = input.readInt32();
            break;
          }
          // Tag 18 is field 2; the run of consecutive tag-18 entries is appended after the
          // existing rate limits.
          case 18: {
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
            int i = this.rateLimit == null ? 0 : this.rateLimit.length;
            RateLimitP[] newArray = new RateLimitP[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.rateLimit, 0, newArray, 0, i);
            }
            // All but the last rate limit of the run consume the next tag.
            for (; i < newArray.length - 1; ++i) {
              newArray[i] = new RateLimitP();
              input.readMessage(newArray[i]);
              input.readTag();
            }
            // Last one without readTag.
            newArray[i] = new RateLimitP();
            // The last one leaves the next tag for the outer loop.
            input.readMessage(newArray[i]);
            this.rateLimit = newArray;
            break;
          }
        }
      }
    }
  }

  /**
   * Rate-limiting parameters.
   *
   */
  public static final class RateLimitP extends ExtendableMessageNano<RateLimitP> {

    /**
     * Shared empty-array holder for RateLimitP, the default of ProtocolHandlerConfigP.rateLimit.
     */
    private static volatile RateLimitP[] _emptyArray;
    /**
     * Returns the one zero-length RateLimitP array, created on first use.
     */
    public static RateLimitP[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        // The re-check under the lock keeps a second array from being stored.
        synchronized (InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new RateLimitP[0];
          }
        }
      }
      // The same instance goes to every caller.
      return _emptyArray;
    }

    // optional int32 window_ms = 1;
    public Integer windowMs = null;
    // optional int32 count = 2;
    public Integer count = null;

    /**
     * windowMs and count start absent.
     */
    public RateLimitP() {
      windowMs = null;
      count = null;
      unknownFieldData = null;
      cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
      // Window then count, field-number order, skipping nulls.
      if (this.windowMs != null) {
        output.writeInt32(1, this.windowMs);
      }
      if (this.count != null) {
        output.writeInt32(2, this.count);
      }
      super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
      // Adds the varint size of each set field with its tag byte.
      int size = super.computeSerializedSize();
      if (this.windowMs != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.windowMs);
      }
      if (this.count != null) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.count);
      }
      return size;
    }

    @Override
    public MessageNano mergeFrom(
            CodedInputByteBufferNano input) throws IOException {
      // Reads until tag 0; the last value of each field wins.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            // Unknown tags are stored; false ends the parse.
            if (!storeUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 as a varint.
          case 8: {
            this.windowMs = input.readInt32();
            break;
          }
          // Tag 16 is field 2 as a varint.
          case 16: {
            this.count = input.readInt32();
            break;
          }
        }
      }
    }
  }
}
