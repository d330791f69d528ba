/*
 * Starts the tablet-configured application and its main activity, then checks what start-up does.
 * It checks the engine hooks and command-line switches the application installs. It checks when
 * the activity reports its initialization steps compared with its lifecycle callbacks, and the VP9
 * switch chosen from a software-only codec list. It also checks how the locale manager rewrites
 * the accept-languages pref, and when the parent monitoring service is registered. The tests share
 * static state (the initialization flags, N.sPrefs, the command line, the service from
 * SlateServices), so they clear or set the pieces they read before starting the host.
 */
package com.amazon.slate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.fireos.Vp9HardwareDecodingSupport;
import com.amazon.slate.browser.SlateLaunchIntentDispatcherCreator;
import com.amazon.slate.parentmonitoring.ParentMonitoringService;

import J.N;

import org.chromium.base.CommandLine;
import org.chromium.chrome.browser.LaunchIntentDispatcher;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.SlateTabCreatorDelegate;
import org.chromium.ui.base.DeviceFormFactor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The application's start-up (its hooks into the engine, then the activity's
 * steps in order), the locale and the services it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class StartJobTest {

    /**
     * Collects the indices of the set flags in ascending order and formats them with
     * List.toString. For example, flags true at 0, 1 and 4 give "[0, 1, 4]", which the lifecycle
     * test compares as a plain string.
     */
    private static String reportedSteps() {
        List<Integer> steps = new ArrayList<>();
        for (int i = 0; i < SlateApplicationState.sInitializationStates.length; i++) {
            if (SlateApplicationState.sInitializationStates[i]) steps.add(i);
        }
        return steps.toString();
    }

    @Test
    public void startsWithItsHooksThenTheActivityStepsInOrder() {
        // The application is up: it reported step 6 and installed its hooks into the engine.
        assertTrue(SlateApplicationState.sInitializationStates[6]);
        assertTrue(LaunchIntentDispatcher.creator instanceof SlateLaunchIntentDispatcherCreator);
        assertTrue(TabImpl.tabCreatorDelegate instanceof SlateTabCreatorDelegate);
        assertEquals(1, DeviceFormFactor.MINIMUM_TABLET_WIDTH_DP);
        assertTrue(CommandLine.getInstance().hasSwitch("is-slate"));
        assertTrue(CommandLine.getInstance().hasSwitch("disable-fre"));
        // Clears steps 0 to 5 (the end index 6 is exclusive) and keeps step 6, so the later
        // snapshot shows only steps set again during the activity's setup, not any already set.
        Arrays.fill(SlateApplicationState.sInitializationStates, 0, 6, false);

        // The view intent goes through the launch dispatcher first, and the component it picks
        // must be the main activity. That dispatched intent, not the raw one, is what builds the
        // activity.
        Intent dispatched = SlateHost.dispatch(SlateHost.view("https://example.com/"));
        assertEquals(SlateActivity.class.getName(), dispatched.getComponent().getClassName());
        ActivityController<SlateActivity> controller =
                Robolectric.buildActivity(SlateActivity.class, dispatched);
        List<String> events = new ArrayList<>();
        // The observer is registered on the controller's activity before setup runs, so no
        // lifecycle callback can fire unobserved. The native callback records the steps reported
        // at that exact moment.
        controller.get().mLifecycleDispatcher.register(new ActivityLifecycleDispatcherImpl.LifecycleObserver() {
            @Override
            public void onFinishNativeInitialization() {
                events.add("native " + reportedSteps());
            }

            @Override
            public void onStartWithNative() {
                events.add("start");
            }

            @Override
            public void onResumeWithNative() {
                events.add("resume");
            }
        });
        // Setup drives the activity through create, start and resume, so the observer's three
        // callbacks all fire within this call or the idle that follows.
        controller.setup();
        SlateHost.idle();

        // Pre-inflation (0), compositor (1, 4), state (2) and post-inflation (5) are all reported
        // before native initialisation finishes, and only then does the activity start and resume.
        assertEquals(Arrays.asList("native [0, 1, 2, 4, 5, 6]", "start", "resume"), events);
        // The tab shows the URL carried by the view intent, so the dispatched data reached the
        // page.
        assertEquals("https://example.com/", SlateHost.currentUrl(controller.get()));
        // Off an Amazon device the parent monitoring service is not started.
        assertFalse(TabletSlateApplication.sInstance.mObservers.hasObserver(
                SlateServices.getParentMonitoringService()));
    }

    @Test
    public void thePlatformsSoftwareVp9DecoderIsNotTakenForHardware() {
        // The shadow codec list reports a single VP9 decoder, carrying the platform software
        // decoder's name and a 1920x1080 format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.vp9.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_VP9, 1920, 1080))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        // Both the cached field and the stored value are cleared, so start-up has no earlier
        // answer to reuse and must judge support from the codec list above.
        FireOsUtilities.sHasVp9HardwareDecodingSupport = null;
        KeyValueStoreManager$LazyHolder.INSTANCE.remove(Vp9HardwareDecodingSupport.KEY);
        SlateHost.start("https://example.com/");
        // The engine is told to report VP9 as unsupported, so sites send a format the device decodes.
        assertTrue(CommandLine.getInstance().hasSwitch("report-vp9-as-an-unsupported-mime-type"));
    }

    @Test
    public void aChangedLocaleResetsTheAcceptLanguagesAndAnUnchangedOneDoesNot() {
        // The default locale is process-wide, so the finally block restores it and later tests do
        // not run under US or German.
        Locale before = Locale.getDefault();
        try {
            SlateHost.start("https://example.com/");
            Locale.setDefault(Locale.US);
            // First run: no saved state counts as a change.
            SlateLocaleManager first = new SlateLocaleManager(null);
            assertTrue(first.hasLocaleChanged());
            assertEquals("en_US", N.sPrefs.get("intl.accept_languages"));
            Bundle saved = new Bundle();
            // The saved bundle is what the next manager is built from, so the comparison is
            // against US while the default is now German.
            first.saveLocale(saved);

            // The user switches the device to German: the accept languages follow.
            Locale.setDefault(Locale.GERMANY);
            SlateLocaleManager second = new SlateLocaleManager(saved);
            assertTrue(second.hasLocaleChanged());
            assertEquals("de_DE", second.getLocaleString());
            assertEquals("de_DE", N.sPrefs.get("intl.accept_languages"));

            // Refused: the same locale again leaves the user's own choice alone.
            Bundle savedGerman = new Bundle();
            second.saveLocale(savedGerman);
            // A value in the user's own format is put in after the German locale was saved. Since
            // the third manager sees the same locale, the value must survive unchanged.
            N.sPrefs.put("intl.accept_languages", "de-DE,fr");
            SlateLocaleManager third = new SlateLocaleManager(savedGerman);
            assertFalse(third.hasLocaleChanged());
            assertEquals("de-DE,fr", N.sPrefs.get("intl.accept_languages"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void onAnAmazonDeviceParentMonitoringStartsAndWatchesTheTabs() {
        // Three conditions are set before start-up: the manufacturer, the browser pref and the
        // secure setting read through the content resolver.
        ShadowBuild.setManufacturer("Amazon");
        N.sPrefs.put("slate.parent_monitoring.enabled", true);
        android.provider.Settings.Secure.putInt(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                "parental_monitoring_enabled", 1);
        ParentMonitoringService service = SlateServices.getParentMonitoringService();
        // The bridge is cleared first, so the non-null check after monitorTab shows that watching
        // the tab created it.
        service.mParentMonitoringBridge = null;
        SlateActivity activity = SlateHost.start("https://example.com/");

        // The browser read the parent's setting and registered the service with the application.
        assertSame(activity, service.mActivity);
        assertTrue(service.isParentMonitoringEnabled());
        assertTrue(TabletSlateApplication.sInstance.mObservers.hasObserver(service));
        SlateServices.monitorTab(activity.getActivityTab());
        assertNotNull(service.mParentMonitoringBridge);

    }
}
