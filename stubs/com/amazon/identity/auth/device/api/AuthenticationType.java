// Stand-in for the device sign-in service's (MAP) request authentication kinds; not rebuilt.
package com.amazon.identity.auth.device.api;

public enum AuthenticationType {
    ADPAuthenticator,
    OAuth
}
