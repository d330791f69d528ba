/*
 * Presents a single full-width item holding the home tab's settings button; a click on it reports
 * a click metric and opens the home tab preferences page. The recycler creates the holder through
 * the descriptor from getViewTypeDescriptor, keyed by the layout id, and then binds it, which
 * attaches the click listener; cleanUp detaches that listener. init reports the seen metric
 * between signalling that initialization started and that the user-ready state was reached.
 */
package com.amazon.slate.browser.startpage.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.preferences.HomeTabPreferences;

import gen.base_module.R;

import org.chromium.chrome.browser.settings.PreferencesLauncher;

/**
 * Presents the home tab's settings button, which opens the home tab preferences.
 */
public class SettingsButtonPresenter extends RecyclablePresenter {
    /**
     * The layout resource id doubles as the view type, so the descriptor and getItemViewTypeAt
     * report the same value.
     */
    private static final int VIEW_TYPE_ID = R.layout.home_tab_settings_button_container;

    /* package */ static class SettingsButtonHolder extends RecyclablePresenter$ViewHolder {
        private final View mButtonView;
        public SettingsButtonHolder(View itemView) {
            super(itemView);
            mButtonView = itemView.findViewById(R.id.home_tab_settings_button);
        }

        @Override
        public void cleanUp() {
            // Clearing the listener releases the click lambda from bind, which holds the view's
            // context and the metric reporter.
            mButtonView.setOnClickListener(null);
        }
    }

    /* package */ static ViewHolderFactory$ViewTypeDescriptor getViewTypeDescriptor() {
        return new ViewHolderFactory$ViewTypeDescriptor() {
            @Override
            public int getViewType() {
                return VIEW_TYPE_ID;
            }

            @Override
            public boolean isFullWidth() {
                return true;
            }

            @Override
            public ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
                return SettingsButtonHolder::new;
            }
        };
    }

    public SettingsButtonPresenter() {
        super(new StartPageMetricReporter("HomeTabSettingsButton"));
    }

    @Override
    public void init() {
        notifyInitStarted();
        emitSeenMetric();
        notifyUserReadyStateReached();
    }

    @Override
    public int getSize() {
        // Exactly one item, so the position passed to getItemViewTypeAt and bindViewHolder is
        // ignored.
        return 1;
    }

    @Override
    public int getItemViewTypeAt(int position) {
        return VIEW_TYPE_ID;
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder viewHolder, int position) {
        // A holder of any other type is logged through DCheck and left unbound, so its button has
        // no click action.
        if (!(viewHolder instanceof SettingsButtonHolder)) {
            DCheck.logException("");
            return;
        }

        SettingsButtonHolder holder = (SettingsButtonHolder) viewHolder;
        // Kept in locals so the click lambda captures only the reporter and the context, not the
        // holder.
        MetricReporter reporter = mMetricReporter;
        Context context = holder.itemView.getContext();

        holder.mButtonView.setOnClickListener(l -> {
            // The metric is emitted before the intent is built, so the click is counted even if
            // the launch fails.
            reporter.emitMetric("Click", 1);

            // The context is cast to Activity, so the item view must have been inflated with an
            // Activity context, or a click throws ClassCastException.
            Intent preferencesIntent = PreferencesLauncher.createIntentForSettingsPage(context,
                    HomeTabPreferences.class.getName());
            ((Activity) context).startActivityForResult(
                    preferencesIntent, 3);
        });
    }

    @Override
    public void onDestroy() {
    }
}
