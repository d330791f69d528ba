package com.amazon.awsauth;

/**
 * Hands the engine's native side the factory of Cognito credentials managers, with which it signs its
 * requests to AWS; the browser sets it at its start, and AWS sign-in counts as set up once it has.
 */
public class AwsCredentialsBridge {
    public static com.amazon.singlesignon.CognitoCredentialsManagerFactory sAwsCredentialsManagerFactory;

    public static void setAwsCredentialsManagerFactory(com.amazon.singlesignon.CognitoCredentialsManagerFactory factory) {
        sAwsCredentialsManagerFactory = factory;
    }
}
