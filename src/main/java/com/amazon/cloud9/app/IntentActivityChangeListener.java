package com.amazon.cloud9.app;

import android.app.Activity;
import android.content.Intent;

import com.amazon.android.compatibility.PolicyManager;
import com.amazon.cloud9.HelpUtils;
import com.amazon.cloud9.R;
import com.amazon.cloud9.bookmarks.BookmarksActivity2;
import com.amazon.cloud9.downloads.DownloadsActivity2;
import com.amazon.cloud9.history.HistoryActivity2;
import com.amazon.cloud9.mostvisited.MostVisitedActivity2;
import com.amazon.cloud9.preferences.PreferencesActivity2;
import com.amazon.cloud9.savedpages.SavedPagesActivity2;
import com.amazon.cloud9.trending.TrendingActivity2;

/**
 * Implements {@link ActivityChangeListener} by triggering activity changes
 * with {@link Intent} objects.  This listener will finish the current
 * {@link Activity} before starting the new intent.
 *
 */
public class IntentActivityChangeListener implements ActivityChangeListener {
    private final Activity currentActivity;

    /**
     * Constructor.  Requires the Activity that will be current when user chooses
     * any menu items which will trigger navigation.
     *
     * @param currentActivity The current (and most likely) toplevel activity.
     */
    public IntentActivityChangeListener(final Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public void onOpenBrowser() {
        /* Create an Intent to launch the browser activity. */
        try {
            // Loaded by name so this class has no compile-time link to the browser activity. If
            // the class is absent, the assert fails when assertions are enabled; otherwise the
            // call silently does nothing.
            final Class<?> platformClass = Class.forName("com.amazon.cloud9.browsing.BrowserActivity");
            // Unlike the class-based overload, this has no same-class check, so the current
            // activity is always finished.
            this.startActivity(new Intent(currentActivity, platformClass));
        } catch (final ClassNotFoundException cnfe) {
            assert false; // isn't linked in
        }
    }

    @Override
    public void onOpenBookmarks() {
        /* Create an Intent to launch the bookmarks activity. */
        startActivity(BookmarksActivity2.class);
    }

    @Override
    public void onOpenHistory() {
        /* Create an Intent to launch the history activity. */
        startActivity(HistoryActivity2.class);

    }

    @Override
    public void onOpenDownloads() {
        /* Create an Intent to launch the downloads activity. */
        startActivity(DownloadsActivity2.class);
    }

    @Override
    public void onOpenMostVisited() {
        /* Create an Intent to launch the most visited activity. */
        startActivity(MostVisitedActivity2.class);
    }

    @Override
    public void onOpenSavedPages() {
        /* Create an Intent to launch the saved pages activity. */
        startActivity(SavedPagesActivity2.class);
    }

    @Override
    public void onOpenTrending() {
        /* Create an Intent to launch the trending activity. */
        startActivity(TrendingActivity2.class);
    }

    @Override
    public void onOpenPreferences() {
        /* Create an Intent to launch the preferences activity. */
        startActivity(PreferencesActivity2.class);
    }

    @Override
    public void onOpenHelp() {
        /* Create an Intent to launch the customer service activity. */
        final Intent intent = HelpUtils.getCustomerServiceActivityIntent(currentActivity);
        startActivity(intent);
    }

    @Override
    public void onOpenSendFeedback() {
        //PRE-CONDITION
        assert this.currentActivity != null;

        final Intent email = new Intent(Intent.ACTION_SEND);
        // The rfc822 type steers the chooser toward email apps.
        email.setType("message/rfc822");

        // Called here because isTablet throws unless init has run. Rerunning it is harmless.
        DeviceType.init(this.currentActivity);
        //find the send feedback recipient for this device type
        final String recipient = this.currentActivity.getString(DeviceType.isTablet()
                ? R.string.send_feedback_email_tablet
                : R.string.send_feedback_email_phone);

        //add recipient list
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        email.putExtra(Intent.EXTRA_TEXT,
                this.currentActivity.getString(R.string.send_feedback_additional_text));
        // The subject doubles as the chooser title.
        final String subject = this.currentActivity.getString(R.string.send_feedback_subject);
        email.putExtra(Intent.EXTRA_SUBJECT, subject);

        //launch the chooser
        startActivity(Intent.createChooser(email, subject));
    }

    @Override
    public void onOpenPolicyManager() {
        // Opened with the application context, and the current activity is not finished here,
        // unlike the other paths.
        PolicyManager.openPolicyManager(currentActivity.getApplicationContext());
    }

    /**
     * Starts a new activity as the replacement, unless the current activity
     * is already of the given class.
     *
     * @param activityClazz The Class<?> of the {@link Activity} to launch.
     */
    protected void startActivity(final Class<?> activityClazz) {
        // An exact class match is required. A subclass of activityClazz does not match, so it
        // would be finished and relaunched. On a match nothing happens, and the current screen
        // stays open.
        if (!currentActivity.getClass().equals(activityClazz)) {
            startActivity(new Intent(currentActivity, activityClazz));
        }
    }

    /**
     * Starts a new activity as the replacement.  The currentActivity will be
     * finished before starting the new activity.
     *
     * @param intent The Intent that will launch the replacement Activity.
     */
    protected void startActivity(final Intent intent) {
        // finish only schedules teardown, so starting the replacement afterwards still works.
        currentActivity.finish();
        currentActivity.startActivity(intent);
    }
}
