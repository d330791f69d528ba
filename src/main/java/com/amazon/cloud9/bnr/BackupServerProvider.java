package com.amazon.cloud9.bnr;

import android.app.backup.BackupDataOutput;

/**
 * Provides backup server instances.
 */
public class BackupServerProvider {

    /**
     * @return A backup server
     */
    public BackupServer get(BackupDataOutput data) {
        // Each call wraps the given output in a new server, and nothing is kept between backups.
        return new BackupServer(data);
    }

}
