package com.amazon.singlesignon;

public class CognitoCredentialsManagerFactory {
}
