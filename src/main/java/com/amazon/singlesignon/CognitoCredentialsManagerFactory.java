package com.amazon.singlesignon;

/**
 * The factory of Cognito credentials managers that the browser hands the engine's native side at its
 * start (AwsCredentialsBridge); the native side makes its managers from it, nothing on this side asks.
 */
public class CognitoCredentialsManagerFactory {
}
