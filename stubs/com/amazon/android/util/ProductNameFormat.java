/*
 * Stand-in for the device product name formatter: puts the device's product name, in the asked
 * form, into a string resource that has a %s for it.
 */
package com.amazon.android.util;

import android.content.res.Resources;
import android.os.Build;

public class ProductNameFormat {

    public enum Type {
        SHORT
    }

    private ProductNameFormat() {
    }

    public static String format(final Resources resources, final int resId, final Type type) {
        return resources.getString(resId, Build.MODEL);
    }
}
