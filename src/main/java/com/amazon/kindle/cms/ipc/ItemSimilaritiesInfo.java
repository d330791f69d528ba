/*
 * Payload, tagged with code 2, that maps item ids to a title and an image URI and sends them over
 * a pipe. writeToPipe writes an int count, then for each entry in insertion order the id, title
 * and image URI. readFromPipe reads that layout back into a fresh LinkedHashMap, so the order
 * survives the round trip.
 */
package com.amazon.kindle.cms.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ItemSimilaritiesInfo extends UpdatePayload
{
  public static final Parcelable.Creator<ItemSimilaritiesInfo> CREATOR = new Parcelable.Creator()
  {
    public final ItemSimilaritiesInfo createFromParcel(Parcel parcel)
    {
      return new ItemSimilaritiesInfo(parcel);
    }

    public final ItemSimilaritiesInfo[] newArray(int size)
    {
      return new ItemSimilaritiesInfo[size];
    }
  };
  private LinkedHashMap<String, Entry> m_entries;

  public ItemSimilaritiesInfo()
  {
    this.m_entries = new LinkedHashMap();
  }

  ItemSimilaritiesInfo(Parcel in)
  {
    super(in);
  }

  /**
   * Pipe constructor that BulkEntry uses for payload code 2; it fills the map from the stream.
   */
  ItemSimilaritiesInfo(DataInput src)
    throws IOException
  {
    readFromPipe(src);
  }

  final byte getPayloadCode()
  {
    return 2;
  }

  public final void readFromPipe(DataInput src)
    throws IOException
  {
    this.m_entries = new LinkedHashMap();
    // A zero or negative count gives an empty map. A duplicate id keeps the later entry at the
    // position of the first.
    int size = src.readInt();
    for (int i = 0; i < size; i++)
    {
      String id = src.readUTF();
      Entry entry = new Entry(src);
      this.m_entries.put(id, entry);
    }
  }

  public final void writeToPipe(DataOutput dest)
    throws IOException
  {
    dest.writeInt(this.m_entries.size());
    Iterator iterator = this.m_entries.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry mapEntry = (Map.Entry)iterator.next();
      dest.writeUTF((String)mapEntry.getKey());
      ((Entry)mapEntry.getValue()).writeToPipe(dest);
    }
  }

  public static final class Entry
  {
    private final String m_imageUri;
    private final String m_title;

    Entry(DataInput src)
      throws IOException
    {
      // The title is read before the image URI, matching the order in writeToPipe.
      this.m_title = src.readUTF();
      this.m_imageUri = src.readUTF();
    }

    final void writeToPipe(DataOutput dest)
      throws IOException
    {
      dest.writeUTF(this.m_title);
      dest.writeUTF(this.m_imageUri);
    }
  }
}
