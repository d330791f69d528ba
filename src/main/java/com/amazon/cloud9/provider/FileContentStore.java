/*
 * Deletes an app-private file named by a content URI: delete maps the URI to a file name through
 * BrowserProvider, resolves that name in the context's files directory, and reports how many files
 * went away.
 */
package com.amazon.cloud9.provider;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileContentStore extends AbstractContentStore {
    
    private static final Logger log = LoggerFactory.getLogger(FileContentStore.class);

    private Context context;

    /**
     * Creates a new content store for files.
     * 
     * @param context Context used to resolve file paths
     */
    public FileContentStore(final Context context) {
        super();
        this.context = context;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // Result is 1 if the file was deleted and 0 if it did not exist, could not be removed or
        // the URI could not be mapped to a path; the selection arguments are never read.
        int numFilesDeleted = 0;
        try {
            String fileName = BrowserProvider.constructFilePathFromUri(uri);
            log.debug("Looking for file " + fileName);
            File file = context.getFileStreamPath(fileName);
            if (file.delete()) {
                numFilesDeleted++;
            }
        } catch (FileNotFoundException e) {
            log.warn(e.getMessage());
        }

        return numFilesDeleted;
    }

}
