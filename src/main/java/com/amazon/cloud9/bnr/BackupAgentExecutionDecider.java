package com.amazon.cloud9.bnr;

/**
 * Interface for disabling the backup on the basis of Settings.
 */
public interface BackupAgentExecutionDecider {
    /**
     * Returns true when the backup agent should run; false skips the backup.
     */
    boolean shouldExecute();
}
