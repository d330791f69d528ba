/*
 * Checked exception, with a message and an optional cause, for a backup entity that cannot be
 * recognized.
 */
package com.amazon.cloud9.bnr;

public class UnrecognizedBackupEntityException extends Exception {

    private static final long serialVersionUID = -1711696573240172688L;

    public UnrecognizedBackupEntityException(String message) {
        super(message);
    }

    public UnrecognizedBackupEntityException(String message, Exception e) {
        super(message, e);
    }
}
