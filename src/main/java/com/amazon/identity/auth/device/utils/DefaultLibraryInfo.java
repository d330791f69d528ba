package com.amazon.identity.auth.device.utils;

import com.amazon.identity.auth.map.device.AccountManagerConstants$OVERIDE_APP_STATE;
import com.amazon.identity.auth.map.device.utils.MAPLog;

/**
 * Holds one process-wide app state override, starting at NO_FORCE, and reports whether it counts
 * as production; the three methods synchronize on the class.
 */
public abstract class DefaultLibraryInfo {
    public static AccountManagerConstants$OVERIDE_APP_STATE eState;

    static {
        DefaultLibraryInfo.eState = AccountManagerConstants$OVERIDE_APP_STATE.NO_FORCE;
    }

    public static synchronized boolean isProd() {
        // True for FORCE_PROD and for the default NO_FORCE, so only another override value makes
        // this false.
        return DefaultLibraryInfo.eState == AccountManagerConstants$OVERIDE_APP_STATE.FORCE_PROD
                || DefaultLibraryInfo.eState == AccountManagerConstants$OVERIDE_APP_STATE.NO_FORCE;
    }

    public static synchronized AccountManagerConstants$OVERIDE_APP_STATE getOverrideLibraryState() {
        return DefaultLibraryInfo.eState;
    }

    /**
     * Replaces the state and logs the new value; a null argument is stored as given, which makes
     * isProd return false.
     */
    public static synchronized void setOverrideAppState(
            final AccountManagerConstants$OVERIDE_APP_STATE overide_APP_STATE) {
        DefaultLibraryInfo.eState = overide_APP_STATE;
        MAPLog.i(DefaultLibraryInfo.class.getName(), "App State overwritten : "
                + DefaultLibraryInfo.eState);
    }
}
