package com.amazon.cloud9;

import android.os.SystemClock;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class Files
{
    private static final Logger log = LoggerFactory.getLogger(Files.class);

    private static final String FILENAME_SEQUENCE_SEPARATOR = "-";

    /**
     * Seeded with uptime. Used only to spread out sequence numbers.
     */
    private static final Random random = new Random(SystemClock.uptimeMillis());

    /**
     * Recursively deletes all files and directories within the
     * given directory, returning true only if all objects could be deleted.
     *
     * @param directory A directory whose contents will be recursively
     * deleted. Must be non-null.
     *
     * @return true if the directory is a directory and we were able to
     * delete all subordinate files and directories.
     */
    public static final boolean deleteDirectoryContents(File directory)
    {
        // Only the contents are removed. The directory itself is kept.
        boolean out;

        if (!directory.isDirectory())
        {
            out = false;
        }
        else
        {
            out = true;
            for (File child : directory.listFiles())
            {
                if (child.isDirectory())
                {
                    // A child directory is emptied first because File.delete removes only empty
                    // directories. The &= keeps trying the remaining children after a failure.
                    out &= deleteDirectoryContents(child);
                }

                out &= child.delete();
            }
        }

        return out;
    }

    public static FileFilter filterForPrefix(final String prefix)
    {
        return new FileFilter()
        {
            @Override
            public boolean accept(File pathname)
            {
                return pathname.getName().startsWith(prefix);
            }
        };
    }

    /**
     * Schedules all files in a given directory to be deleted on exit of the application. Useful to ensure
     * that we don't leave temporary files around forever between executions.
     *
     * @param directory The directory whose contents will be deleted, if it is a directory.
     */
    public static void deleteDirectoryContentsOnExit(File directory)
    {
        // no-op if it isn't a directory.
        if (directory.isDirectory())
        {
            // Only the contents are registered. The directory itself is not scheduled for
            // deletion.
            for (File child : directory.listFiles())
            {
                if (child.isDirectory())
                {
                    deleteDirectoryContentsOnExit(child);
                }
                child.deleteOnExit();
            }
        }
    }

    /**
     * This only checks existence and creates nothing. The name is returned unchanged when it is
     * free.
     */
    public static File makeUniqueFile(File base,String name)
    {
        File downloadFile = new File(base, name);
        if (downloadFile.exists())
        {
            // The split is at the last dot: archive.tar.gz becomes archive.tar-1.gz, and .bashrc
            // becomes -1.bashrc.
            int dotIdx = name.lastIndexOf('.');
            String extension;
            String fileBase;
            if (dotIdx < 0)
            {
                extension = "";
                fileBase = name + FILENAME_SEQUENCE_SEPARATOR;
            }
            else
            {
                extension = name.substring(dotIdx);
                fileBase = name.substring(0, dotIdx) + FILENAME_SEQUENCE_SEPARATOR;
            }

            int sequenceNumber = 1;
            // Nine tries per limit, for limits 1, 10, ..., 10^8: 81 tries in all. With limit 1 the
            // step is always 1, so -1 through -9 are tried first.
            for (int limit = 1; limit < 1000000000; limit *= 10)
            {
                for (int index = 0; index < 9; index++)
                {
                    downloadFile = new File(base, fileBase + sequenceNumber + extension);

                    if (!downloadFile.exists())
                    {
                        return downloadFile;
                    }
                    else
                    {
                        // Potentially incredibly verbose logging, make it debug.
                        log.debug("file with sequence number " + sequenceNumber + " exists");
                    }

                    // The step is random in [1, limit], so numbers spread out as collisions
                    // continue.
                    sequenceNumber += random.nextInt(limit) + 1;
                }
            }

            // We tried a bunch but they were all taken -- give up.
            String uuid = UUID.randomUUID().toString();
            // Reached only after all 81 candidates exist.
            downloadFile = new File(base, fileBase + uuid + extension);
        }
        return downloadFile;
    }

    /**
     * The SHA-256 digest of the file's bytes, as lowercase hexadecimal.
     */
    public static String generateChecksum(File file) throws IOException, NoSuchAlgorithmException
    {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file))
        {
            final byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read >= 0; read = in.read(buffer))
            {
                digest.update(buffer, 0, read);
            }
        }
        final StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest())
        {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Extracts the zip file into the directory. An entry that would land outside the directory
     * stops the extraction, and false is returned.
     */
    public static boolean unzipFile(File zip, File directory) throws IOException
    {
        final String base = directory.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip)))
        {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry())
            {
                final File target = new File(directory, entry.getName());
                if (!target.getCanonicalPath().startsWith(base))
                {
                    log.error("zip entry outside of " + directory + ": " + entry.getName());
                    return false;
                }
                if (entry.isDirectory())
                {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target))
                {
                    final byte[] buffer = new byte[8192];
                    for (int read = in.read(buffer); read >= 0; read = in.read(buffer))
                    {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
        return true;
    }
}
