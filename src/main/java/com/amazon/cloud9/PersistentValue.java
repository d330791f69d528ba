/*
 * Keeps one JSON-serialized value per name in a file under the app's files directory. The first
 * get() loads it, and later reads use the in-memory copy. set() writes a sibling .tmp file and
 * renames it over the real one, and only updates the cache once the rename succeeds. The initial
 * load and every write take the same lock, so a writer never interleaves with the load.
 */
package com.amazon.cloud9;

import android.content.Context;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.ObjectMappers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Read and write POJOs to persistent storage.
 * <p />
 * This class performs blocking IO and therefore <i>must</i> be used on a
 * background thread.
 */
@NonnullByDefault
@ThreadSafe
public class PersistentValue<V> {
	private static final Logger log = LoggerFactory.getLogger(PersistentValue.class);
	private static final ObjectMapper MAPPER = ObjectMappers.ALLOWING_UNKNOWN_PROPERTIES;
	/**
	 * Guards the initial load and every write. value and isInitialized are volatile so that the
	 * unlocked fast path in get() sees what a locked writer stored.
	 */
	private final Object writeLock = new Object();
	private final Class<V> valueType;
	private final File valueFile;
	@CheckForNull
	private volatile V value = null;
	private volatile boolean isInitialized = false;
	
	public PersistentValue(final Context context, final Class<V> valueType, final String name) {
		this.valueType = valueType;
		valueFile = new File(context.getFilesDir(), "PersistentValue." + name);
	}
	
	@CheckForNull
	public V get() {
		if (!isInitialized) {
			// Acquire the write lock like setters do.
			synchronized (writeLock) {
				// and avoid initializing twice.
				if (!isInitialized) {
					InputStream in = null;
					try {
						in = new FileInputStream(valueFile);
						value = MAPPER.readValue(in, valueType);
					} catch (final FileNotFoundException ex) {
						// it's fine, return null
					} catch (final JsonParseException ex) {
						log.error("Error parsing JSON from " + valueFile, ex);
					} catch (final JsonMappingException ex) {
						log.error("Error mapping JSON from " + valueFile, ex);
					} catch (final IOException ex) {
						log.error("Error reading " + valueFile, ex);
					} finally {
						IOUtils.closeQuietly(in);
					}
					// Set even when the read failed, so a missing or unparsable file yields null
					// without the file being reread on each later call.
					isInitialized = true;
				}
			}
		}
		
		return value;
	}
	
	/**
	 * The skip check compares references, so passing an equal but distinct object still rewrites
	 * the file.
	 */
	public void set(final V value) {
		// Serialize callers
		synchronized (writeLock) {
			// But avoid writing the same value out twice.
			if (!isInitialized || this.value != value) {
				final File tmpFile = new File(valueFile + ".tmp");
				try {
					MAPPER.writeValue(tmpFile, value);
					// If the rename fails, the cached value and the initialized state stay as they
					// were, and get() keeps returning the old value.
					if (!tmpFile.renameTo(valueFile)) {
						log.error("Unable to rename " + tmpFile + " to " + valueFile);
					} else {
						// Rename succeeded, commit to the new value.
						this.value = value;
						isInitialized = true;
					}
				} catch (final JsonGenerationException e) {
					log.error("Error generating JSON into " + tmpFile, e);
				} catch (final JsonMappingException e) {
					log.error("Error mapping JSON into " + tmpFile, e);
				} catch (IOException e) {
					log.error("Error writing " + tmpFile, e);
				}
			}
		}
	}
	
	public void unset() {
		synchronized (writeLock) {
			// isInitialized is left as it is, so after an earlier load get() returns null here
			// without reading the file again.
			value = null;
			if (!valueFile.delete()) {
				log.warn("Unable to delete " + valueFile);
			}
		}
	}
}
