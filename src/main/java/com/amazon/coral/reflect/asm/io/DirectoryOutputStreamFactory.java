package com.amazon.coral.reflect.asm.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An implementation of OutputStreamFactory interface that writes files into a
 * specified directory.
 */
public class DirectoryOutputStreamFactory implements OutputStreamFactory {

	private File directory;
	private String base;

	/**
	 * Constructs directory writer that writes to the specified directory. 
	 * directory must exist.
	 * 
	 * @param directory directory path to write entries to
	 * @throws IOException
	 */
	public DirectoryOutputStreamFactory(String directory) throws IOException {
		this(new File(directory));
	}
	
	/**
	 * Constructs directory writer that writes to the specified directory. 
	 * directory must exist.
	 * 
	 * @param directory directory to write entries to
	 * @throws IOException
	 */
	public DirectoryOutputStreamFactory(File directory) throws IOException {
		File d = directory.getAbsoluteFile();
		if (!d.exists()) throw new IllegalArgumentException("Directory " + d + " does not exist");
		if (!d.isDirectory()) throw new IllegalArgumentException("File " + d + " is not a directory");
		this.directory = d;
		// Ends in a separator so a relative path can simply be appended, e.g. "/out" and
		// "a/B.class" give "/out/a/B.class".
		this.base = this.directory.getAbsolutePath() + File.separator;
	}
	
	/**
	 * Creates next archive entry with the specified path relative to the
	 * directory.
	 * 
	 * @param path full path to the entry relative to the directory. 
	 * @return OutputStream to write to.
	 * @throws IOException if entry with the specified path exists or I/O
	 *         exception occurs at OutputStream creation
	 */
	public OutputStream getOutputStream(String path) throws IOException {
		// Unlike the archive factory, any number of streams may be open at once, and an existing
		// file is overwritten.
		File f = new File(base + path);
		// The parent is never null because base is an absolute directory. The mkdirs result is
		// ignored; a failure surfaces when the file is opened.
		f.getParentFile().mkdirs();
		return new FileOutputStream(f);
	}
	
	/**
	 * Closes the factory. No files are produced by the factory.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
	}

}
