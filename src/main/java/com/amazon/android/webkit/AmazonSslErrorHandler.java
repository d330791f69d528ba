package com.amazon.android.webkit;

/**
 * Abstract class that is used to pass information to the OnReceiveCallback to proceed or cancel the
 * SSL security error. Meant to be implemented by the calling application with additional security policy
 * based on information received from impacted method implementations.
 *
 * Implementation details may not be exposed. Proceed/Cancel methods exposed instead receive security decisions
 * made by user.
 */

public abstract class AmazonSslErrorHandler {
    /**
     * Api for communicating to webkit that the ssl given this call back to be correct
     */
    public void proceed() {
    }

    /**
     * Api for communicating to webkit that the ssl given to this call back should be aborted
     */
    public void cancel() {
    }
}
