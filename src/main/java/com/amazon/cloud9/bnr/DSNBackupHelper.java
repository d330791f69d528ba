/*
 * Backs up a hash of the device serial number as one entity, and on restore writes the restored
 * hash into a private SharedPreferences file. The public constructor builds a Callable that looks
 * up and hashes the serial number, so the lookup happens only when performBackup runs. The test
 * constructor accepts both the preferences and the Callable. No state is kept between calls.
 */
package com.amazon.cloud9.bnr;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import com.amazon.identity.auth.device.api.DeviceDataStore;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handle backing up the Device Serial Number to cloud storage.
 */
public class DSNBackupHelper implements BackupHelper {

    private static final Logger log = LoggerFactory.getLogger(DSNBackupHelper.class);

    /**
     * Returns the already hashed serial number, or null when none was found. It is called once per
     * performBackup.
     */
    private final Callable<String> callable;
    private final SharedPreferences sharedPrefs;

    /**
     * Entity key used in the backup data. Its text equals DSN_PREFS_KEY, but DSN_PREFS_KEY names
     * the SharedPreferences entry written on restore.
     */
    @VisibleForTesting
    static final String DSN_BACKUP_SERVER_KEY = "device_serial_number";
    @VisibleForTesting
    static final String DSN_PREFS_KEY = "device_serial_number";
    @VisibleForTesting
    static final Charset UTF_8_CHARSET = Charsets.UTF_8;

    public DSNBackupHelper(final Context context) {
        this(context.getSharedPreferences("com.amazon.cloud9.sync", Context.MODE_PRIVATE), new Callable<String>() {
            @Override
            public String call() throws Exception {

                // The MD5 digest is 16 bytes, and Hex.encodeHex turns it into 32 lowercase hex
                // characters, so the stored value has the same length for every serial number.
                final String plainDSN = DeviceDataStore.getInstance(context).getValue("Device Serial Number");

                /* we do not store the actual value in the backup server */
                return (plainDSN == null) ? null : new String(Hex.encodeHex(DigestUtils.md5(plainDSN)));
            }
        });
    }

    /* For tests */
    @VisibleForTesting
    DSNBackupHelper(SharedPreferences sharedPrefs, Callable<String> callable) {
        this.sharedPrefs = sharedPrefs;
        this.callable = callable;
    }

    @Override
    public void performBackup(ParcelFileDescriptor oldState,
            BackupDataOutput data, ParcelFileDescriptor newState) {
        log.info("Performing backup on device serial number.");

        /* retrieve DSN */
        final String hashedDSN;
        // Any exception from the Callable ends the backup with nothing written.
        try {
            hashedDSN = callable.call();
        } catch (final Exception e) {
            log.error("Unable to fetch device serial number", e);
            return;
        }

        /* check if DSN is valid */
        if (hashedDSN == null) {
            log.error("device serial number was null");
            return;
        }

        log.info("Found device serial number " + hashedDSN);
        final BackupServer backupServer = getBackupServer(data);
        // Hex text is ASCII, so UTF-8 gives one byte per character: 32 bytes, which is the length
        // logged below.
        final byte [] dsnData = hashedDSN.getBytes(UTF_8_CHARSET);
        backupServer.store(DSN_BACKUP_SERVER_KEY, dsnData);
        log.info("DSN backup taken: " + dsnData.length + " bytes");
    }

    @Override
    public void restoreEntity(BackupDataInputStream data) {
        // Only the entity written by performBackup is handled; any other key is logged and
        // skipped.
        if (!data.getKey().equals(DSN_BACKUP_SERVER_KEY)) {
            log.info("Unidentified key: " + data.getKey());
            return;
        }

        /* read from backup server */
        final byte[] dataBytes = new byte[data.size()];
        try {
            // The buffer is sized from size() and must be filled by one read. A short read throws
            // IllegalStateException, and an IOException is logged; either way nothing is saved. On
            // success the bytes are decoded as UTF-8 and saved with commit, which writes
            // synchronously.
            if (data.read(dataBytes, 0, data.size()) != data.size()) {
                throw new IllegalStateException("Number of bytes read are not as expected");
            }
        } catch (IOException e) {
            log.error("Failed to read backed up data during restore. Header: " + data.getKey(), e);
            return;
        }

        /* parse DSN */
        final String hashedDSN = new String(dataBytes, UTF_8_CHARSET);

        /* save serial number to shared prefs */
        sharedPrefs.edit().putString(DSN_PREFS_KEY, hashedDSN).commit();
    }

    @Override
    public void writeNewStateDescription(ParcelFileDescriptor newState) {
        // performBackup never reads oldState and nothing is written to newState, so each backup
        // pass stores the hash again.
        log.info("NoOp: write new state descriptor called. We ignore this call");
    }

    /**
     * Gets the BackupServer associated with the given BackupDataOutput.
     */
    @VisibleForTesting
    BackupServer getBackupServer(BackupDataOutput data) {
        // Wraps the given output in a new BackupServer on every call; performBackup sends its one
        // store through it.
        return new BackupServer(data);
    }
}
