/*
 * Holds two permission name strings inside a nested permission class, the same shape Android uses
 * for Manifest permission constants.
 */
package com.amazon.cloud9;

public final class Manifest {
    public static final class permission {
        public static final String CMS_CALLBACK_ACCESS =
                "com.amazon.kindle.cms.CMS_CALLBACK_ACCESS";

        public static final String DEBUG = "com.amazon.slate.permission.DEBUG";
    }
}
