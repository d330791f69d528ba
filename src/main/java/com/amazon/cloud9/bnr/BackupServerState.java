package com.amazon.cloud9.bnr;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class reads from the old state and writes to the new state.
 * Right now we have an unordered list of object IDs where each
 * object IDs identifies a single backup object. Whenever we read or
 * write state, this class is used to manage that.
 */
public class BackupServerState {
    private static final Logger log = LoggerFactory.getLogger(BackupServerState.class);
    private ParcelFileDescriptor oldState = null;
    private ParcelFileDescriptor newState = null;
    /**
     * Stays null until an ID is added; until then writeCurrentObjectIds writes nothing and returns
     * false.
     */
    private Set<String> newObjectIds;

    public BackupServerState(final ParcelFileDescriptor oldState, final ParcelFileDescriptor newState) {
        this.oldState = oldState;
        this.newState = newState;
    }

    /**
     * Read the old set of object IDs from where they were previously backed up.
     *
     * @return the set of object IDs read from the last backup
     */
    public Set<String> readOldObjectIds() {
        Set<String> result = new HashSet<String>();
        // With no old state the result is empty, so the caller treats every item as new.
        if (oldState != null) {
            FileInputStream inFile = new FileInputStream(oldState.getFileDescriptor());
            ObjectInputStream inStream = null;
            try {
                inStream = new ObjectInputStream(inFile);
                // Format is an int count followed by that many serialized objects, as written by
                // writeCurrentObjectIds. A count of zero or less reads no entries.
                int hashesToRead = inStream.readInt();
                while (hashesToRead > 0) {
                    String hash = inStream.readObject().toString();
                    result.add(hash);
                    hashesToRead--;
                }
            } catch (IOException e) {
                // Any read failure keeps the IDs read so far; the caller treats the missing ones
                // as new and stores them again.
                log.error("read - " + "IOException caught while reading old backup state; "
                    + "error: " + e.toString());
            } catch (ClassNotFoundException e) {
                log.error("ClassNotFoundException caught while reading old backup state; "
                    + "error: " + e.toString());
            } catch (ClassCastException e) {
                log.error("Unable to deserialize hash from stream; error:" + e.getMessage());
            } finally {
                closeDependentResources(inStream, inFile);
            }
        }
        return result;
    }

    /**
     * Add an object id to the current set of object IDs that are present on the backup server.
     * The current set of object IDs will be written when {@link #writeCurrentObjectIds()} is called.
     * @param objectId the object ID to add
     */
    public void addCurrentObjectId(final String objectId) {
        if (newObjectIds == null) {
            newObjectIds = new HashSet<String>();
        }
        newObjectIds.add(objectId);
    }

    /**
     * Write to the new state with the current set of object IDs.
     *
     * @return if the write operation succeeded.
     */
    public boolean writeCurrentObjectIds() {
        // Returns false without writing if there is no state descriptor or no ID was ever added,
        // so an empty set is never written.
        if (newState != null && newObjectIds != null) {
            boolean result = true;
            FileOutputStream fileOutputStream = new FileOutputStream(newState.getFileDescriptor());
            ObjectOutputStream newStateOutput = null;
            try {
                try {
                    newStateOutput = new ObjectOutputStream(fileOutputStream);
                } catch (IOException e) {
                    log.warn("writeObjectIds - failed to store hash of remote data. "
                        + "Device may now be out of sync with the backup server; error: " +
                        e.toString());
                    return false;
                }
                // The count goes first so readOldObjectIds knows how many objects follow.
                newStateOutput.writeInt(newObjectIds.size());
                for (String hash : newObjectIds) {
                    newStateOutput.writeObject(hash);
                }
            } catch (IOException e) {
                log.warn("writeObjectIds - failed to store hash of remote data. "
                    + "Device may now be out of sync with the backup server; error: " +
                    e.toString());
                result = false;
            } finally {
                closeDependentResources(newStateOutput, fileOutputStream);
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Closes only the first non-null argument and then stops, so callers pass the outer stream
     * before the stream it was built on. A close failure is logged, not thrown.
     */
    private void closeDependentResources(Closeable... closeables) {
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                    break;
                }
            }
        } catch (IOException e) {
            log.error("cascadingClose - failed to close server state resource; error: "
                + e.getMessage());
        }
    }
}
