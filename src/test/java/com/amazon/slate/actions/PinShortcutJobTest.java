/*
 * Checks that the right panel's pin-shortcut item depends on the "SilkPinnedShortcuts" treatment
 * held by the experiment fetcher singleton. It walks one pin from the item's click, through the
 * name dialog, to the launcher's pinned shortcuts and a PinShortcut metric. The tests write the
 * treatment straight into the fetcher's maps. The method run after each test removes it from both
 * the fetched and the current map, so the next test starts with no treatment.
 */
package com.amazon.slate.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.EditText;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The pinned shortcuts experiment's treatment, read from the experiments
 * store, decides whether the right panel offers to pin the page; pinning asks for the shortcut's
 * name and adds the page to the launcher; the start page can't be pinned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class PinShortcutJobTest {
    @After
    public void noTreatment() {
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("SilkPinnedShortcuts");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("SilkPinnedShortcuts");
    }

    /**
     * Starts a new activity at the URL and clicks the toolbar's menu button. Settling afterwards
     * lets the panel's views exist before any lookup.
     */
    static SlateActivity openPanel(String url) {
        SlateActivity activity = SlateHost.start(url);
        activity.findViewById(R.id.menu_button).performClick();
        SlateHost.settle(activity);
        return activity;
    }

    @Test
    public void withoutTheTreatmentThePanelOffersNoPinning() {
        SlateActivity activity = openPanel("https://example.com/");
        // With no treatment the item is absent from the view tree, so the lookup returns null
        // rather than a hidden view.
        assertNull(activity.findViewById(R.id.right_panel_pin_shortcut));
    }

    @Test
    public void theTreatmentOffersPinningAndThePageIsPinnedUnderItsName() {
        // Only the fetched map gets "On". That is enough for the panel opened afterwards to offer
        // the item.
        ExperimentFetcher.getInstance().mFetchedTreatments.put("SilkPinnedShortcuts", "On");
        SlateActivity start = openPanel("chrome://start-page/");
        // On the start page the item is shown dimmed: there is no page to pin.
        assertEquals(0.5f, start.findViewById(R.id.right_panel_pin_shortcut).getAlpha(), 0f);

        SlateActivity activity = openPanel("https://kites.example/red");
        // The metric count is read before the click, so the check afterwards counts this pin
        // alone, for example 3 before and 4 after.
        int before = NativeMetrics.closedFor("PinShortcut").size();
        activity.findViewById(R.id.right_panel_pin_shortcut).performClick();
        SlateHost.settle(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.shortcut_name);
        // The name field is filled in with the page's URL. The text typed over it becomes the
        // shortcut's short label.
        assertEquals("https://kites.example/red", name.getText().toString());
        name.setText("Red kites");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SlateHost.settle(activity);

        List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication()
                .getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one shortcut is pinned, because the start page's dimmed item was never clicked.
        assertEquals(1, pinned.size());
        assertEquals("Red kites", pinned.get(0).getShortLabel().toString());
        assertEquals(Intent.ACTION_VIEW, pinned.get(0).getIntent().getAction());
        assertEquals("https://kites.example/red", pinned.get(0).getIntent().getDataString());
        List<NativeMetrics> metrics = NativeMetrics.closedFor("PinShortcut");
        assertEquals(before + 1, metrics.size());
        // The DomainName property holds only the host, without the scheme or the path.
        assertEquals("kites.example", metrics.get(metrics.size() - 1).mProperties.get("DomainName"));
    }
}
