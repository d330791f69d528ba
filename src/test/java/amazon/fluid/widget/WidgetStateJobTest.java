/*
 * Checks state changes in two widgets. The floating action button picks one of its delegate's two
 * backgrounds from its circle colour, dark for a bright colour and light for a dark one, and picks
 * again when the colour changes. It also draws its icon faded while disabled. The downloaded
 * toggle holds two buttons that behave as a radio pair, starting on "all", and it accepts no
 * further children. fab builds a button from a colour string and the platform's add icon.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import gen.base_module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The floating action button and the downloaded toggle change state.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetStateJobTest {

    /**
     * The colour is an #AARRGGBB string, and it alone decides which background is set.
     */
    static FloatingActionButton fab(Activity activity, String color) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.f_circleColor, color)
                .addAttribute(android.R.attr.icon, "@android:drawable/ic_input_add")
                .build();
        return new FloatingActionButton(activity, attrs);
    }

    @Test
    public void floatingActionButtonChangesState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bright button darkens when pressed, a dark one lightens.
        FloatingActionButton bright = fab(activity, "#FFCCCCCC");
        FloatingActionButton dark = fab(activity, "#FF101010");
        assertSame(bright.mFabDelegate.mDarkenBackground, bright.getBackground());
        assertSame(dark.mFabDelegate.mLightenBackground, dark.getBackground());
        // Setting opaque black picks the background again, so the bright button switches to the
        // lightening one.
        bright.mFabDelegate.setColor(0xFF000000);
        assertSame(bright.mFabDelegate.mLightenBackground, bright.getBackground());

        // Disabled, the icon is drawn faded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        bright.draw(canvas);
        // Enabled, the icon is drawn at full alpha, 255.
        assertEquals(255, bright.mIcon.getAlpha());
        bright.setEnabled(false);
        bright.draw(canvas);
        assertEquals(bright.mDisabledAlpha, bright.mIcon.getAlpha());

        // A colour equal to the current one (0 at first) is ignored: no background is chosen.
        assertNull(fab(activity, "#00000000").getBackground());

        // A layout that gives the button a background builds it; its own ripple then shows.
        FloatingActionButton fromLayout = new FloatingActionButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@android:drawable/ic_input_add").build());
        // With no circle colour given, the layout's background still leads to the darkening
        // background being set.
        assertSame(fromLayout.mFabDelegate.mDarkenBackground, fromLayout.getBackground());
    }

    @Test
    public void downloadedToggleChangesState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null attribute set gives the defaults: "all" checked and "downloaded" unchecked.
        DownloadedToggle toggle = new DownloadedToggle(activity, null);
        activity.setContentView(toggle);
        assertTrue(toggle.mAllButton.isChecked());
        assertFalse(toggle.mDownloadedButton.isChecked());

        // Choosing "downloaded" unchecks "all", so exactly one of the two is checked at a time.
        toggle.mDownloadedButton.performClick();
        assertTrue(toggle.mDownloadedButton.isChecked());
        assertFalse(toggle.mAllButton.isChecked());

        // Clicking the chosen button again keeps it chosen.
        toggle.mDownloadedButton.performClick();
        assertTrue(toggle.mDownloadedButton.isChecked());
        assertFalse(toggle.mAllButton.isChecked());

        toggle.mAllButton.performClick();
        assertTrue(toggle.mAllButton.isChecked());
        assertFalse(toggle.mDownloadedButton.isChecked());

        // Adding a child throws, and the count stays at the toggle's own two buttons.
        assertThrows(UnsupportedOperationException.class, () -> toggle.addView(new View(activity)));
        assertEquals(2, toggle.getChildCount());
    }
}
