package com.amazon.slate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.chromium.chrome.browser.document.ChromeLauncherActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the tablet browser the way a device does: the launcher gets the intent, the dispatcher
 * that TabletSlateApplication installs sends it on to SlateActivity, which starts with it.
 */
public final class SlateHost {
    /** The screen of a ten-inch tablet held in landscape, the browser's device. */
    public static final String TABLET = "w1280dp-h800dp-land";

    private SlateHost() {}

    public static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** Hands the intent to the launcher and returns the intent it started the browser with. */
    public static Intent dispatch(Intent intent) {
        // The toolbar's send-to-TV button looks for devices; it looks on this machine.
        ShadowSystemProperties.override("cloud9_dial_ssdp_address", "127.0.0.1");
        Robolectric.buildActivity(ChromeLauncherActivity.class, intent).setup();
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Hands the intent to the given launcher and returns the intent it started an activity with. */
    public static Intent dispatch(Class<? extends android.app.Activity> launcher, Intent intent) {
        ShadowSystemProperties.override("cloud9_dial_ssdp_address", "127.0.0.1");
        Robolectric.buildActivity(launcher, intent).setup();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The smart-display variant (EchoSlateApplication), started through its launcher with the intent
     * and shown.
     */
    public static ActivityController<com.amazon.slate.echo.SlateEchoActivity> launchEcho(Intent intent) {
        Intent started = dispatch(com.amazon.slate.echo.EchoLauncherActivity.class, intent);
        ActivityController<com.amazon.slate.echo.SlateEchoActivity> controller =
                Robolectric.buildActivity(com.amazon.slate.echo.SlateEchoActivity.class, started);
        controller.setup().windowFocusChanged(true);
        idle();
        return controller;
    }

    /**
     * Puts back what the smart-display variant's application installed in the engine's statics (they
     * outlive a test in this JVM), so that the tablet browser starts as itself afterwards.
     */
    public static void resetEcho() {
        com.amazon.fireos.FireOsUtilities.sIsEchoApplication = false;
        org.chromium.chrome.browser.app.tabwindow.TabWindowManagerSingleton.sInstance = null;
        org.chromium.chrome.browser.app.tabwindow.TabWindowManagerSingleton.sSelectorFactoryForTesting =
                TabletSlateApplication.sSlateTabletTabModelSelectorFactory;
        org.chromium.chrome.browser.tab.TabImpl.tabCreatorDelegate = null;
        org.chromium.chrome.browser.LaunchIntentDispatcher.creator =
                new org.chromium.chrome.browser.LaunchIntentDispatcher$Creator();
    }

    /** The browser, started through the launcher with the intent and shown. */
    public static ActivityController<SlateActivity> launch(Intent intent) {
        ActivityController<SlateActivity> controller =
                Robolectric.buildActivity(SlateActivity.class, dispatch(intent));
        controller.setup().windowFocusChanged(true);
        idle();
        return controller;
    }

    /** The older main activity, started with the intent and shown (nothing routes to it; the device starts it). */
    public static ActivityController<CompositedSlateActivity> launchComposited(Intent intent) {
        ShadowSystemProperties.override("cloud9_dial_ssdp_address", "127.0.0.1");
        ActivityController<CompositedSlateActivity> controller =
                Robolectric.buildActivity(CompositedSlateActivity.class, intent);
        controller.setup().windowFocusChanged(true);
        idle();
        return controller;
    }

    public static SlateActivity start(String url) {
        return launch(view(url)).get();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets a second pass frame by frame, each frame drawn, so that what animates as it draws (a
     * drawer sliding open, say) finishes.
     */
    public static void settle(android.app.Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(
                Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(frame);
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
        idle();
    }

    /** Presses the key with Ctrl held, down and up, as the keyboard sends it to the window. */
    public static void ctrl(android.app.Activity activity, int keyCode) {
        int ctrl = android.view.KeyEvent.META_CTRL_ON | android.view.KeyEvent.META_CTRL_LEFT_ON;
        activity.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_DOWN, keyCode, 0, ctrl));
        activity.dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_UP, keyCode, 0, ctrl));
        idle();
    }

    /** Taps the window at the middle of the view, as a finger would: whatever view is on top there gets it. */
    public static void tap(android.app.Activity activity, View view) {
        settle(activity);
        tap(activity.getWindow().getDecorView(), view);
    }

    /**
     * Taps the window whose root is given (a dialog's, say) at the middle of the view, as a finger would:
     * whatever view is on top there gets it.
     */
    public static void tap(View window, View view) {
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Runs the main looper until the condition holds (what the engine does off the main thread posts back). */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /**
     * Lets frames pass until the condition holds (the activity shows what a service off the main
     * thread answered), for at most twenty seconds, then settles.
     */
    public static void settle(android.app.Activity activity, java.util.function.BooleanSupplier shown) throws InterruptedException {
        android.view.View root = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888));
        for (long end = System.currentTimeMillis() + 20000; !shown.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
        settle(activity);
    }

    /** The URLs of the model's tabs, in order. */
    public static List<String> urls(TabModel model) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < model.getCount(); i++) {
            Tab tab = model.getTabAt(i);
            urls.add(tab.getUrl().getSpec());
        }
        return urls;
    }

    /** The views under root with the id item, by the text that their view of the id text shows. */
    public static Map<String, View> items(View root, int item, int text) {
        Map<String, View> items = new LinkedHashMap<>();
        if (root != null && root.getId() == item) {
            items.put(((TextView) root.findViewById(text)).getText().toString(), root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                items.putAll(items(((ViewGroup) root).getChildAt(i), item, text));
            }
        }
        return items;
    }

    /** The first view under root that shows the text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The window of the dialog that the activity's dialog fragment of the tag shows, or null. */
    public static View dialog(FragmentActivity activity, String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null || fragment.getDialog() == null ? null : fragment.getDialog().getWindow().getDecorView();
    }

    /** The intent that a tapped item started, which must be for the given screen. */
    public static Intent started(Intent intent, Class<? extends android.app.Activity> screen) {
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("Not started: " + screen.getName() + ", but " + intent);
        }
        return intent;
    }

    public static String currentUrl(SlateActivity activity) {
        Tab tab = activity.getTabModelSelector().getCurrentTab();
        return tab == null ? null : tab.getUrl().getSpec();
    }
}
