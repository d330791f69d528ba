/*
 * Handles a back press for a SlateActivity by closing whichever side drawer is open, end side
 * before start side. The Boolean result reports whether this press was consumed.
 */
package com.amazon.slate;

import android.util.Log;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import gen.base_module.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import org.chromium.base.metrics.RecordHistogram;

public final class SlateActivityBackPressedCallable implements Callable {
    public final SlateActivity activity;

    public SlateActivityBackPressedCallable(SlateActivity slateActivity) {
        this.activity = slateActivity;
    }

    @Override
    public final Object call() {
        WeakReference weakReference = SlateActivity.sLastStartedInstance;
        SlateActivity slateActivity = this.activity;
        // Until the UI and native side are initialized, the press is left unhandled, and nothing
        // is logged or recorded.
        if (!slateActivity.mUiWithNativeInitialized) {
            return Boolean.FALSE;
        }
        Log.i("cr_SlateActivity", "handleBackPressed");
        // Every press that gets past the initialization check is counted here, even one that ends
        // up returning FALSE.
        RecordHistogram.recordCount100Histogram(1, "UserBehavior.BackPressed");
        DrawerLayout drawerLayout = (DrawerLayout) slateActivity.findViewById(R.id.drawer_layout);
        // The end drawer is checked first. If both drawers are open, only the end one closes on
        // this press, and the start one needs a second back press.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            Log.i("cr_SlateActivity", "Closing right panel");
            // The second argument asks DrawerLayout to animate the close.
            drawerLayout.closeDrawer(GravityCompat.END, true);
            RecordHistogram.recordCount100Histogram(1, "UserBehavior.BackPressedForRightPanel");
            return Boolean.TRUE;
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            Log.i("cr_SlateActivity", "Closing left panel");
            drawerLayout.closeDrawer(GravityCompat.START, true);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}
