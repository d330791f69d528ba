package com.amazon.cloud9.tutorial;

import android.app.Activity;
import android.os.AsyncTask;

import com.amazon.cloud9.PersistentFlag;
import com.amazon.cloud9.StricterMode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helper class to check and record the state of the various tutorials.
 */
public class JitTutorials {

    /**
     * The expected number of different tutorials, used to size the collections below.
     */
    private static final int TUTORIALS_COUNT = 3;

    /**
     * All the {@link PersistentFlag} keys for the tutorials are prefixed with this string.
     */
    private static final String PERSISTENT_FLAG_PREFIX = "JIT_TUTORIAL_";

    /**
     * Whether we have requested to show tutorials. If true, tutorials will be shown regardless of
     * their stored state.
     */
    private static boolean showTutorialsRequested = false;

    /**
     * Cached "has seen" state of the tutorials, mirroring persistent storage.
     * This is filled by {@link #check(android.app.Activity, String, com.amazon.cloud9.tutorial.JitTutorials.JitTutorialHasSeenListener)}
     * and {@link #setSeen(android.app.Activity, String)}.
     */
    private static final Map<String, Boolean> hasSeenMap = new HashMap<>(TUTORIALS_COUNT);

    /**
     * The tutorials that have been shown since showing tutorials was last requested.
     */
    private static final Set<String> requestedTutorialsShown = new HashSet<>(TUTORIALS_COUNT);

    /**
     * Private constructor to prevent instantiation.
     */
    private JitTutorials() {
    }

    /**
     * Checks if the specified tutorial has been seen and notifies the listener with the result as
     * a {@code Boolean}.
     * @param activity the calling {@code Activity}
     * @param tutorialName the name of the tutorial
     * @param listener the listener to notify
     */
    public static void check(
            final Activity activity, final String tutorialName, final JitTutorialHasSeenListener listener) {
        // The static map and set are unsynchronized, so all access must stay on the main thread.
        StricterMode.expectMainThread();
        final String tutorialFlagName = PERSISTENT_FLAG_PREFIX + tutorialName;
        // While showing is requested, a tutorial counts as unseen until it has been shown during
        // this request, regardless of cache or storage.
        if (showTutorialsRequested && !requestedTutorialsShown.contains(tutorialFlagName)) {
            listener.onHasSeenRetrieved(Boolean.FALSE);
        } else {
            // A cache hit calls the listener before check returns; a miss calls it later, on the
            // main thread, from onPostExecute after a background read.
            Boolean hasSeen = hasSeenMap.get(tutorialFlagName);
            if (hasSeen != null) {
                listener.onHasSeenRetrieved(hasSeen);
            } else {
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return new PersistentFlag(activity, tutorialFlagName).get();
                    }

                    @Override
                    protected void onPostExecute(Boolean hasSeen) {
                        if (Boolean.TRUE.equals(hasSeenMap.get(tutorialFlagName))) {
                            hasSeen = Boolean.TRUE;
                        }
                        hasSeenMap.put(tutorialFlagName, hasSeen);
                        listener.onHasSeenRetrieved(hasSeen);
                    }
                }.execute();
            }
        }
    }

    /**
     * Marks a tutorial as seen.
     * @param activity the calling {@code Activity}
     * @param tutorialName the name of the tutorial
     */
    public static void setSeen(final Activity activity, final String tutorialName) {
        StricterMode.expectMainThread();
        final String tutorialFlagName = PERSISTENT_FLAG_PREFIX + tutorialName;
        // The cache is updated at once, so a following check sees true without waiting for the
        // background write.
        hasSeenMap.put(tutorialFlagName, true);
        // Once recorded, check falls back to the cache for this tutorial until the request flag is
        // set again.
        if (showTutorialsRequested && !requestedTutorialsShown.contains(tutorialFlagName)) {
            requestedTutorialsShown.add(tutorialFlagName);
        }
        // Writes run off the main thread on the shared serial executor, one after another.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Note: Serial execution -- tasks execute in the order they are submitted.
                new PersistentFlag(activity, tutorialFlagName).set(true);
            }
        });
    }

    public static boolean isShowTutorialsRequested() {
        return showTutorialsRequested;
    }

    public static void setShowTutorialsRequested(boolean showTutorialsRequested) {
        JitTutorials.showTutorialsRequested = showTutorialsRequested;
        // Any change to the flag, on or off, clears the shown set, so a new request shows every
        // tutorial again.
        if (!requestedTutorialsShown.isEmpty()) {
            requestedTutorialsShown.clear();
        }
    }

    /**
     * Listener to fetch the "has seen" state asynchronously.
     */
    public interface JitTutorialHasSeenListener {
        /**
         * Called with the "has seen" state of the tutorial once it is known.
         * @param hasSeen whether or not the user has seen the specified tutorial
         */
        void onHasSeenRetrieved(boolean hasSeen);
    }
}
