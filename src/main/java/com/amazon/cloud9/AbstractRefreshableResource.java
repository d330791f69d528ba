package com.amazon.cloud9;

import android.content.Context;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A data source initialized from a resource file, but that can also be updated with
 * later data.  Also saves loaded data to local storage for use on next application restart.
 */
@NonnullByDefault
public abstract class AbstractRefreshableResource<V> {

    protected final Context context;
    protected final String localFileName;

    private static final Logger log = LoggerFactory.getLogger(AbstractRefreshableResource.class);
    /**
     * get() may be called from any thread while setData replaces the value.
     */
    private final AtomicReference<V> lastGoodValue = new AtomicReference<>();
    private final Decoder<V> decoder;

    public AbstractRefreshableResource(Context context, int defaultDataResourceId, String localFileNameSuffix,
            Decoder<V> decoder) throws IOException {
        this.context = context;

        // Prefix the local file name with the application version.
        String applicationVersion = BrowserApplication.fromAndroidContext(context).getVersionName();
        // A cache written by another app version is never found, so the bundled resource is used
        // instead. For example, version "2.1" and suffix "x.json" give "2.1_x.json".
        localFileName = applicationVersion + "_" + localFileNameSuffix;

        this.decoder = decoder;

        // first try to read the file we loaded on a previous run
        try {
            InputStream inputStream = context.openFileInput(localFileName);
            try {
                lastGoodValue.set(decoder.decode(inputStream));
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
            // The cached copy is preferred, so the bundled resource is not read.
            return;
        } catch (FileNotFoundException e) {
            // This is the normal case on a first run or after a version change.
            log.info("Unable to read cached file " + localFileName + ", falling back to resource.");
        } catch (Exception e) {
            // Any other failure, including a decode error, also falls back to the resource.
            log.warn("Error reading cached file " + localFileName + ", falling back to resource.", e);
        }

        // otherwise use default bundle resource
        InputStream inputStream = context.getResources().openRawResource(defaultDataResourceId);
        // If the bundled resource fails to decode, the constructor throws and no instance exists.
        try {
            lastGoodValue.set(decoder.decode(inputStream));
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    public interface Decoder<V> {
        V decode(InputStream blob) throws IOException;
    }

    /**
     * Return the most recently loaded value.
     */
    public V get() {
        return lastGoodValue.get();
    }

    /**
     * If the data is valid, store it as the cached value, and write it to local storage
     * for use on the next run of the application.
     */
    protected void setData(byte[] data) throws IOException {
        // We deliberately allow unchecked exceptions to propagate.
        lastGoodValue.set(decoder.decode(new ByteArrayInputStream(data)));
        // Decoding comes before caching, so data that fails to decode changes neither the value
        // nor the file. If caching fails, the new value is already in use.
        cacheData(data);
    }

    /**
     * Store the provided data as the value of a local file that will be loaded the next time
     * this class is initialized.  The stored file will have an additional ".tmp" extension
     * while it is being written.
     */
    private void cacheData(byte[] data) throws IOException {
        // The file is written under a temporary name and then renamed, so an interrupted write
        // never appears under localFileName.
        String tempFileName = localFileName + ".tmp";
        OutputStream outputStream = context.openFileOutput(tempFileName, Context.MODE_PRIVATE);
        try {
            IOUtils.write(data, outputStream);
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
        if (!context.getFileStreamPath(tempFileName).renameTo(context.getFileStreamPath(localFileName))) {
            throw new IOException("Unable to rename " + tempFileName + " to " + localFileName);
        }
    }
}
