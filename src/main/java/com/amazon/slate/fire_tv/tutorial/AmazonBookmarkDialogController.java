/*
 * Holds one public, mutable reference to an AmazonBookmarkDialog and nothing else.
 */
package com.amazon.slate.fire_tv.tutorial;

public final class AmazonBookmarkDialogController {
    public AmazonBookmarkDialog mAmazonBookmarkDialog;
}
