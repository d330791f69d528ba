// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.awsauth;

public class AwsCredentialsBridge {
    public static com.amazon.singlesignon.CognitoCredentialsManagerFactory sAwsCredentialsManagerFactory;

    public static void setAwsCredentialsManagerFactory(com.amazon.singlesignon.CognitoCredentialsManagerFactory factory) {
        sAwsCredentialsManagerFactory = factory;
    }
}
