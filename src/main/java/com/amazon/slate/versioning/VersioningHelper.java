package com.amazon.slate.versioning;

public class VersioningHelper {
    public static java.lang.Object getOwnPackageInfo(com.amazon.slate.SlateActivity a0) {return null;}
}
