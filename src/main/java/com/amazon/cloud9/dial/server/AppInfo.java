package com.amazon.cloud9.dial.server;

/**
 * A model object for a DIAL application information
 */
public final class AppInfo {
    public String mName;

    /**
     * State is a raw int with no range check. Both fields are set directly by callers.
     */
    public int mState;
}
