package com.amazon.cloud9.tutorial;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.PopupWindow;

import com.amazon.cloud9.BrowserUiFeatures;
import com.amazon.cloud9.PersistentFlag;
import com.amazon.cloud9.R;
import com.amazon.cloud9.StricterMode;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;

/**
 * Enumerates and provides the mechanisms to show the various popup tutorial messages that can be shown for given
 * features.
 */
public enum PopupTutorial {
    /**
     * Tutorial for the accelerated links feature.
     */
    ACCELERATED_LINKS(-1, R.string.title_bar_prerender_indicator);

    /**
     * The prefix to the persistent flag denoting whether a given tutorial has been viewed by the user.
     */
    private static final String PERSISTENT_FLAG_PREFIX = "POPUP_TUTORIAL_";

    /**
     * The title of the popup.
     */
    private final int titleId;

    /**
     * The message body of the popup.
     */
    private final int messageId;

    /**
     * Whether or not this tutorial has been viewed by the user. Shared flag can only be accessed by a single thread at
     * a time.
     */
    @GuardedBy("this")
    private PersistentFlag hasSeenFlag;

    /**
     * Listens for changes in the dismissal of the popup.
     */
    private final PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        // Clearing the flag lets a later showPopupWindow call open a new popup. Without it the
        // tutorial could never appear again after its first dismissal.
        @Override
        public void onDismiss() {
            isShowing = false;
        }
    };

    /**
     * Whether or not the popup window is showing.
     */
    private boolean isShowing = false;

    /**
     * Create a PopupTutorial with the given message.
     * 
     * @param titleId
     *            The id of the resource for this tutorial's title.
     * @param messageId
     *            The id of the resource for this tutorial's message body.
     */
    PopupTutorial(int titleId, int messageId) {
        this.titleId = titleId;
        this.messageId = messageId;
    }

    /**
     * Shows this tutorial's popup by anchoring the tip at the given view. If a tutorial is already being shown, this
     * does nothing.
     * 
     * @param activity
     *            The current activity.
     * @param anchor
     *            An anchor view on activity's view hierarchy.
     */
    private void showPopupWindow(Activity activity, View anchor) {
        // Happens-before relationships are established via the AsyncTask framework.
        if (!isShowing) {
            // The flag is set before the popup is built, so a second call made before dismissal
            // does nothing.
            isShowing = true;
            TutorialPopupWindow popup = new TutorialPopupWindow(activity, titleId, messageId);
            popup.setOnDismissListener(onDismissListener);
            popup.showPointingAtView(anchor);
        }
    }

    /**
     * Initializes {@link #hasSeenFlag} to a {@link PersistentFlag} which denotes whether this tutorial has been seen
     * before by the user.
     * 
     * @param activity
     *            The current activity.
     * @return Whether the value of {@link #hasSeenFlag} was initialized by this method or not.
     */
    private synchronized boolean initializeHasSeenFlag(Activity activity) {
        // Each enum constant exists once per process, so only the first call creates the flag.
        // Later calls return false, and maybeShowCustomTutorial relies on that to skip the stored
        // check.
        if (hasSeenFlag != null) {
            return false;
        }

        // The flag key is the prefix plus the constant name, for example
        // "POPUP_TUTORIAL_ACCELERATED_LINKS". Renaming the constant changes the key, and the
        // stored seen state is lost.
        hasSeenFlag = new PersistentFlag(activity, PERSISTENT_FLAG_PREFIX + this.name());
        return true;
    }

    /**
     * Gets the value of this tutorial's "has seen" flag and sets it to true.
     * <p/>
     * Must be called from a background worker thread, since this reads and writes to shared preferences.
     * 
     * @return The value of the "has seen" flag prior to calling this method.
     */
    private synchronized boolean getAndSetHasSeenFlag() {
        // The read and the write happen under the same lock, so two concurrent callers cannot both
        // get false.
        if (!hasSeenFlag.get()) {
            hasSeenFlag.set(true);
            return false;
        }
        return true;
    }

    /**
     * Shows this tutorial pointing at the given anchor view regardless of whether or not the user has seen it before.
     * Marks this tutorial as seen.
     * 
     * @param activity
     *            The current activity.
     * @param anchor
     *            An anchor view on activity's view hierarchy.
     */
    public void showTutorial(final Activity activity, final View anchor) {
        StricterMode.expectMainThread();
        // The result is ignored here. The flag only has to exist before the background task
        // dereferences it.
        initializeHasSeenFlag(activity);
        new AsyncTask<Void, Void, Void>() {
            @Override
            @CheckForNull
            protected Void doInBackground(Void... params) {
                // The result is discarded because this path shows the popup regardless. The call
                // only marks the tutorial as seen.
                getAndSetHasSeenFlag();
                return null;
            }

            // Runs on the main thread after the background write, so the popup is created on the
            // UI thread.
            @Override
            protected void onPostExecute(Void result) {
                // PersistentFlag write has completed. Show the tooltip.
                showPopupWindow(activity, anchor);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows this tutorial pointing at the given anchor view unless this tutorial has been seen by the user before.
     * Marks this tutorial as seen.
     * 
     * @param activity
     *            The current activity.
     * @param anchor
     *            An anchor view on activity's view hierarchy.
     */
    public void maybeShowTutorial(final Activity activity, final View anchor) {
        StricterMode.expectMainThread();
        maybeShowCustomTutorial(activity, new Runnable() {
            @Override
            public void run() {
                showPopupWindow(activity, anchor);
            }
        });
    }

    /**
     * Shows a custom tutorial message unless a given tutorial has been seen by the user before.
     * 
     * @param activity
     *            The current activity.
     * @param showMethod
     *            Method showing the tutorial. This method can only be called a single time by this class.
     */
    public void maybeShowCustomTutorial(final Activity activity, final Runnable showMethod) {
        StricterMode.expectMainThread();
        // With tutorials disabled, nothing is shown and the stored flag is never touched.
        if (BrowserUiFeatures.ENABLE_TUTORIALS) {
            // Only the first call in a process reaches the stored flag. Every later call returns
            // without showing, even when the first found the tutorial unseen, so showMethod runs
            // at most once.
            if (initializeHasSeenFlag(activity)) {
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return getAndSetHasSeenFlag();
                    }

                    @Override
                    protected void onPostExecute(Boolean hasSeen) {
                        // PersistentFlag read has completed. Possibly run the method to show the tooltip.
                        if (!hasSeen) {
                            // showMethod runs on the main thread from onPostExecute.
                            showMethod.run();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
}
