// Stand-in for the device registration service's client library (not rebuilt): the software
// versions that a device reports when it registers.
package com.AmazonDevice.Common;

import android.os.Build;

public class SoftwareVersions {
    public String getSoftwareVersion() {
        return Build.VERSION.INCREMENTAL;
    }
}
