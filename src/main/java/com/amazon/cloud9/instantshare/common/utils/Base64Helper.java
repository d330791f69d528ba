package com.amazon.cloud9.instantshare.common.utils;

public class Base64Helper {
}
