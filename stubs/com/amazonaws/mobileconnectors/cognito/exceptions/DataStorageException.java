// Stand-in for the cloud SDK's sync client (not rebuilt): a sync that could not be completed.
package com.amazonaws.mobileconnectors.cognito.exceptions;

import com.amazonaws.AmazonClientException;

public class DataStorageException extends AmazonClientException {
    public DataStorageException(String message) {
        super(message);
    }
}
