package com.amazon.slate.fire_tv.home;

import android.os.Bundle;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.amazon.slate.actions.FeedbackAction;
import com.amazon.slate.actions.HelpAndSupportAction;
import com.amazon.slate.actions.SettingsAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.browser.startpage.HistoryPresenter$SettingsActivityStarter;
import com.amazon.slate.fire_tv.FireTvSlateActivity;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.privacy.SlateClearBrowsingDataFragment;

/**
 * Written from its caller (the home menu's options row): the options, in the order of {@link Option}, each
 * handing on to the browser's own action.
 */
public class HomeMenuOptionsAdapter extends ArrayObjectAdapter {
    /** The options of the home menu, in the order they show. */
    public enum Option {
        CLEAR_DATA,
        CURSOR,
        SEND_FEEDBACK,
        HELP_SUPPORT,
        SETTINGS
    }

    public final FireTvSlateActivity mActivity;

    public HomeMenuOptionsAdapter(Presenter presenter, FireTvSlateActivity activity) {
        super(presenter);
        mActivity = activity;
    }

    /** Opens the settings that clear browsing data. */
    public static final class ClearDataRunnable implements Runnable {
        private final HomeMenuOptionsAdapter mAdapter;

        public ClearDataRunnable(HomeMenuOptionsAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void run() {
            Bundle args = new Bundle();
            args.putString("ClearBrowsingDataReferrer", mAdapter.mActivity.getClass().getName());
            HistoryPresenter$SettingsActivityStarter.startSettingsActivity(
                    SlateClearBrowsingDataFragment.class, mAdapter.mActivity, args, mAdapter.mActivity, null);
        }
    }

    /**
     * Opens the cursor's settings. The TV has no cursor settings screen of its own, so this opens the
     * settings' first page, as the settings window does for a screen it lacks.
     */
    public static final class CursorSettingsRunnable implements Runnable {
        private final HomeMenuOptionsAdapter mAdapter;

        public CursorSettingsRunnable(HomeMenuOptionsAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void run() {
            new SettingsAction(mAdapter.mActivity).run();
        }
    }

    /** Opens the feedback screen (the browser's feedback action). */
    public static final class SendFeedbackProxyRunnable implements Runnable {
        private final FireTvSlateActivity mActivity;

        public SendFeedbackProxyRunnable(FireTvSlateActivity activity) {
            mActivity = activity;
        }

        @Override
        public void run() {
            new FeedbackAction(mActivity, FeedbackAction.DEFAULT_SELECTION_RES_ID, SlateActionSource.OTHER,
                    MetricReporter.withPrefixes("FireTv")).run();
        }
    }

    /** Opens help (the browser's help and support action). */
    public static final class HelpAndSupportRunnable implements Runnable {
        private final HomeMenuOptionsAdapter mAdapter;

        public HelpAndSupportRunnable(HomeMenuOptionsAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void run() {
            new HelpAndSupportAction(mAdapter.mActivity, SlateActionSource.OTHER).run();
        }
    }
}
