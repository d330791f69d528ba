/*
 * Carries an update as a map from integer field keys to values (strings, ints, or a date stored as
 * epoch milliseconds) and identifies itself with payload code 1. writeToPipe writes the entry
 * count, then each key and its DataSerializer-encoded value, and readFromPipe rebuilds the map
 * from that layout. digest feeds the fields to a DataSerializer in ascending key order, so the
 * result does not depend on the HashMap's iteration order.
 */
package com.amazon.kindle.cms.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UpdateInfo extends UpdatePayload implements Digestible {

  @Override
  final byte getPayloadCode() {
    return 1;
  }

  public final void setField(final int field, final String val) {
    m_fields.put(field, val);
  }

  public final void setField(int field, int val) {
    m_fields.put(field, val);
  }

  /**
   * The date is stored under key 5 as its millisecond time, a Long, which digest then adds through
   * the Long branch.
   */
  public final void setField(Date val) {
    m_fields.put(5, val.getTime());

  }

  @Override
  public final void digest(DataSerializer message) {
    final List<Map.Entry<Integer, Object>> mapping = new ArrayList<Map.Entry<Integer, Object>>(
        m_fields.entrySet());
    // Sorting makes the digest input deterministic: two maps with the same entries give the same
    // sequence whatever the insertion or hash order.
    Collections.sort(mapping, s_contentSorter);
    for (Map.Entry<Integer, Object> field : mapping) {
      final int key = field.getKey();
      final Object value = field.getValue();
      // The key is added before its value; a value of any type not listed below adds only its key.
      message.add(key);
      if (value instanceof String) {
        message.add((String) value);
      } else if (value instanceof Integer) {
        message.add((Integer) value);
      } else if (value instanceof Boolean) {
        // Booleans are added as the ints 1 and 0.
        message.add((Boolean) value ? 1 : 0);
      } else if (value instanceof Long) {
        message.add((Long) value);
      }
    }
  }

  public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {

    @Override
    public final UpdateInfo createFromParcel(Parcel in) {
      return new UpdateInfo(in);
    }

    @Override
    public final UpdateInfo[] newArray(int size) {
      return new UpdateInfo[size];
    }

  };

  public UpdateInfo() {
    super();
    m_fields = new HashMap<Integer, Object>();
  }

  public UpdateInfo(DataInput in) throws IOException {
    super();
    readFromPipe(in);
  }

  @Override
  public final void writeToPipe(DataOutput out) throws IOException {
    out.writeInt(m_fields.size());
    // Entries go out in map iteration order; the order does not matter here because the reader
    // puts them back into a map.
    for (final Map.Entry<Integer, Object> field : m_fields.entrySet()) {
      final int key = field.getKey();
      final Object value = field.getValue();
      out.writeInt(key);
      DataSerializer.writeObject(value, out);
    }
  }

  @Override
  public final void readFromPipe(DataInput in) throws IOException {
    // If a key appears twice in the stream, the value read last is kept.
    m_fields = new HashMap<Integer, Object>();
    final int number = in.readInt();
    for (int i = 0; i < number; ++i) {
      final int key = in.readInt();
      final Object value = DataSerializer.readObject(in);
      m_fields.put(key, value);
    }
  }

  private UpdateInfo(Parcel in) {
    super(in);
  }

  private Map<Integer, Object> m_fields;

  private static final Comparator<Map.Entry<Integer, Object>> s_contentSorter = new Comparator<Map.Entry<Integer, Object>>() {
    @Override
    public final int compare(Map.Entry<Integer, Object> lhs,
        Map.Entry<Integer, Object> rhs) {
      int leftkey = lhs.getKey();
      int rightkey = rhs.getKey();
      // Explicit comparisons, rather than subtracting the keys, avoid int overflow when keys of
      // opposite sign lie far apart.
      if (leftkey < rightkey) {
        return -1;
      } else if (leftkey > rightkey) {
        return +1;
      } else {
        return 0;
      }

    }

  };
}
