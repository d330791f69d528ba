package com.amazon.cloud9.io;

import java.io.File;

/**
 * Utility for working with files.
 */
public class FileUtils {
    /**
     * Tries to delete the given file if not null. Ignoring any errors, and just returning the status flag.
     *
     * @param file
     *            to be deleted
     * @return true if delete was attempted and succeeded, false otherwise.
     */
    public static boolean deleteFileQuietly(File file) {
        // Stays false when file is null or delete throws, so callers cannot tell those cases apart
        // from a failed delete.
        boolean status = false;
        if (null != file) {
            try {
                status = file.delete();
            } catch (Exception e) {
                // swallow
            }
        }
        return status;
    }
}
