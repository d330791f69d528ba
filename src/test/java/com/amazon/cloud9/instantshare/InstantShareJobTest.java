package com.amazon.cloud9.instantshare;

import static com.amazon.cloud9.Browsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.amazon.cloud9.dial.server.DIALDeviceInfo;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.InstantShareActivity;
import com.amazon.slate.browser.InstantSharePinPairingDialog;

import gen.base_module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Issue 7, job 4: a page sent to a TV, from the browser's Instant Share screen: DIAL discovery and
 * app launch, the handshake, PIN pairing (a wrong PIN refused) and the URL sent signed with the
 * paired key; a second page goes without pairing again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class InstantShareJobTest {

    /** Opens the Instant Share screen for a shared URL, as the browser's share action does. */
    private static InstantShareActivity share(String url) {
        final ActivityController<InstantShareActivity> controller = Robolectric.buildActivity(
                InstantShareActivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, url));
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup().get();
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
            final InstantShareActivity first = share("https://www.example.com/recipes");
            await(() -> first.mAdapter.getCount() == 1);
            assertEquals("Living Room TV", ((DIALDeviceInfo) first.mAdapter.getItem(0)).mFriendlyName);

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
            final InstantShareActivity second = share("https://www.example.com/news");
            await(() -> second.mAdapter.getCount() == 1);
            pickTheFirstDevice(second);
            await(() -> tv.loadedUrls.size() == 2);
            assertEquals("https://www.example.com/news", tv.loadedUrls.get(1));
            await(second::isFinishing);
            assertNull(second.mInstantShareClientManager.mPinPairingDialog);
            assertEquals(2, tv.launches.size());
        }
    }
}
