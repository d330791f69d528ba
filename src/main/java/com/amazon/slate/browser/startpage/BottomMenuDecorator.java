/*
 * Wraps another start page presenter and adds a bottom bar of shortcut buttons under its view. The
 * constructor stacks the wrapped view, a thin shadow separator and a horizontal menu in a vertical
 * layout, then adds bookmark, history and reading list shortcuts that load start page URLs and
 * emit click metrics. It also takes over the wrapped presenter's state observer, and forwards
 * init, lifecycle, seen state and configuration calls to that presenter.
 */
package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.home.BottomMenuController;

import gen.base_module.R;

import java.util.ArrayList;

public class BottomMenuDecorator extends FeaturePresenter {
    public final FeaturePresenter mPresenter;
    public final LinearLayout mParentView;
    public final SlateNativeStartPage mStartPage;
    public final LinearLayout mMenu;
    public final BottomMenuController mController;

    public BottomMenuDecorator(Context context, SlateNativeStartPage startPage,
            FeaturePresenter presenter) {
        super(SlateNativeStartPage.getMetricReporterForFeature("BottomMenuShortcuts"));
        mPresenter = presenter;
        // The previous observer is told its observation ended before it is replaced, so only the
        // nested observer tracks the wrapped presenter.
        PresenterStateObserver observer = new NestedUserReadyStateObserver();
        PresenterStateObserver oldObserver = presenter.mPresenterStateObserver;
        if (oldObserver != null) {
            oldObserver.onObservationEnded(presenter);
        }
        presenter.mPresenterStateObserver = observer;
        mStartPage = startPage;

        mParentView = new LinearLayout(context);
        mParentView.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mParentView.setOrientation(LinearLayout.VERTICAL);

        View presenterView = presenter.getView();
        // Weight 1 lets the wrapped view take all height the separator and menu leave free.
        presenterView.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
        mParentView.addView(presenterView);

        mMenu = new LinearLayout(context);
        mMenu.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMenu.setOrientation(LinearLayout.HORIZONTAL);
        mMenu.setGravity(Gravity.CENTER);
        mMenu.setId(R.id.start_page_bottom_menu);

        final View separator = new View(context);
        // The separator is two density-independent pixels tall; at density 1.5 that is 3 px, and
        // at 1.75 the cast truncates 3.5 to 3 px.
        separator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (2 * context.getResources().getDisplayMetrics().density)));
        separator.setBackgroundDrawable(
                context.getResources().getDrawable(R.drawable.toolbar_shadow_normal));
        mParentView.addView(separator);
        mParentView.addView(mMenu);

        // Shortcuts appear left to right in the order they are added here.
        addShortcutView(context, "chrome://start-page/#bookmarks", R.drawable.bookmarks_shortcut,
                R.string.navbar_bookmarks_title, "Bookmarks.Click");
        addShortcutView(context, "chrome://start-page/#history", R.drawable.history_shortcut,
                R.string.navbar_history_title, "History.Click");
        addShortcutView(context, "chrome://start-page/#readinglist",
                R.drawable.readinglist_shortcut, R.string.navbar_readinglist_title,
                "ReadingList.Click");
        // The controller receives only the separator and the menu, not the wrapped presenter's
        // view.
        mController = new BottomMenuController(new ArrayList<View>() {{
            add(separator);
            add(mMenu);
        }});
    }

    public final void addShortcutView(Context context, final String url,
            int drawable, int title,
            final String metricName) {
        final View shortcutView =
                LayoutInflater.from(context).inflate(R.layout.start_page_bottom_shortcut, null);
        // Each shortcut has the same width and weight, so the shortcuts split the bar's width
        // equally.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
        mMenu.addView(shortcutView);
        shortcutView.setLayoutParams(params);
        // Metrics go through this decorator's "BottomMenuShortcuts" reporter, not the wrapped
        // presenter's.
        shortcutView.setOnClickListener(view -> {
            mMetricReporter.emitMetric(metricName, 1);
            mStartPage.loadUrl(url);
        });

        ((AppCompatImageView) shortcutView.findViewById(R.id.shortcut_icon))
                .setImageResource(drawable);
        ((TextView) shortcutView.findViewById(R.id.shortcut_text)).setText(context.getString(title));
    }

    @Override
    public View getView() {
        return mParentView;
    }

    @Override
    public void onDestroy() {
        // Destroying the decorator destroys the wrapped presenter through its destroy method.
        mPresenter.destroy();
    }

    @Override
    public void init() {
        mPresenter.init();
    }

    @Override
    public boolean isSeen() {
        return mPresenter.isSeen();
    }

    @Override
    public boolean isShown() {
        return mPresenter.isShown();
    }

    @Override
    public void notifySeen() {
        super.notifySeen();
        // Keep the wrapped presenter's seen state in sync with this presenter's state.
        mPresenter.notifySeen();
    }

    @Override
    public void notifyUnseen() {
        // Only the wrapped presenter is told; this decorator's own state is not changed here.
        mPresenter.notifyUnseen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mPresenter.onConfigurationChanged(newConfig);
    }
}
