package com.amazon.cloud9.instantshare;

import static com.amazon.cloud9.Browsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.InstantShareActivity;
import com.amazon.slate.browser.InstantSharePinPairingDialog;
import com.amazon.slate.browser.omnibox.SlateInstantShareButtonCoordinator;

import gen.base_module.R;

import org.chromium.chrome.browser.document.ChromeLauncherActivity;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * A page sent to a TV from the started browser: DIAL discovery shows the
 * toolbar's Instant Share button, which opens the Instant Share screen for the page; app launch,
 * the handshake, PIN pairing (a wrong PIN refused) and the URL sent signed with the paired key; a
 * second page goes without pairing again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class InstantShareJobTest {

    /**
     * Loads the page in the browser's tab, once the Instant Share button follows the tab (a TV was
     * discovered), and opens the Instant Share screen from the button.
     */
    private static InstantShareActivity share(SlateActivity browser, String url) throws Exception {
        final TabImpl tab = (TabImpl) browser.getTabModelSelector().getCurrentTab();
        await(() -> {
            for (TabObserver observer : tab.mObservers) {
                if (observer instanceof SlateInstantShareButtonCoordinator) return true;
            }
            return false;
        });
        tab.loadUrl(new LoadUrlParams(url, PageTransition.LINK));
        final View button = browser.findViewById(R.id.instant_share_button);
        await(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        final Intent started = Shadows.shadowOf(browser.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(InstantShareActivity.class, started).setup().get();
    }

    private static void pickTheFirstDevice(InstantShareActivity activity) {
        ((ListView) activity.findViewById(R.id.device_discovery_list)).performItemClick(null, 0, 0);
    }

    private static void enterPin(InstantSharePinPairingDialog dialog, String pin) {
        dialog.mPinText.setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sendsPagesToTheTvPairingWithItsPinOnce() throws Exception {
        try (Television tv = new Television()) {
            ShadowSystemProperties.override("cloud9_dial_ssdp_address", "127.0.0.1");
            ShadowSystemProperties.override("cloud9_dial_ssdp_port", Integer.toString(tv.ssdpPort()));
            final Activity launcher = Robolectric.buildActivity(ChromeLauncherActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/"))).setup().get();
            final SlateActivity browser = Robolectric.buildActivity(SlateActivity.class,
                    Shadows.shadowOf(launcher.getApplication()).getNextStartedActivity()).setup().windowFocusChanged(true).get();
            final InstantShareActivity first = share(browser, "https://www.example.com/recipes");
            await(() -> first.mAdapter.getCount() == 1);
            assertEquals("Living Room TV", first.mAdapter.getItem(0).mFriendlyName);

            // The TV launches its app, which connects back; this device is not paired yet, so the
            // TV shows a PIN to type in.
            pickTheFirstDevice(first);
            await(() -> first.mInstantShareClientManager.mPinPairingDialog != null);
            assertTrue(tv.launches.get(0), tv.launches.get(0).startsWith("friendlyName=Living+Room+TV {\"clientAddress\""));
            final InstantSharePinPairingDialog pinDialog = first.mInstantShareClientManager.mPinPairingDialog;

            // A wrong PIN is refused: the dialog stays, shows the error and clears the PIN.
            enterPin(pinDialog, "0000");
            await(() -> pinDialog.mErrorContainer.getVisibility() == View.VISIBLE);
            assertEquals("", pinDialog.mPinText.getText().toString());
            assertTrue(tv.pairedKeys.isEmpty());
            assertEquals(1, tv.refusedPairings.size());

            // The TV's PIN pairs the devices and the page is sent.
            enterPin(pinDialog, tv.pin);
            await(() -> tv.loadedUrls.size() == 1);
            assertEquals("https://www.example.com/recipes", tv.loadedUrls.get(0));
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.interaction_checkbox) != null);
            final AlertDialog interaction = (AlertDialog) ShadowDialog.getLatestDialog();
            ((CheckBox) interaction.findViewById(R.id.interaction_checkbox)).setChecked(true);
            interaction.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(first::isFinishing);
            assertTrue(!pinDialog.isShowing());

            // The next page goes to the paired TV at once: no PIN, no question.
            final InstantShareActivity second = share(browser, "https://www.example.com/news");
            await(() -> second.mAdapter.getCount() == 1);
            pickTheFirstDevice(second);
            await(() -> tv.loadedUrls.size() == 2);
            assertEquals("https://www.example.com/news", tv.loadedUrls.get(1));
            await(second::isFinishing);
            assertNull(second.mInstantShareClientManager.mPinPairingDialog);
            assertEquals(2, tv.launches.size());

            // Sent to the background and back, a screen still watches the Wifi with one receiver and one callback.
            final ActivityController<InstantShareActivity> third = Robolectric.buildActivity(InstantShareActivity.class,
                    new Intent().putExtra(Intent.EXTRA_TEXT, "https://www.example.com/")).setup();
            final ShadowApplication app = Shadows.shadowOf(browser.getApplication());
            final ShadowConnectivityManager connectivity =
                    Shadows.shadowOf(third.get().mInstantShareWifiManager.mConnectivityManager);
            final int receivers = app.getRegisteredReceivers().size();
            final int callbacks = connectivity.getNetworkCallbacks().size();
            third.pause().stop().start().resume();
            assertEquals(receivers, app.getRegisteredReceivers().size());
            assertEquals(callbacks, connectivity.getNetworkCallbacks().size());
        }
    }
}
