/*
 * Drives Slate's tab model through a launched SlateActivity on the tablet configuration, using
 * SlateHost helpers to launch and to read the model's URLs and current URL. The first test opens
 * two tabs after the launch URL, switches to the first, and closes the middle one without undo. It
 * then destroys the activity and launches a new one to check that the same tabs and selection come
 * back. The second test registers an observer that tries a second close of each web tab while
 * close-all runs, and records what each attempt returns.
 */
package org.chromium.chrome.browser.tabmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.tab.SlateTab;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tabs are opened, switched, closed and restored in Slate's tab model; closing
 * them all leaves the start page, and a tab already being closed is not closed again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class TabsJobTest {

    @Test
    public void opensSwitchesClosesAndRestoresTabs() {
        ActivityController<SlateActivity> controller = SlateHost.launch(SlateHost.view("https://example.com/"));
        SlateActivity activity = controller.get();
        TabModel model = activity.getTabModelSelector().getModel(false);
        assertTrue(model instanceof SlateTabModelImpl);

        TabCreator creator = activity.getTabCreator(false);
        creator.createNewTab(new LoadUrlParams("https://example.org/"), TabLaunchType.FROM_CHROME_UI, null);
        creator.createNewTab(new LoadUrlParams("https://example.net/"), TabLaunchType.FROM_CHROME_UI, null);
        // Created tabs are appended after the launch tab in creation order, and the last one
        // created becomes current, as the next checks show.
        assertEquals(Arrays.asList("https://example.com/", "https://example.org/", "https://example.net/"),
                SlateHost.urls(model));
        assertTrue(model.getTabAt(2) instanceof SlateTab);
        assertEquals("https://example.net/", SlateHost.currentUrl(activity));

        model.setIndex(0, 3); // selected by the user
        assertEquals("https://example.com/", SlateHost.currentUrl(activity));
        // The activity's tab is the same object as the model's tab 0, so the switch reached the
        // activity and not only the model's index.
        assertEquals(model.getTabAt(0), activity.getActivityTab());

        // With undo turned off the closure is final at once; closing index 1 (example.org) leaves
        // two tabs and keeps the selection on tab 0, which was not the one closed.
        assertTrue(model.closeTabs(TabClosureParams.closeTab(model.getTabAt(1)).allowUndo(false).build()));
        assertEquals(Arrays.asList("https://example.com/", "https://example.net/"), SlateHost.urls(model));
        assertEquals("https://example.com/", SlateHost.currentUrl(activity));

        // The browser goes away and comes back from the launcher: its tabs and the selected one
        // are restored.
        controller.pause().stop().destroy();
        // A plain MAIN intent carries no URL, so the two tabs and the selection can only come from
        // the state saved before the destroy.
        SlateActivity again = SlateHost.launch(new Intent(Intent.ACTION_MAIN)).get();
        TabModel restored = again.getTabModelSelector().getModel(false);
        assertEquals(Arrays.asList("https://example.com/", "https://example.net/"), SlateHost.urls(restored));
        assertEquals("https://example.com/", SlateHost.currentUrl(again));
    }

    @Test
    public void closingEveryTabLeavesTheStartPageAndATabBeingClosedIsNotClosedAgain() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        TabModel model = activity.getTabModelSelector().getModel(false);
        activity.getTabCreator(false).createNewTab(
                new LoadUrlParams("https://example.org/"), TabLaunchType.FROM_CHROME_UI, null);

        // While everything closes, a second close of one of those tabs (its own close button,
        // say) is refused.
        List<Boolean> secondCloses = new ArrayList<>();
        model.addObserver(new TabModelObserver() {
            @Override
            public void willCloseTab(Tab tab, boolean animate) {
                // Tabs whose URL starts with "chrome:" are skipped; both example pages pass this
                // check, so two second closes are tried.
                if (!tab.getUrl().getSpec().startsWith("chrome:")) {
                    secondCloses.add(model.closeTabs(TabClosureParams.closeTab(tab).allowUndo(false).build()));
                }
            }
        });
        assertTrue(model.closeTabs(TabClosureParams.closeAllTabs().build()));

        // Both tries made during close-all returned false: a tab that is already closing is
        // refused.
        assertEquals(Arrays.asList(false, false), secondCloses);
        // Once every tab has closed, the start page is the model's only tab and also the current
        // one.
        assertEquals(Arrays.asList("chrome-native://start-page/"), SlateHost.urls(model));
        assertEquals("chrome-native://start-page/", SlateHost.currentUrl(activity));
    }
}
