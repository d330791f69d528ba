// Stand-in for the cloud SDK (not rebuilt): a call that the cloud service refused.
package com.amazonaws;

public class AmazonServiceException extends AmazonClientException {
    private final String mErrorCode;

    public AmazonServiceException(String errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
