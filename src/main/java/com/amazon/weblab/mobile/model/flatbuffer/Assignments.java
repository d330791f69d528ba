/*
 * Reads and builds the root table of a FlatBuffers buffer that holds three string fields and a
 * vector of Assignment tables. Elements are reached through 4-byte relative offsets stored in that
 * vector. Build order matters: strings and every Assignment first, then the vector from their
 * offsets, then this table, then finish.
 */
package com.amazon.weblab.mobile.model.flatbuffer;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Collection of assignment items.
 */
@SuppressWarnings("unused")
public final class Assignments extends Table {
  public static Assignments getRootAsAssignments(ByteBuffer _bb) { return getRootAsAssignments(_bb, new Assignments()); }
  /**
   * Adds the 4-byte root offset read at the current position to that position to find the table,
   * after setting the buffer to little-endian.
   */
  public static Assignments getRootAsAssignments(ByteBuffer _bb, Assignments obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  public Assignments __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String appVersion() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer appVersionAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer appVersionInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public String sessionId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer sessionIdAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer sessionIdInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  public String marketplaceId() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer marketplaceIdAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer marketplaceIdInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }
  /**
   * Allocates a fresh Assignment on every call.
   */
  public Assignment treatmentAssignments(int j) { return treatmentAssignments(new Assignment(), j); }
  /**
   * Vector elements are 4-byte offsets, so j=2 reads the offset at data start + 8 and resolves it
   * to the element table. j is expected to lie in 0..length-1.
   */
  public Assignment treatmentAssignments(Assignment obj, int j) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * Returns 0 when the vector field is absent.
   */
  public int treatmentAssignmentsLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }

  public static int createAssignments(FlatBufferBuilder builder,
      int appVersionOffset,
      int sessionIdOffset,
      int marketplaceIdOffset,
      int treatmentAssignmentsOffset) {
    // Four vtable slots, for field indices 0 through 3.
    builder.startObject(4);
    Assignments.addTreatmentAssignments(builder, treatmentAssignmentsOffset);
    Assignments.addMarketplaceId(builder, marketplaceIdOffset);
    Assignments.addSessionId(builder, sessionIdOffset);
    Assignments.addAppVersion(builder, appVersionOffset);
    return Assignments.endAssignments(builder);
  }

  public static void startAssignments(FlatBufferBuilder builder) { builder.startObject(4); }
  public static void addAppVersion(FlatBufferBuilder builder, int appVersionOffset) { builder.addOffset(0, appVersionOffset, 0); }
  public static void addSessionId(FlatBufferBuilder builder, int sessionIdOffset) { builder.addOffset(1, sessionIdOffset, 0); }
  public static void addMarketplaceId(FlatBufferBuilder builder, int marketplaceIdOffset) { builder.addOffset(2, marketplaceIdOffset, 0); }
  public static void addTreatmentAssignments(FlatBufferBuilder builder, int treatmentAssignmentsOffset) { builder.addOffset(3, treatmentAssignmentsOffset, 0); }
  /**
   * Element size 4 and alignment 4. The builder writes back to front, so offsets are added last to
   * first: data {a,b,c} is added c,b,a and reads back as a,b,c.
   */
  public static int createTreatmentAssignmentsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * After this, the caller adds numElems offsets in reverse order and closes the vector with
   * builder.endVector().
   */
  public static void startTreatmentAssignmentsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endAssignments(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset that getRootAsAssignments reads at the buffer's position.
   */
  public static void finishAssignmentsBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  /**
   * Prepends a 4-byte size, so the position must be moved past it before calling
   * getRootAsAssignments.
   */
  public static void finishSizePrefixedAssignmentsBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }
}
