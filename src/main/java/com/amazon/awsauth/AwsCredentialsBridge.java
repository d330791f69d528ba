package com.amazon.awsauth;

public class AwsCredentialsBridge {
    public static com.amazon.singlesignon.CognitoCredentialsManagerFactory sAwsCredentialsManagerFactory;
}
