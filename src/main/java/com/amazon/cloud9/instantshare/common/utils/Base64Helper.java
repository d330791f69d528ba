// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.cloud9.instantshare.common.utils;

public class Base64Helper {
}
