// Stand-in for the device sign-in service's (MAP) sign-in screens; not rebuilt.
package com.amazon.identity.auth.device.api;

public enum SigninOption {
    MyAccountSignin
}
