/*
 * Checks that the settings-gear tutorial on the start page shows once and blocks any second
 * showing while it is up. Before each test the key-value store, the tutorial register singleton,
 * the static visibility flag and the recorded histograms are all reset, so counts start clean. A
 * first start-page activity should show the bubble and raise the display count, the stored count,
 * a histogram sample of 1 and the flag. A second start-page activity opened while the bubble is up
 * must leave the count alone and record a sample of 0.
 */
package com.amazon.slate.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.components.key_value_store.KeyValueStoreSelector;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import org.chromium.base.metrics.RecordHistogram;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start page's settings gear shows its tutorial bubble, counts and keeps the
 * showing; while a tutorial is up no other is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class TutorialJobTest {
    @Before
    public void newRegisterAndStore() {
        KeyValueStoreManager$LazyHolder.INSTANCE = new KeyValueStoreManager(
                new KeyValueStoreSelector(RuntimeEnvironment.getApplication()));
        // Both statics outlive a test; without clearing them, a bubble left up by an earlier test
        // would block this one.
        TutorialRegister.sTutorialRegister = null;
        TutorialController.sIsAnyTutorilVisible = false;
        RecordHistogram.resetForTesting();
    }

    @Test
    public void theGearTutorialShowsOnceAndNoOtherWhileItIsUp() {
        Tutorial gear = Tutorial.HOMETAB_CUSTOMIZATION_STARTPAGE_SETTINGS;
        SlateActivity activity = SlateHost.start("chrome://start-page/");
        SlateHost.settle(activity);
        assertEquals(1, gear.mDisplayCount);
        // The display count is kept under the tutorial's own preference key, not only in memory.
        assertEquals(1, KeyValueStoreManager$LazyHolder.INSTANCE.readInt(gear.mPrefKey, 0));
        // A sample of 1 records a showing that went ahead.
        assertEquals(1, RecordHistogram.getHistogramValueCountForTesting(
                "Tutorial.ShowIfPossible.HOMETAB_CUSTOMIZATION_STARTPAGE_SETTINGS", 1));
        assertTrue(TutorialController.sIsAnyTutorilVisible);

        // A second start page while the bubble is up: the register refuses, the count stays.
        SlateActivity again = SlateHost.start("chrome://start-page/");
        SlateHost.settle(again);
        assertEquals(1, gear.mDisplayCount);
        // A sample of 0 records a refused showing; the check is only that one was recorded, since
        // more than one start-page attempt may be refused.
        assertTrue(RecordHistogram.getHistogramValueCountForTesting(
                "Tutorial.ShowIfPossible.HOMETAB_CUSTOMIZATION_STARTPAGE_SETTINGS", 0) > 0);
    }
}
