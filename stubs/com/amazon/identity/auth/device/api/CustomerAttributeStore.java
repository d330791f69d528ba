// Stand-in for the device sign-in service's (MAP) customer attributes; not rebuilt. An attribute
// is the value that the registered account was given under its key (see MAPAccountManager).
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class CustomerAttributeStore {
    public static final String KEY_VALUE = "value_key";
    public static final String KEY_ERROR_CODE = "error_code_key";
    public static final String KEY_ERROR_MESSAGE = "error_message_key";

    private static final CustomerAttributeStore INSTANCE = new CustomerAttributeStore();

    public static CustomerAttributeStore getInstance(Context context) {
        return INSTANCE;
    }

    public static String getValueOrAttributeDefault(Bundle result) {
        return result == null ? null : result.getString(KEY_VALUE);
    }

    public void getAttribute(String directedId, String key, Callback callback) {
        MAPAccountManager.answer(directedId, key, callback);
    }

    /** The attribute as a result bundle, without waiting; the bundle is empty when there is none. */
    public Bundle peekAttribute(String directedId, String key) {
        final Bundle result = new Bundle();
        final String value = MAPAccountManager.value(directedId, key);
        if (value != null) {
            result.putString(KEY_VALUE, value);
        }
        return result;
    }
}
