package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.EmbeddedBackedFireBrowserApplication;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.browsing.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start commands (see README): runs one program in Robolectric, the device here. It builds the
 * Application and the launcher Activity from the manifest, hands the Activity an intent with the URL
 * or text given as -Durl=..., runs the looper, prints what the window shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The tablet browser on the web-view API, over its android.webkit backend. */
    @Test
    @Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
    public void cloud9() throws Exception {
        cloud9("cloud9");
    }

    /**
     * The tablet browser on its default backend, the embedded engine, whose stand-in fetches
     * plain-HTTP pages over the proxy the browser sets.
     */
    @Test
    @Config(application = EmbeddedBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
    public void cloud9Embedded() throws Exception {
        cloud9("cloud9-embedded");
    }

    private static void cloud9(String name) throws Exception {
        BrowserActivity activity =
                (BrowserActivity) start("com.amazon.cloud9.browsing.BrowserActivity", name);
        Tab tab = activity.getCurrentTab();
        if (tab != null) {
            System.out.println("current tab: " + (tab.getPosition() + 1) + " of "
                    + activity.getTabManager().getNumTabs());
            System.out.println("current tab url: " + tab.getUrl());
            System.out.println("current tab title: " + tab.getTitle());
        }
    }

    /**
     * The Chromium-based tablet browser: the launcher hands the intent to the dispatcher that
     * TabletSlateApplication installs, which starts SlateActivity with it.
     */
    @Test
    @Config(application = com.amazon.slate.TabletSlateApplication.class, qualifiers = "w1280dp-h800dp-land")
    public void slate() throws Exception {
        // The device the browser is made for: its account client and shopping tab are there only on one.
        org.robolectric.shadows.ShadowBuild.setManufacturer("Amazon");
        // The toolbar's send-to-TV button looks for devices; it looks on this machine.
        org.robolectric.shadows.ShadowSystemProperties.override("cloud9_dial_ssdp_address", "127.0.0.1");
        Activity launcher = start("org.chromium.chrome.browser.document.ChromeLauncherActivity", "slate-launcher");
        Intent next = org.robolectric.Shadows.shadowOf(launcher.getApplication()).getNextStartedActivity();
        System.out.println("launcher started: " + (next == null ? null : next.getComponent().getClassName()));
        com.amazon.slate.SlateActivity activity = Robolectric.buildActivity(com.amazon.slate.SlateActivity.class, next)
                .setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        org.chromium.chrome.browser.tabmodel.TabModelSelector selector = activity.getTabModelSelector();
        org.chromium.chrome.browser.tab.Tab tab = selector.getCurrentTab();
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("tabs: " + selector.getTotalTabCount());
        if (tab != null) {
            System.out.println("current tab url: " + tab.getUrl().getSpec());
            System.out.println("current tab title: " + tab.getTitle());
        }
        draw(activity, "slate");
    }

    /**
     * The smart-display variant: the launcher hands the intent to the dispatcher that
     * EchoSlateApplication installs, which starts SlateEchoActivity (one tab) with it.
     */
    @Test
    @Config(application = com.amazon.slate.echo.EchoSlateApplication.class, qualifiers = "w1280dp-h800dp-land")
    public void echo() throws Exception {
        org.robolectric.shadows.ShadowBuild.setManufacturer("Amazon");
        Activity launcher = start("com.amazon.slate.echo.EchoLauncherActivity", "echo-launcher");
        Intent next = org.robolectric.Shadows.shadowOf(launcher.getApplication()).getNextStartedActivity();
        System.out.println("launcher started: " + (next == null ? null : next.getComponent().getClassName()));
        com.amazon.slate.echo.SlateEchoActivity activity = Robolectric.buildActivity(
                com.amazon.slate.echo.SlateEchoActivity.class, next).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        org.chromium.chrome.browser.tab.Tab tab = activity.getActivityTab();
        System.out.println("activity: " + activity.getClass().getName());
        if (tab != null) {
            System.out.println("current tab url: " + tab.getUrl().getSpec());
            System.out.println("current tab title: " + tab.getTitle());
        }
        draw(activity, "echo");
        // What the variant's application installed in the engine's statics stays in this JVM.
        com.amazon.slate.SlateHost.resetEcho();
    }

    /**
     * The TV browser: it starts on the URL under its launch screen, which goes after its time-out; the
     * remote's menu key then opens its home menu.
     */
    @Test
    @Config(application = com.amazon.slate.TabletSlateApplication.class, qualifiers = "w1280dp-h720dp-land-television")
    public void fireTv() throws Exception {
        org.robolectric.shadows.ShadowBuild.setManufacturer("Amazon");
        com.amazon.slate.fire_tv.FireTvSlateActivity activity = (com.amazon.slate.fire_tv.FireTvSlateActivity)
                start("com.amazon.slate.fire_tv.FireTvSlateActivity", "firetv");
        android.app.DialogFragment launchScreen = (android.app.DialogFragment)
                activity.getFragmentManager().findFragmentByTag("LaunchScreenFragmentTag");
        System.out.println("launch screen shown: " + (launchScreen != null && launchScreen.isVisible()));
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
        com.amazon.slate.SlateHost.settle(activity);
        System.out.println("current tab url: " + activity.getActivityTab().getUrl().getSpec());
        System.out.println("home menu shown: " + (activity.getMenuContainerFragment() != null));
        draw(activity, "firetv-menu");
    }

    static void draw(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + png.getAbsolutePath());
    }

    static Activity start(String activityClass, String name) throws Exception {
        String url = System.getProperty("url", "");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!url.isEmpty()) {
            intent.setData(Uri.parse(url));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(activityClass);
        // A shown window has the focus on a device; some programs finish starting only then.
        Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("title: " + activity.getTitle());
        WebView web = find(root, WebView.class);
        if (web != null) {
            System.out.println("tab url: " + web.getUrl());
            System.out.println("tab title: " + web.getTitle());
        }
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: " + png.getAbsolutePath());
        return activity;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
