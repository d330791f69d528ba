package com.amazon.cloud9.bnr;

import android.app.backup.BackupDataOutput;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class that operates on the backup server data. This class provides a nicer interface
 * for the backup agent to operate on the backup server data.
 */
public class BackupServer {
    private static final Logger log = LoggerFactory.getLogger(BackupServer.class);
    private final BackupDataOutput output;

    /**
     * Ctor.
     *
     * @param output the backup server data source
     */
    public BackupServer(final BackupDataOutput output) {
        this.output = output;
    }

    /**
     * Stores the byteOut data onto the backup server under the key. If the key already
     * exists, the data associated with it will be the argument data.
     *
     * @param key the key
     * @param data the data
     * @return true if successful; false otherwise
     */
    public boolean store(final String key, final byte[] data) {
        boolean success;
        try {
            // The header carries the exact payload size, so the data write must send all
            // data.length bytes.
            output.writeEntityHeader(key, data.length);
            output.writeEntityData(data, data.length);
            success = true;
        } catch (IOException e) {
            // A failed write is logged and reported as false; the caller decides whether to record
            // the key.
            log.warn("store - failed to store backup data on server; error:" + e.toString()
                + ", key: " + key);
            success = false;
        }
        return success;
    }

    /**
     * Delete the data from the backup server.
     *
     * @param key the key to delete
     * @return true if successful; false otherwise
     */
    public boolean delete(final String key) {
        boolean success;
        try {
            // A size of -1 in the entity header tells the backup transport to delete this key; no
            // data follows it.
            output.writeEntityHeader(key, -1);
            success = true;
        } catch (IOException e) {
            log.warn("delete - failed to delete backup data from server; "
                + "error: " + e.toString() + ", key: " + key);
            success = false;
        }
        return success;
    }
}
