package com.amazon.kindle.cmsold.api;

/**
 * A failed exchange with the CMS: the code tells which side of it failed.
 */
public class CommunicationException extends Exception {

    public enum Code {
        SerializationProblem,
        RemoteException
    }

    public CommunicationException(Code code, Throwable cause) {
        super(code.name(), cause);
    }
}
