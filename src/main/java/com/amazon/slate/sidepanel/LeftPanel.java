/*
 * Builds the side drawer panel that shows content recommendations for the current tab. When
 * inflation finishes, it adds a disclaimer view and a settings view to the panel's content area.
 * It then inflates the recommendation list from a stub and hands all these views to a
 * recommendations controller, which other classes reach through a public field. The drawer
 * listener and the settings code read the panel's shared metric reporter, key-value store and
 * recommendation count. The panel also closes its enclosing drawer on a left-arrow key and can
 * offer a toast inviting the user to open recommendations. A static helper wires click actions
 * onto an activity's panel items.
 */
package com.amazon.slate.sidepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.suggested_search.AndroidRecommendationToast;
import com.amazon.slate.utils.DCheckWrapper;
import com.google.android.material.snackbar.Snackbar;

import gen.base_module.R;

import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;

public class LeftPanel extends FrameLayout {
    /**
     * Metrics from this panel carry the panel's prefix; the drawer listener and the recommendation
     * toast both emit through this same reporter.
     */
    public final MetricReporter mMetricReporter = MetricReporter.withPrefixes("LeftPanel");
    public final DCheckWrapper mDCheckWrapper = new DCheckWrapper();
    /**
     * Shared store instance; the drawer listener writes the panel-opened flag through it.
     */
    public final KeyValueStoreManager mKeyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;

    public LeftPanelDrawerListener mDrawerListener;
    public View mLeftPanelHeader;
    public MoreLikeThisSettings mMoreLikeThisSettings;

    /**
     * Stays null unless onFinishInflate found every view the controller needs, so the disclaimer
     * dialog checks it before use.
     */
    public LeftPanelRecommendationsController mRecommendationsController;
    public ActivityTabProvider mActivityTabProvider;
    /**
     * Read by the drawer listener on open: a value above zero adds a recommendations-seen metric.
     * It starts at zero and is not assigned in this class.
     */
    public int mCurrentNumberOfRecommendations;
    /**
     * Offers a snackbar on the current tab that invites the user to open recommendations; with no
     * active tab nothing is created.
     */
    public final void createRecommendationsNotifyToast() {
        Tab mCurrentTab = mActivityTabProvider.mObject;
        if (mCurrentTab == null) {
            return;
        }
        AndroidRecommendationToast toast = new AndroidRecommendationToast(this, mCurrentTab,
                R.string.left_panel_recommendations_toast_message/* messageId */,
                R.string.left_panel_recommendations_toast_button/* buttonId */, mMetricReporter);
        // Only show the toast while the drawer is closed.
        DrawerLayout drawerLayout = toast.mDrawerLayout;
        if (drawerLayout != null) {
            Snackbar snackBar = toast.mSnackBar;
            // A missing snackbar also leads to the else branch, so the tab observer is removed in
            // that case as well.
            if (snackBar != null && !drawerLayout.isDrawerOpen(Gravity.START)) {
                snackBar.show();
            } else {
                // A toast never shown is never dismissed, so its tab observer goes here.
                mCurrentTab.removeObserver(toast.mTabObserver);
            }
        }
    }

    public LeftPanel(Context context, AttributeSet attrset) {
        super(context, attrset);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (NullPointerException ex) {
            DCheck.logException(ex.getMessage());
        }
        return false;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // The context must unwrap to the hosting activity; its tab provider is cached for the
        // toast.
        SlateActivity mSlateActivity = SlateContextUtilities.unwrapSlateActivityFromContext(getContext());
        mActivityTabProvider = mSlateActivity.mActivityTabProvider;

        mLeftPanelHeader = findViewById(R.id.left_panel_header);
        DCheck.isNotNull(mLeftPanelHeader);
        TextView mMoreLikeThisTitle = findViewById(R.id.left_panel_header_text);
        DCheck.isNotNull(mMoreLikeThisTitle);
        // DCheck only reports a missing view; this runtime check still keeps the missing-title
        // case from failing.
        if (mMoreLikeThisTitle != null) {
            mMoreLikeThisTitle.setText(R.string.more_like_this_title);
        }

        RelativeLayout content = (RelativeLayout) findViewById(R.id.left_panel_content);
        DCheck.isNotNull(content);

        // Prepares disclaimer and more like this settings view and inflate it.
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // The panel is passed as root only so the XML layout parameters resolve; the view is not
        // attached here but added to the content area below the header.
        View disclaimer =
                inflater.inflate(R.layout.left_panel_disclaimer, /* root= */ this,
                        /* attachToRoot= */ false);
        DCheck.isNotNull(disclaimer, "Can't inflate left panel more like this disclaimer");
        if (content != null) {
            if (disclaimer != null) {
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.left_panel_header);
                content.addView(disclaimer, layoutParams);
            }
            // The layout's root must be a MoreLikeThisSettings or this cast fails. The view gets
            // its back reference to this panel before it is added after the disclaimer, so it is
            // drawn above it.
            mMoreLikeThisSettings = (MoreLikeThisSettings) inflater.inflate(
                R.layout.more_like_this_settings, content, /* attachToRoot= */ false);
            DCheck.isNotNull(mMoreLikeThisSettings, "Can't inflate more like this settings panel");

            if (mMoreLikeThisSettings != null) {
                mMoreLikeThisSettings.mMoreLikeThisSettingsController.mLeftPanel = this;
                content.addView(mMoreLikeThisSettings);
            }
        }

        // GetStartedView is located in disclaimer.
        View getStarted = disclaimer.findViewById(R.id.allow_get_started);
        DCheck.isNotNull(getStarted);

        View moreLikeThisSettingsIcon = findViewById(R.id.left_panel_settings_icon);
        DCheck.isNotNull(moreLikeThisSettingsIcon);

        View moreLikeThisStub = findViewById(R.id.more_like_this_recycler_stub);
        ViewStub viewStub = (ViewStub) moreLikeThisStub;
        // Inflating replaces the stub in the hierarchy with the RecyclerView, so this step can run
        // only once for a given stub.
        RecyclerView recommendations = (RecyclerView) viewStub.inflate();
        DCheck.isNotNull(recommendations);

        View noResult = findViewById(R.id.no_result);
        DCheck.isNotNull(noResult);

        View loadProgress = findViewById(R.id.load_progress);
        DCheck.isNotNull(loadProgress);

        // Populate all View required to set up panel.
        if (mMoreLikeThisSettings != null
            && moreLikeThisSettingsIcon != null
            && noResult != null
            && loadProgress != null
            && getStarted != null
            && recommendations != null) {
            // The controller is created only when all six checked views exist; otherwise the field
            // stays null and nothing drives the recommendation area.
            mRecommendationsController = new LeftPanelRecommendationsController(
                this,
                mMetricReporter,
                mMoreLikeThisSettings,
                moreLikeThisSettingsIcon,
                noResult,
                loadProgress,
                disclaimer,
                getStarted,
                recommendations);
        }

        // Emitted on every inflation, whether or not the controller was created.
        mMetricReporter.emitMetric(1, "moreLikeThisTriggered");
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the left arrow key closes the drawer.
        final DrawerLayout mDrawerLayout = (DrawerLayout) getParent();
        // The edge is fixed to start, so the left arrow closes the drawer and the right-arrow case
        // evaluates to false and leaves the key unhandled.
        final int mLeftOrRightEdgeGravity = Gravity.START;
        boolean shouldClose = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                shouldClose = mLeftOrRightEdgeGravity == Gravity.START;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                shouldClose = mLeftOrRightEdgeGravity == Gravity.END;
                break;
            default:
                // Other keys are left for other handlers.
                return false;
        }
        if (!shouldClose) {
            return false;
        }

        // The parent must be the DrawerLayout that hosts this panel, or the cast at the top of the
        // method fails.
        mDrawerLayout.closeDrawer(mLeftOrRightEdgeGravity, /* animate= */ true);
        return true;
    }

    /**
     * Sets up the composited activity's left panel: each of the panel's items whose id the action
     * table holds runs its action, and the panel's button shows whether private browsing is on.
     */
    public static void setUp(android.app.Activity activity, TabModelSelector tabModelSelector,
            java.util.Map<Integer, Runnable> actionMap, boolean isIncognito, View leftPanelButton) {
        if (leftPanelButton != null) {
            // The button is updated even when the activity has no panel view.
            leftPanelButton.setSelected(isIncognito);
        }
        View panel = activity.findViewById(R.id.left_panel);
        if (panel == null) {
            return;
        }
        // Ids are looked up only inside the panel, and keys with no matching view are skipped.
        // Each lambda captures its own entry, so tapping an item runs the Runnable mapped to that
        // item's id.
        for (final java.util.Map.Entry<Integer, Runnable> entry : actionMap.entrySet()) {
            View item = panel.findViewById(entry.getKey());
            if (item != null) {
                item.setOnClickListener(v -> entry.getValue().run());
            }
        }
    }
}
