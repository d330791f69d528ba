package com.amazon.slate.browser.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The location bar shows the current URL on screen, read from the drawn window:
 * its text stands out from the bar's background, and what is drawn follows the tab, after typing
 * a URL and after switching tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationBarJobTest {

    /** The location bar as the window draws it. */
    public static Bitmap drawnBar(SlateActivity activity) {
        SlateHost.idle();
        View root = activity.getWindow().getDecorView();
        Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(window));
        View bar = activity.findViewById(R.id.url_bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        return Bitmap.createBitmap(window, at[0], at[1], bar.getWidth(), bar.getHeight());
    }

    /** The colour that most of the drawn bar shows: its background. */
    public static int background(Bitmap bar) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (int x = 0; x < bar.getWidth(); x++) {
            for (int y = 0; y < bar.getHeight(); y++) counts.merge(bar.getPixel(x, y), 1, Integer::sum);
        }
        return counts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
    }

    /** How many pixels of the drawn bar stand out from its background (contrast 4.5:1 or more). */
    public static int readablePixels(Bitmap bar) {
        double back = Color.luminance(background(bar));
        int readable = 0;
        for (int x = 0; x < bar.getWidth(); x++) {
            for (int y = 0; y < bar.getHeight(); y++) {
                double l = Color.luminance(bar.getPixel(x, y));
                if ((Math.max(l, back) + 0.05) / (Math.min(l, back) + 0.05) >= 4.5) readable++;
            }
        }
        return readable;
    }

    /** Whether the status icon at the start of the location bar shows the valid lock. */
    public static boolean showsTheLock(SlateActivity activity) {
        SlateHost.idle();
        Drawable icon = ((ImageView) activity.findViewById(R.id.location_bar_status_icon)).getDrawable();
        Drawable lock = activity.getDrawable(R.drawable.omnibox_https_valid_lock);
        return icon instanceof BitmapDrawable
                && ((BitmapDrawable) icon).getBitmap().sameAs(((BitmapDrawable) lock).getBitmap());
    }

    @Test
    public void showsTheLockOnlyOnASecurePage() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        assertTrue(showsTheLock(activity));

        // A plain HTTP page typed next: the lock goes.
        UrlBarApi26 urlBar = activity.findViewById(R.id.url_bar);
        urlBar.requestFocus();
        urlBar.setText("example.org/kites");
        ToolbarJobTest.pressEnter(urlBar);
        assertEquals("http://example.org/kites", urlBar.getText().toString());
        assertFalse(showsTheLock(activity));
    }

    @Test
    public void showsTheCurrentUrlReadably() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        UrlBarApi26 urlBar = activity.findViewById(R.id.url_bar);
        urlBar.requestFocus();
        urlBar.setText("example.org/kites");
        ToolbarJobTest.pressEnter(urlBar);
        assertEquals("http://example.org/kites", urlBar.getText().toString());
        Bitmap kites = drawnBar(activity);
        assertTrue(readablePixels(kites) > 100);

        // Another tab: the bar draws its URL; back on the first, it draws the first's again.
        activity.getTabCreator(false).launchUrl(TabLaunchType.FROM_CHROME_UI, "https://example.net/otters-and-herons");
        Bitmap otters = drawnBar(activity);
        assertTrue(readablePixels(otters) > readablePixels(kites));
        assertFalse(otters.sameAs(kites));
        activity.getTabModelSelector().getModel(false).setIndex(0, 3);
        SlateHost.idle();
        assertEquals("http://example.org/kites", urlBar.getText().toString());
        assertTrue(drawnBar(activity).sameAs(kites));
    }
}
