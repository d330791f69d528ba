// Stand-in for the launcher's content service client (CMS), a device service that is not rebuilt:
// a failed exchange with the service.
package com.amazon.kindle.cms.api;

public class CommunicationException extends Exception {
    public enum Code {
        NoConnection
    }

    private final Code mCode;

    public CommunicationException(Code code) {
        super(code.name());
        mCode = code;
    }

    public Code getCode() {
        return mCode;
    }
}
