// Stand-in for the Chromium engine's com.amazon.identity.auth.device.api.MAPError$CommonError (not in this tree): a plain stand-in with the members the code calls.
package com.amazon.identity.auth.device.api;

public class MAPError$CommonError {
    public static com.amazon.identity.auth.device.api.MAPError$CommonError INTERNAL_ERROR;
}
