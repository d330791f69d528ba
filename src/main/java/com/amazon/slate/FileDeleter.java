package com.amazon.slate;

import java.io.File;

/** Deletes a file, or a directory with everything in it. */
public class FileDeleter {
    public void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }
}
