package com.amazon.cloud9.bifrost.auth;

import com.amazon.cloud9.authtools.AuthenticationManager;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.util.ArrayList;

/**
 * Holds the Cognito credentials provider and the client providers that observe changes in
 * authentication status, so that they can regenerate their provided clients appropriately.
 */
public final class CredentialsHandler {

    /**
     * Every element is cast to ClientFactory$ClientProvider$1 by both listeners, so adding any
     * other type fails when a notification arrives.
     */
    public final ArrayList observers = new ArrayList();

    public static final Regions region = Regions.US_EAST_1;
    public AuthenticationManager authenticationManager;
    /**
     * Null until a successful credential result is stored.
     */
    public CognitoCredentialsProvider credentialProvider;

    public static final CredentialsHandler instance;

    static {
        instance = new CredentialsHandler();
    }
}
