/*
 * Wraps native storage of saved site logins and HTTP authentication credentials: clearing them,
 * asking whether any exist, storing one per host and realm, and looking one up as a username and
 * password pair.
 */
package com.amazon.android.chromium.content_extension;

import org.chromium.base.JNINamespace;

/*
 * Password data manager
 */
@JNINamespace("iron")
public class PasswordDataManager {

    public void clearUsernamePassword() {
        nativeClearUsernamePassword();
    }

    public boolean hasUsernamePassword() {
        return nativeHasUsernamePassword();
    }

    public void clearHttpAuthUsernamePassword() {
        nativeClearHttpAuthUsernamePassword();
    }

    public boolean hasHttpAuthUsernamePassword() {
        return nativeHasHttpAuthUsernamePassword();
    }

    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        nativeSetHttpAuthUsernamePassword(host, realm, username, password);
    }

    /**
     * Normalises the native result: fewer than two elements becomes null, and an empty username or
     * password becomes null, so {"", "pw"} comes back as {null, "pw"} and a one-element array as
     * null.
     */
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        String[] usernamePassword = nativeGetHttpAuthUsernamePassword(host, realm);
        if (usernamePassword != null) {
            if (usernamePassword.length < 2) {
                // need a pair, otherwise treat this as if nothing were found
                usernamePassword = null;
            } else {
                // empty strings are reported as null
                if ("".equals(usernamePassword[0])) {
                    usernamePassword[0] = null;
                }
                if ("".equals(usernamePassword[1])) {
                    usernamePassword[1] = null;
                }
            }
        }
        // The returned array is the one native code produced, edited in place; a null from native
        // code and any elements past the second pass through unchanged.
        return usernamePassword;
    }

    private native void nativeClearUsernamePassword();
    private native boolean nativeHasUsernamePassword();

    private native void nativeClearHttpAuthUsernamePassword();
    private native boolean nativeHasHttpAuthUsernamePassword();
    private native void nativeSetHttpAuthUsernamePassword(String host, String realm,
            String username, String password);
    private native String[] nativeGetHttpAuthUsernamePassword(String host, String realm);
}
