/*
 * A read-only view over one assignment record inside a little-endian FlatBuffers buffer, plus
 * static helpers that write such a record into a FlatBufferBuilder. Each accessor looks up its
 * field's slot in the table's vtable, and a slot of 0 means the field is absent, so it returns
 * null, 0 or false. When building, the name, treatment and version strings must be created in the
 * same builder before the object is started. Once the object is started, fields are added and then
 * ended, and nothing else may be started in between.
 */
package com.amazon.weblab.mobile.model.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An Assignment contains a treatment, it's version and any other necessary
 * identifiers that along with a unique `weblabName` can identify a Weblab treatment.
 */
@SuppressWarnings("unused")
public final class Assignment extends Table {
  public static Assignment getRootAsAssignment(ByteBuffer _bb) { return getRootAsAssignment(_bb, new Assignment()); }
  /**
   * Forces little-endian order on the caller's buffer, then reads the 4-byte root offset at the
   * current position and adds that position; a buffer at position 0 holding 12 gives a table at
   * 12.
   */
  public static Assignment getRootAsAssignment(ByteBuffer _bb, Assignment obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * Repoints an existing instance at another table so one object can be reused instead of
   * allocating per record.
   */
  public Assignment __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The name of the Weblab.
   */
  public String name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Exposes the raw name bytes (element size 1) without decoding them into a String.
   */
  public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * Variant that places the name bytes into the caller-supplied buffer.
   */
  public ByteBuffer nameInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * The treatment assigned to the entity
   */
  public String treatment() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer treatmentAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer treatmentInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  /**
   * The version of the treatment assignment
   */
  public String version() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer versionAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer versionInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }
  /**
   * cache insertion time in secs
   */
  public long cacheInsertionSecs() { int o = __offset(10); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  /**
   * expiration time in secs
   */
  public long expirationSecs() { int o = __offset(12); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  /**
   * Is a weblab trigger expected from the client side
   */
  public boolean canTrigger() { int o = __offset(14); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  /**
   * Field index n maps to vtable offset 4 + 2n, so index 6 gives 16. Any nonzero stored byte reads
   * as true.
   */
  public boolean sampleTrigger() { int o = __offset(16); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean isLocked() { int o = __offset(18); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createAssignment(FlatBufferBuilder builder,
      int nameOffset,
      int treatmentOffset,
      int versionOffset,
      long cacheInsertionSecs,
      long expirationSecs,
      boolean canTrigger,
      boolean sampleTrigger,
      boolean isLocked) {
    // Eight vtable slots, one for each field index 0 through 7.
    builder.startObject(8);
    // The 8-byte longs go first, then the 4-byte offsets, then the 1-byte booleans, which keeps
    // alignment padding small.
    Assignment.addExpirationSecs(builder, expirationSecs);
    Assignment.addCacheInsertionSecs(builder, cacheInsertionSecs);
    Assignment.addVersion(builder, versionOffset);
    Assignment.addTreatment(builder, treatmentOffset);
    Assignment.addName(builder, nameOffset);
    Assignment.addIsLocked(builder, isLocked);
    Assignment.addSampleTrigger(builder, sampleTrigger);
    Assignment.addCanTrigger(builder, canTrigger);
    return Assignment.endAssignment(builder);
  }

  public static void startAssignment(FlatBufferBuilder builder) { builder.startObject(8); }
  /**
   * The last argument is the default: with default builder settings a value equal to it is not
   * written, so a 0 offset leaves the field absent.
   */
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
  public static void addTreatment(FlatBufferBuilder builder, int treatmentOffset) { builder.addOffset(1, treatmentOffset, 0); }
  public static void addVersion(FlatBufferBuilder builder, int versionOffset) { builder.addOffset(2, versionOffset, 0); }
  /**
   * A value of 0 is not stored, and the accessor's 0L fallback reads it back the same.
   */
  public static void addCacheInsertionSecs(FlatBufferBuilder builder, long cacheInsertionSecs) { builder.addLong(3, cacheInsertionSecs, 0L); }
  public static void addExpirationSecs(FlatBufferBuilder builder, long expirationSecs) { builder.addLong(4, expirationSecs, 0L); }
  /**
   * false is not stored, so an absent slot and false read back alike.
   */
  public static void addCanTrigger(FlatBufferBuilder builder, boolean canTrigger) { builder.addBoolean(5, canTrigger, false); }
  public static void addSampleTrigger(FlatBufferBuilder builder, boolean sampleTrigger) { builder.addBoolean(6, sampleTrigger, false); }
  public static void addIsLocked(FlatBufferBuilder builder, boolean isLocked) { builder.addBoolean(7, isLocked, false); }
  public static int endAssignment(FlatBufferBuilder builder) {
    // Writes the vtable and returns the table's offset, which is what a vector or finish call
    // expects.
    int o = builder.endObject();
    return o;
  }
}
