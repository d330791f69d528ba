package com.amazon.cloud9.instantshare.common.security;

public class JPAKEException {
}
