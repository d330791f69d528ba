package com.amazon.slate.browser;

/**
 * The policy under which Bing ptag codes come remotely; one instance, taken from its holder on the
 * first page load.
 */
public class RemotePtagCodeTreatmentPolicy {
    public static RemotePtagCodeTreatmentPolicy sInstance;
}
