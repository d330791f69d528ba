package com.amazon.cloud9.webkit;

import android.os.Parcelable;

/**
 * This class represents the ID used to uniquely identify entries
 * in the bookmark list.
 */
public abstract class AmazonBookmarkId implements Parcelable {
}
