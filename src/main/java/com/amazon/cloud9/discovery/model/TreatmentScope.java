package com.amazon.cloud9.discovery.model;

/**
 * The scope of a treatment: CLIENT, SERVER or CLIENT_SERVER.
 */
public class TreatmentScope {
    /**
     * Holds constants only. The constructor throws, so no instance is ever created, even through
     * reflection.
     */
    private TreatmentScope() { throw new UnsupportedOperationException(); }
    
    /**
     * The treatment applies to the CLIENT side.
     */
    public static final String CLIENT = "CLIENT";
    
    /**
     * The treatment applies to the SERVER side.
     */
    public static final String SERVER = "SERVER";
    
    /**
     * The treatment applies to both the CLIENT and the SERVER side.
     */
    public static final String CLIENT_SERVER = "CLIENT_SERVER";
    
    /**
     * An array of all valid enumeration values.
     */
    private static final String[] values = {"CLIENT", "SERVER", "CLIENT_SERVER"};
    
    /**
     * Get an array of all valid enumeration values.
     */
    public static String[] values() { return values; }
}
