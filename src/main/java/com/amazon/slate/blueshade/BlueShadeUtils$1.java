/*
 * Forwards each onChange, with its uri unchanged, to an inner NightModeObserver built from the
 * given utils on the same handler.
 */
package com.amazon.slate.blueshade;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/** The night-mode ("moonlight") setting observer: each change is reported by BlueShadeUtils' NightModeObserver. */
public class BlueShadeUtils$1 extends ContentObserver {
    public final ContentObserver mNightModeObserver;

    public BlueShadeUtils$1(BlueShadeUtils utils, Handler handler, ContentResolver contentResolver) {
        super(handler);
        // The inner instance is bound to this utils object, and the wrapper keeps no other
        // reference to it.
        mNightModeObserver = utils.new NightModeObserver(handler, contentResolver);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        mNightModeObserver.onChange(selfChange, uri);
    }
}
