/*
 * Keeps three browsing preferences in Java fields and pushes them to a native preferences object
 * created for one web contents: saving form data, saving passwords and Do Not Track. Each setter
 * changes its field under mSettingsLock and, only when the value really changes, syncs all three
 * values to native code. Native calls run only on the UI thread. A setter called on another thread
 * posts a SYNC message to a UI-thread Handler and waits on the lock until the handler clears the
 * pending flag. Once native code reports its destruction, the handle becomes 0 and syncing does
 * nothing.
 */
package com.amazon.android.chromium.content_extension;

import android.os.Handler;
import android.os.Message;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;
import org.chromium.base.ThreadUtils;

@JNINamespace("iron")
public class ChromePreferences {
    /**
     * The only message code the handler acts on; any other code is ignored.
     */
    private static final int SYNC = 0;

    /**
     * storage for the preferences / settings
     */
    // GuardedBy(mSettingsLock), but need explicit synchronization for writing
    private boolean mSaveFormData = true;
    private boolean mSavePassword = true;
    private boolean mDoNotTrack = false;

    private final Handler mHandler;
    private final Object mSettingsLock = new Object();
    /**
     * True while a SYNC message is queued. The handler clears it and wakes every thread waiting on
     * mSettingsLock.
     */
    private boolean mIsSyncMessagePending = false;
    /**
     * A value of 0 means there is no native object to call, and syncToNativeOnUiThread checks for
     * it.
     */
    private long mNativeChromePreferences;

    private final boolean mIsIncognito;

    public ChromePreferences(long nativeWebContents) {
        // The constructor calls native code directly, so it must run on the UI thread.
        ThreadUtils.assertOnUiThread();

        mNativeChromePreferences = nativeInitChromePreferences(nativeWebContents);
        if (mNativeChromePreferences == 0) {
            throw new IllegalStateException("Failed to initialize native prefernces");
        }

        mIsIncognito = WebContentsFactory.isWebContentsIncognito(nativeWebContents);
        // In incognito, form data saving starts off, and setSaveFormData keeps it off.
        mSaveFormData = !mIsIncognito;

        mHandler = new Handler(ThreadUtils.getUiThreadLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SYNC:
                        // The waiting thread gave up the lock inside wait(), so the handler can
                        // take it here. That thread stays blocked until the sync and the flag
                        // reset are done.
                        synchronized (mSettingsLock) {
                            syncToNativeOnUiThread();
                            mIsSyncMessagePending = false;
                            mSettingsLock.notifyAll();
                        }
                        break;
                }
            }
        };

        // Pushes the starting values so that the native state matches the fields from the
        // beginning.
        syncToNativeOnUiThread();
    }

    @CalledByNative
    private void onNativeDestroyed(long nativeChromePreferences) {
        assert (mNativeChromePreferences == nativeChromePreferences);
        mNativeChromePreferences = 0;
    }

    // Synchronised - must acquire mSettingsLock before calling
    private void syncSettingsLocked() {
        assert (Thread.holdsLock(mSettingsLock));
        // On the UI thread, native code can be called directly. Posting a message and waiting here
        // would block the very thread that has to handle that message.
        if (ThreadUtils.runningOnUiThread()) {
            syncToNativeOnUiThread();
        } else {
            // If a sync is already queued, it will read the latest field values when it runs, so
            // this call returns without waiting.
            if (!mIsSyncMessagePending) {
                mIsSyncMessagePending = true;
                mHandler.sendMessage(Message.obtain(null, SYNC));

                // The loop guards against spurious wakeups. On interrupt it stops waiting and
                // restores the interrupt flag, so the sync may not have run yet when this returns.
                try {
                    while (mIsSyncMessagePending) mSettingsLock.wait();
                } catch (InterruptedException ie) {
                    // just stop waiting, should not happen but let's not hang
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private void syncToNativeOnUiThread() {
        if (mNativeChromePreferences != 0) {
            // All three values are sent on every sync, not just the one that changed.
            nativeSetAutofillEnabled(mNativeChromePreferences, mSaveFormData);
            nativeSetPasswordManagerEnabled(mNativeChromePreferences, mSavePassword);
            nativeSetDoNotTrackEnabled(mNativeChromePreferences, mDoNotTrack);
        }
    }

    /**
     * Return true if the Web browser should save form data
     */
    public boolean getSaveFormData() {
        synchronized (mSettingsLock) {
            return mSaveFormData;
        }
    }

    /**
     * Set whether an web browser can save form data
     */
    public void setSaveFormData(boolean save) {
        // On Incognito, Save Form data is always false
        boolean newValue = save && !mIsIncognito;
        synchronized (mSettingsLock) {
            // A call that sets the same value again causes no native sync.
            if (mSaveFormData != newValue) {
                mSaveFormData = newValue;
                syncSettingsLocked();
            }
        }
    }

    /**
     * Return true if the Web browser should save password data
     */
    public boolean getSavePassword() {
        synchronized (mSettingsLock) {
            return mSavePassword;
        }
    }

    /**
     * Set whether an web browser can save password data
     */
    public void setSavePassword(boolean save) {
        synchronized (mSettingsLock) {
            if (mSavePassword != save) {
                mSavePassword = save;
                syncSettingsLocked();
            }
        }
    }

    /**
     * Return true if Do Not Track is enabled
     */
    public boolean getDoNotTrackEnabled() {
        synchronized (mSettingsLock) {
            return mDoNotTrack;
        }
    }

    /**
     * Set the Do Not Track preference with the given value.
     */
    public void setDoNotTrackEnabled(boolean enableDoNotTrack) {
        synchronized (mSettingsLock) {
            if (mDoNotTrack != enableDoNotTrack) {
                mDoNotTrack = enableDoNotTrack;
                syncSettingsLocked();
            }
        }
    }

    private native long nativeInitChromePreferences(long nativeWebContents);

    private native void nativeSetAutofillEnabled(long nativeChromePreferences, boolean enabled);

    private native void nativeSetPasswordManagerEnabled(long nativeChromePreferences,
                                                        boolean enabled);

    private native void nativeSetDoNotTrackEnabled(long nativeChromePreferences,
                                                        boolean enabled);
}
