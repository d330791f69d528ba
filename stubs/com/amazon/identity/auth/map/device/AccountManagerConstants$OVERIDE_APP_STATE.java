// Stand-in for the sign-in SDK's forced service stage (a sign-in service, not rebuilt), written
// under the binary name that the callers import.
package com.amazon.identity.auth.map.device;

public enum AccountManagerConstants$OVERIDE_APP_STATE {
    NO_FORCE,
    FORCE_PROD,
    FORCE_PRE_PROD,
    FORCE_DEVO
}
