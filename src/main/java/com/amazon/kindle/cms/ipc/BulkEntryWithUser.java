/*
 * Extends a bulk entry with a user id that goes on the pipe ahead of the library id, item id and
 * payload. Reading and writing keep that order, so both ends must put the user id first.
 */
package com.amazon.kindle.cms.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class BulkEntryWithUser extends BulkEntry
{
  public static final Parcelable.Creator<BulkEntryWithUser> CREATOR;

  static
  {
    CREATOR = new Parcelable.Creator<BulkEntryWithUser>()
    {
      public final BulkEntryWithUser createFromParcel(Parcel parcel)
      {
        // Goes through the package-visible constructor, which ignores its byte argument and
        // forwards to the private Parcel constructor.
        return new BulkEntryWithUser(parcel, (byte)0);
      }

      public final BulkEntryWithUser[] newArray(int size)
      {
        return new BulkEntryWithUser[size];
      }
    };
  }
  private String m_userId;

  BulkEntryWithUser(Parcel in, byte unused)
  {
    this(in);
  }

  public BulkEntryWithUser(String userId, String libraryId, String id, UpdatePayload info)
  {
    super(libraryId, id, info);
    // A null user id is stored as "^", because writeUTF throws on null when the entry is written.
    if (userId == null)
    {
      userId = "^";
    }
    this.m_userId = userId;
  }

  private BulkEntryWithUser(Parcel in)
  {
    super(in);
  }

  public final int getPipeCode()
  {
    return 2;
  }

  public final void readFromPipe(DataInput src)
    throws IOException
  {
    this.m_userId = src.readUTF();
    // The user id must be consumed before the parent reads its ids and payload, matching
    // writeToPipe.
    super.readFromPipe(src);
  }

  public final void writeToPipe(DataOutput dest)
    throws IOException
  {
    dest.writeUTF(this.m_userId);
    super.writeToPipe(dest);
  }
}
