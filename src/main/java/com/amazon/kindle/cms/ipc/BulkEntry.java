/*
 * Carries one library item update, made of a library id, an item id and an optional payload,
 * across a binary pipe. writeToPipe writes the two ids as modified UTF strings, then a payload
 * code byte and the payload's own fields. readFromPipe reads them back in the same order and picks
 * the payload class from that code.
 */
package com.amazon.kindle.cms.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class BulkEntry extends Pipeable
{
  public static final Parcelable.Creator<BulkEntry> CREATOR;

  static
  {
    CREATOR = new Parcelable.Creator<BulkEntry>()
    {
      public final BulkEntry createFromParcel(Parcel parcel)
      {
        return new BulkEntry(parcel);
      }

      public final BulkEntry[] newArray(int size)
      {
        return new BulkEntry[size];
      }
    };
  }
  private String m_id;
  private UpdatePayload m_info;
  private String m_libraryId;

  public BulkEntry(String libraryId, String id, UpdatePayload info)
  {
    this.m_libraryId = libraryId;
    this.m_id = id;
    this.m_info = info;
  }

  protected BulkEntry(Parcel in)
  {
    super(in);
  }

  public int getPipeCode()
  {
    // Pipe code 1 marks a plain entry, while BulkEntryWithUser returns 2.
    return 1;
  }

  public void readFromPipe(DataInput src)
    throws IOException
  {
    this.m_libraryId = src.readUTF();
    this.m_id = src.readUTF();
    // Code 1 builds an UpdateInfo and code 2 an ItemSimilaritiesInfo. A 0, written for a null
    // payload, or any other code leaves m_info as it was.
    switch (src.readByte())
    {
    default:
      return;
    case 1:
      this.m_info = new UpdateInfo(src);
      return;
    case 2:
    }
    this.m_info = new ItemSimilaritiesInfo(src);
  }

  public void writeToPipe(DataOutput dest)
    throws IOException
  {
    dest.writeUTF(this.m_libraryId);
    dest.writeUTF(this.m_id);
    if (this.m_info != null)
    {
      dest.writeByte(this.m_info.getPayloadCode());
      this.m_info.writeToPipe(dest);
      return;
    }
    dest.writeByte(0);
  }
}
