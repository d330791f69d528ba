// Stand-in for the device's rich clipboard SDK (com.amazon.clipboard): the image types a clip holds.
package com.amazon.clipboard;

public enum AmazonBitmapMimeType {
    MIMETYPE_IMAGE_PNG, MIMETYPE_IMAGE_JPEG
}
