package com.amazon.cloud9.instantshare.common.security;

public class JPAKEException extends java.lang.Exception {
    public JPAKEException() {}
    public JPAKEException(java.lang.String a0) {}
}
