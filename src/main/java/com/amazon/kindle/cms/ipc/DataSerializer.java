/*
 * Feeds ints, longs and UTF-8 strings into an MD5 digest through a 256-byte staging buffer and
 * returns the digest as uppercase hex. Each add method flushes the buffer into the digest when the
 * next value would not fit. currentValue and persist flush first, so no staged bytes are left out.
 * The static readObject and writeObject pair tag a String, Integer, Boolean or Long with a type
 * byte from 1 to 4 before its value, so both ends must use the same tags.
 */
package com.amazon.kindle.cms.ipc;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class DataSerializer
{
  private MD5MessageDigest m_digest;
  private Charset m_charset;
  private ByteBuffer m_buffer;

  static Object readObject(DataInput src)
    throws IOException
  {
    // Tag 4 falls out of the switch to read a long, and any tag outside 1 to 4 throws.
    switch (src.readByte())
    {
    default:
      throw new IOException("invalid field type");
    case 1:
      return src.readUTF();
    case 2:
      return Integer.valueOf(src.readInt());
    case 3:
      return Boolean.valueOf(src.readBoolean());
    case 4:
    }
    return Long.valueOf(src.readLong());
  }

  static void writeObject(Object value, DataOutput dest)
    throws IOException
  {
    if ((value instanceof String))
    {
      dest.writeByte(1);
      dest.writeUTF((String)value);
      return;
    }
    if ((value instanceof Integer))
    {
      dest.writeByte(2);
      dest.writeInt(((Integer)value).intValue());
      return;
    }
    if ((value instanceof Boolean))
    {
      dest.writeByte(3);
      dest.writeBoolean(((Boolean)value).booleanValue());
      return;
    }
    if ((value instanceof Long))
    {
      dest.writeByte(4);
      dest.writeLong(((Long)value).longValue());
      return;
    }
    throw new IOException("unsupported object type");
  }

  public DataSerializer()
  {
    this.m_digest = new MD5MessageDigest();
    this.m_charset = Charset.forName("UTF-8");
    this.m_buffer = ByteBuffer.allocate(256);
  }

  public DataSerializer(DataInputStream stream)
    throws IOException
  {
    this.m_digest = new MD5MessageDigest(stream);
    this.m_charset = Charset.forName("UTF-8");
    this.m_buffer = ByteBuffer.allocate(256);
  }

  public final synchronized void add(int value)
  {
    if (this.m_buffer.remaining() < 4)
      flush();
    this.m_buffer.putInt(value);
  }

  public final synchronized void add(long value)
  {
    if (this.m_buffer.remaining() < 8)
      flush();
    this.m_buffer.putLong(value);
  }

  public final synchronized void add(String str)
  {
    byte[] bytes = str.getBytes(this.m_charset);
    for (int i = 0; i < bytes.length; i++)
    {
      // The string is copied one byte at a time, so a string longer than the buffer still fits,
      // with a flush every 256 bytes.
      if (this.m_buffer.remaining() == 0)
        flush();
      this.m_buffer.put(bytes[i]);
    }
  }

  public final synchronized String currentValue()
  {
    flush();
    byte[] bytes = this.m_digest.digest();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < bytes.length; i++)
    {
      // Masking gives 0 to 255. A byte of 0x0A becomes "a", is padded to "0a", then uppercased to
      // "0A".
      String hex = Integer.toHexString(0xFF & bytes[i]);
      if (hex.length() < 2)
        builder.append('0');
      builder.append(hex);
    }
    String value = builder.toString().toUpperCase();
    return value;
  }

  public final synchronized void persist(DataOutputStream stream)
    throws IOException
  {
    flush();
    this.m_digest.persist(stream);
  }

  private void flush()
  {
    // Limit and position bound the update to the staged bytes, then reset to full capacity for the
    // next adds.
    if (this.m_buffer.position() != 0)
    {
      ((Buffer)this.m_buffer).limit(this.m_buffer.position());
      ((Buffer)this.m_buffer).position(0);
      this.m_digest.update(this.m_buffer);
      ((Buffer)this.m_buffer).limit(this.m_buffer.capacity());
      ((Buffer)this.m_buffer).position(0);
    }
  }
}
