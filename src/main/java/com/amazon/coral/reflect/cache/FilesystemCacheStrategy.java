/*
 * Keeps each entry as one file in dir, named by ResourceEncoder.encode of the key. get reads the
 * whole file into a heap buffer; put writes the buffer's remaining bytes. I/O errors never
 * propagate. A failed read returns null, the same as a missing file, and is logged only at debug
 * level; a failed write is logged as an error. read and write are protected steps that receive the
 * resolved file.
 */
package com.amazon.coral.reflect.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FilesystemCacheStrategy implements CacheStrategy<CharSequence, ByteBuffer> {

  private static final Log log = LogFactory.getLog(FilesystemCacheStrategy.class);
  private final File dir;

  public FilesystemCacheStrategy(File dir) {
    if (dir == null) {
      throw new IllegalArgumentException();
    }

    // The result of mkdirs is ignored. The isDirectory check decides, so an existing directory is
    // accepted.
    dir.mkdirs();

    if (dir.isDirectory()) {
      this.dir = dir;
    } else {
      throw new IllegalArgumentException("Could not create " + dir);
    }
  }

  @Override
  public ByteBuffer get(CharSequence k) {
    if (k == null) {
      throw new IllegalArgumentException();
    }

    File f = new File(dir, ResourceEncoder.encode(k));

    return read(f, k);
  }

  protected ByteBuffer read(File f, CharSequence k) {
    ByteBuffer b = null;

    if (!f.exists()) {
      b = null;
    } else {
      FileInputStream i = null;

      try {
        i = new FileInputStream(f);

        FileChannel ch = i.getChannel();

        // The buffer is sized to the whole file and rewound after the read, so callers read from
        // position 0.
        b = ByteBuffer.allocate((int) ch.size());
        ch.read(b);
        ((Buffer) b).rewind();
      } catch (Throwable t) {
        if (log.isDebugEnabled()) {
          log.debug("Could not read " + f, t);
        }
      } finally {
        if (null != i) {
          try {
            i.close();
          } catch (Throwable u) {
            // ignore failures while closing
          }
        }
      }
    }

    return b;
  }

  @Override
  public void put(CharSequence k, ByteBuffer v) {
    if (k == null) {
      throw new IllegalArgumentException();
    }
    if (v == null) {
      throw new IllegalArgumentException();
    }

    File f = new File(dir, ResourceEncoder.encode(k));

    write(f, k, v);
  }

  protected void write(File f, CharSequence k, ByteBuffer v) {
    FileOutputStream o = null;
    // The parent directory is created before the stream opens, because FileOutputStream fails if
    // it is missing.
    File p = f.getParentFile();

    if (null != p) {
      p.mkdirs();
    }

    try {
      o = new FileOutputStream(f);

      FileChannel ch = o.getChannel();

      // A channel write may not drain the buffer in one call. A duplicate is written, so the
      // position of v is left for the caller and the other caches.
      v = v.duplicate();
      while (v.hasRemaining()) {
        ch.write(v);
      }

      if (log.isDebugEnabled()) {
        log.debug("Wrote file cache entry " + f.getName());
      }
    } catch (Throwable t) {
      log.error("Could not write " + f, t);
    } finally {
      if (null != o) {
        try {
          o.close();
        } catch (Throwable t) {
          // swallow and continue...
        }
      }
    }
  }

  @Override
  public int hashCode() {
    // Identity is the cache directory, so two instances over the same dir are equal.
    return this.dir.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    return (o instanceof FilesystemCacheStrategy) ? this.dir.equals(((FilesystemCacheStrategy) o).dir) : false;
  }

  @Override
  public String toString() {
    return this.dir.toURI().toString();
  }
}
