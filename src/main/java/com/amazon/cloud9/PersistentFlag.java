package com.amazon.cloud9;

import android.app.Activity;
import android.content.Context;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages a persistent boolean flag which is either present or not present
 * (true or false).
 * <p /> 
 * This class represents and controls a file named after the constructor 
 * parameters. It is safe to construct a new instance of this class; instances
 * managing the same file are synchronized by the filesystem and not a Java
 * object.
 */
@NonnullByDefault
public class PersistentFlag {
	private static final Logger log = LoggerFactory.getLogger(PersistentFlag.class);
	private boolean isSet = false;
	private boolean isInitialized = false;
	private final File flagFile;
	
	/**
	 * The file is PersistentFlag.<simple class name>.<name> in the app files directory. For class
	 * Foo and name "seen" it is PersistentFlag.Foo.seen.
	 */
	public PersistentFlag(final Context context, final Class<?> componentClass, final String name) {
		flagFile = new File(context.getFilesDir(), "PersistentFlag." + componentClass.getSimpleName() + "." + name);
	}
	
	public PersistentFlag(final Activity activity, final String name) {
		this(activity, activity.getClass(), name);
	}
	
	/**
	 * The file is checked only on the first call. Later changes made to it by other instances are
	 * not seen here.
	 */
	public boolean get() {
		if (!isInitialized) {
			isSet = flagFile.exists();
			isInitialized = true;
		}
		
		return isSet;
	}
	
	public void set(final boolean isSet) {
		// In-memory state changes even when the disk operation fails, so get() can disagree with
		// the file.
		if (!isInitialized || isSet != this.isSet) {
			// Update/initialize the state even if it won't be written to disk
			isInitialized = true;
			this.isSet = isSet;
			
			if (isSet) {
				try {
					// createNewFile returns false when the file already exists, so warn only if it
					// is still absent.
					if (!flagFile.createNewFile() && !flagFile.exists()) {
						log.warn("Unable to create " + flagFile);
					}
				} catch (IOException ex) {
					log.warn("Unable to create " + flagFile, ex);
				}
			} else {
				if (!flagFile.delete() && flagFile.exists()) {
					log.warn("Unable to delete " + flagFile);
				}
			}
		}
	}
}
