package com.amazon.coral.reflect.asm.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * An implementation of OutputStreamFactory interface that writes files into a
 * specified archive file.
 */
public class ArchiveOutputStreamFactory implements OutputStreamFactory {

	/**
	 * Set while an entry's stream is open and cleared by that stream's close; at most one entry
	 * can be written at a time.
	 */
	private JarEntry entry = null;
	
	private JarOutputStream output;
	
	/**
	 * Constructs archive writer that writes to the specified file.
	 * 
	 * @param archive archive to write enties to
	 * @throws IOException
	 */
	public ArchiveOutputStreamFactory(File archive) throws IOException {
		// The check is by file name only and is case-sensitive, so "a.JAR" is rejected.
		if (!archive.getName().endsWith(".jar") && !archive.getName().endsWith(".zip"))
			throw new IllegalArgumentException("File " + archive + " is not a zip based archive");
		
		// Creates or truncates the file immediately, before any entry is written.
		this.output = new JarOutputStream(new FileOutputStream(archive));
		this.output.setComment("Created by " + getClass().getName());
	}
	
	/**
	 * Constructs archive writer that writes to the specified file.
	 * 
	 * @param archive path of the archive to write enties to
	 * @throws IOException
	 */
	public ArchiveOutputStreamFactory(String archive) throws IOException {
		this(new File(archive));
	}
	
	/**
	 * Creates next archive entry with the specified path relative to the
	 * archive root.
	 * 
	 * @param path full path to the entry relative to the archive root. 
	 * @return OutputStream to write to.
	 * @throws IOException if entry with the specified path exists or I/O
	 *         exception occurs at OutputStream creation
	 */
	public OutputStream getOutputStream(String path) throws IOException {
		if (entry != null) {
			throw new IOException("An entry is already being created");
		}
		// Set only after putNextEntry succeeds, so the guard above sees the entry as open.
		JarEntry next = new JarEntry(path);
		output.putNextEntry(next);
		entry = next;
		return new EntryOutputStream();
	}
	
	/**
	 * Closes the archive.
	 * @throws IOException
	 */
	public void close() throws IOException {
		if (entry != null) {
			throw new IOException("An entry is open");
		}
		// An open entry makes close fail above, so finish always runs after the last entry's
		// stream is closed.
		output.finish();
		output.close();
	}
	
	/**
	 * Forwards writes to the shared archive stream. Closing it ends only this entry, never the
	 * archive.
	 */
	private class EntryOutputStream extends OutputStream {
		public void write(int b) throws IOException {
			output.write(b);
		}

		public void write(byte[] b) throws IOException {
			output.write(b);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			output.write(b, off, len);
		}

		public void flush() throws IOException {
			output.flush();
		}

		public void close() throws IOException {
			// Clearing entry after closeEntry is what lets getOutputStream start the next entry.
			output.closeEntry();
			entry = null;
			flush();
		}
	}

}
