// Stand-in for the device's rich clipboard SDK (com.amazon.clipboard): the device's clipboard service,
// got as system service "amzClipboard"; this device has none, so no instance is ever handed out.
package com.amazon.clipboard;

import java.io.IOException;

public abstract class AmazonClipboardManager {
    public abstract void copyToClipboard(AmazonClipBuilder clip) throws IOException;
}
