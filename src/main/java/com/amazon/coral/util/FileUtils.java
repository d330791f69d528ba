/*
 * Static helpers that check file-system paths and return absolute File objects, throwing
 * IllegalArgumentException when an argument is null or a path is not of the expected kind. Most
 * String overloads wrap their argument in a File and defer to the File overload, and the
 * writable-directory, directory-listing and copy helpers build on getDirectory and newFile. Other
 * helpers expand directories recursively into every path beneath them, treat File arrays as sets
 * for containment and difference, and copy one file to another through a memory-mapped channel.
 */
package com.amazon.coral.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A collection of helpful static methods to perform common tasks relating to java.io.File
 * 
 */
public class FileUtils {

    public static File getDirectory(String dir) {
        if (dir == null) {
            throw new IllegalArgumentException();
        }

        return getDirectory(new File(dir));
    }

    public static File getDirectory(File dir) {
        if (dir == null) {
            throw new IllegalArgumentException();
        }

        // isDirectory is false for a missing path, so a nonexistent directory is reported as not a
        // directory.
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException(dir + " is not a directory");
        }

        return dir.getAbsoluteFile();
    }

    public static File getWriteableDirectory(String dir) {
        if (dir == null) {
            throw new IllegalArgumentException();
        }

        File f = new File(dir);

        if (f != null) {
            // Creates the directory and any missing parents first; the mkdirs result is ignored,
            // so a failure surfaces as the IllegalArgumentException from the File overload.
            f.mkdirs();
        }

        return getWriteableDirectory(f);
    }

    public static File getWriteableDirectory(File dir) {
        if (dir == null) {
            throw new IllegalArgumentException();
        }

        // Rejects a missing path or a non-directory before write permission is checked.
        dir = getDirectory(dir);
        if (!dir.canWrite()) {
            throw new IllegalArgumentException(dir + " is not writeable");
        }

        return dir.getAbsoluteFile();
    }

    public static File getFile(String file) {
        if (file == null) {
            throw new IllegalArgumentException();
        }

        return getFile(new File(file));
    }

    public static File getFile(File file) {
        if (file == null) {
            throw new IllegalArgumentException();
        }

        // Checked before isFile so that a missing path gets its own message.
        if (!file.exists()) {
            throw new IllegalArgumentException(file + " does not exist");
        }

        if (!file.isFile()) {
            throw new IllegalArgumentException(file + " is not a file");
        }

        return file.getAbsoluteFile();
    }

    /**
     * Each element must exist as a file or a directory; the result holds their absolute forms in
     * the same order.
     */
    public static File[] getFiles(String... files) {
        if (files == null) {
            throw new IllegalArgumentException();
        }

        File[] result = new File[files.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = getFileOrDir(files[i]);
        }
        return result;
    }

    public static File[] getFiles(File... files) {
        if (files == null) {
            throw new IllegalArgumentException();
        }

        // Only validates: the array is returned as passed, not converted to absolute paths.
        for (File file : files) {
            getFileOrDir(file);
        }
        return files;
    }

    private static File getFileOrDir(String file) {
        if (file == null) {
            throw new IllegalArgumentException();
        }

        return getFileOrDir(new File(file));
    }

    private static File getFileOrDir(File file) {
        if (file == null) {
            throw new IllegalArgumentException();
        }

        if (!file.exists()) {
            throw new IllegalArgumentException(file + " does not exist");
        }

        // A path that exists but is neither a regular file nor a directory is rejected.
        if (!file.isFile() && !file.isDirectory()) {
            throw new IllegalArgumentException(file + " is not a file or a directory");
        }

        return file.getAbsoluteFile();
    }

    /**
     * Adds file and, for a directory, everything beneath it, depth first. When
     * expandHiddenDirectories is false, any hidden entry is skipped together with its subtree,
     * whether it is a file or a directory, including a top-level input.
     */
    private static void expand(Set<File> results, File file, boolean expandHiddenDirectories) {
        if (expandHiddenDirectories || !file.isHidden()) {
            // add returns false for a path already collected, so a directory reached twice is
            // walked only once.
            if (results.add(file) && file.isDirectory()) {
                String[] children = file.list();
                // list returns null when the path is not a readable directory, so such an entry is
                // kept but not descended into.
                if (children != null) {
                    for (String child : children) {
                        // Children are built from the parent's path, so relative inputs give
                        // relative results.
                        expand(results, new File(file, child), expandHiddenDirectories);
                    }
                }
            }
        }
    }

    private static File[] expandDirectories(boolean expandHiddenDirectories, File[] files) {
        if (files == null) {
            throw new IllegalArgumentException();
        }

        // The HashSet drops duplicates across inputs but leaves output order unspecified;
        // duplicates are judged by File.equals on the path, so one file reached through two
        // spellings appears twice.
        Set<File> result = new HashSet<File>();
        for (File file : files) {
            expand(result, file, expandHiddenDirectories);
        }

        return result.toArray(new File[result.size()]);
    }

    /**
     * The result holds the input paths themselves as well as their descendants.
     */
    public static File[] expandDirectories(File[] files) {
        return expandDirectories(true, files);
    }

    public static File[] expandVisibleDirectories(File[] files) {
        return expandDirectories(false, files);
    }

    public static File newFile(File dir, String leaf, boolean overwrite) {
        if (dir == null || leaf == null) {
            throw new IllegalArgumentException();
        }

        return newFile(new File(dir, leaf), overwrite);
    }

    public static File newFile(File file, boolean overwrite) {
        if (file == null) {
            throw new IllegalArgumentException();
        }

        // With overwrite true an existing file is left as it is, because createNewFile then
        // returns false without truncating its content.
        if (!overwrite && file.exists()) {
            throw new IllegalArgumentException(file + " already existed");
        }

        final File parent = file.getParentFile();

        if (parent != null && !parent.exists()) {
            // Creates missing parents; if that fails, createNewFile throws and the error is
            // wrapped below.
            parent.mkdirs();
        }

        try {
            file.createNewFile();
        } catch (Throwable t) {
            // Any failure, such as IOException or SecurityException, becomes an
            // IllegalArgumentException with the cause attached.
            throw new IllegalArgumentException(file + " could not be created", t);
        }
        return file.getAbsoluteFile();
    }
    
    /**
     * Tests to see if the first array contains every element of the second array.
     * If the second array is empty, returns true.
     */
    public static boolean intersect(File[] first, File[] second) {
        // Equality is File.equals on the abstract path, so relative and absolute names for the
        // same file do not match.
        List<File> firstList = Arrays.asList(first);
        List<File> secondList = Arrays.asList(second);

        return firstList.containsAll(secondList);
    }

    /**
     * Removes any File in first that's also in second.
     * 
     * (example: first=Jazz, Classical, Pop. second=Jazz, Classical
     * first-second= Pop)
     */
    public static File[] difference(File[] first, File[] second) {
        // Copied into an ArrayList because the list from Arrays.asList is fixed size and cannot
        // remove elements.
        List<File> firstList = new ArrayList<File>(Arrays.asList(first));
        List<File> secondList = Arrays.asList(second);

        // Removes every occurrence in first of any element of second, keeping the remaining
        // elements in their order.
        firstList.removeAll(secondList);
        File[] result = firstList.toArray(new File[firstList.size()]);

        return result;

    }

    /**
     * 
     * @param dir to list files
     * @return File[]
     */
    public static File[] getFileFromDir(File dir) {
        if (dir == null){
            throw new IllegalArgumentException();
        }
        
        dir = getDirectory(dir);
        // Lists direct children only, files and subdirectories alike, in no guaranteed order; the
        // paths are absolute because dir was made absolute.
        File[] files = dir.listFiles();
        return files;
    }

    /**
     * 
     * @param dir to list files
     * @return File[]
     */

    public static File[] getFileFromDir(String dir) {
        if (dir == null){
            throw new IllegalArgumentException();
        }
        
        return getFileFromDir(new File(dir));
    }
    
    /**
     * Removes everything in files that is not a normal file.  Returns a pared down array of just actual files.
     */
    public static File[] filesOnly(File[] files){
        List<File> filtered = new ArrayList<File>();
        for (int i=0; i<files.length; i++){
            // isFile is false for directories and for paths that no longer exist, so both are
            // dropped.
            if (files[i].isFile()){
                filtered.add(files[i]);
            }
        }
        
        return filtered.toArray(new File[filtered.size()]);
    }
    
    /**
     * Copies a file from one spot to another. Allows for overwrite on destination.
     * 
     * @param from Source file
     * @param to Destination file
     * @param overwrite Allow overwrite of destination file or not.
     *
     * @throws IOException
     *
     */
    public static void copy(File from, File to, boolean overwrite) throws IOException {
        FileChannel in = null;
        FileChannel out = null;

        try {
            in = new FileInputStream(from).getChannel();
            if (in == null) {
                throw new IOException("Unable to open file for read: " + in);
            }

            // The source is opened first, so a missing source fails with FileNotFoundException
            // before the destination is created; newFile then rejects an existing destination
            // unless overwrite is set.
            File file = newFile(to, overwrite);
            // Opening the output stream truncates an existing destination, so an overwrite leaves
            // an exact copy rather than old bytes beyond the new length.
            out = new FileOutputStream(file).getChannel();
            if (out == null) {
                throw new IOException("Unable to open file for write: " + out);
            }

            long size = in.size();
            // Maps the whole source read-only and writes it with a single call.
            MappedByteBuffer buf = in.map(FileChannel.MapMode.READ_ONLY, 0, size);
            if (buf == null) {
                throw new IOException("Unable to map files: " + from + " to " + file);
            }
            out.write(buf);
        } finally {
            // Close failures are ignored so they cannot hide an exception thrown in the try block.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
