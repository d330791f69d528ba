package amazon.speech.simclient.common;

import java.util.HashMap;

public final class SimClient {
    /**
     * This is a raw HashMap, so its key and value types are not checked.
     */
    public final HashMap mRegisteredClients = new HashMap();

    /**
     * Signals that the service is not available.
     */
    public abstract static class ServiceNotAvailableException extends Exception {
    }
}
