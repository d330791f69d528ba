package com.amazon.coral.reflect.cache;

import java.io.File;

/**
 * A cache strategy which maps to a temporary directory on the filesystem.
 */
public class TempFilesystemCacheStrategy extends FilesystemCacheStrategy {
    /**
     * Construct a new instance targeting
     * ${java.io.tmpdir}/${user.name}/${hex hash of user.dir}/${outermost stack frame class}.
     */
    public TempFilesystemCacheStrategy() {
        super(newDirectory());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "${java.io.tmpdir}";
    }

    private static File newDirectory() {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        dir = new File(dir, System.getProperty("user.name"));
        // The hash is written as unsigned hex, so 255 gives "ff" and -1 gives "ffffffff".
        dir = new File(dir, String.format("%x", System.getProperty("user.dir").hashCode()));

        String path = dir.getPath();

        Exception error = new Exception();
        error.fillInStackTrace();

        StackTraceElement[] stack = error.getStackTrace();
        // The last stack element is the outermost frame of the current thread, such as the class
        // whose main method started it.
        path = path + File.separator + stack[stack.length - 1].getClassName();

        dir = new File(path);

        return dir;
    }
}
