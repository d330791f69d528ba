package com.amazon.cloud9.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.amazon.res.AmazonInternalHelper;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.cloud9.ActivityResolver;
import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.app.NewerScreens;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.closedcaption.ClosedCaptionColor;
import com.amazon.cloud9.closedcaption.ClosedCaptionEdgeAttribute;
import com.amazon.cloud9.closedcaption.ClosedCaptionFont;
import com.amazon.cloud9.closedcaption.ClosedCaptionOpacity;
import com.amazon.cloud9.closedcaption.ClosedCaptionSettings;
import com.amazon.cloud9.closedcaption.ClosedCaptionSettingsChangedEvent;
import com.amazon.cloud9.closedcaption.ClosedCaptionSize;
import com.amazon.cloud9.preferences.ClosedCaptionPreferencesActivity;
import com.amazon.cloud9.preferences.PreferencesActivity2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Closed captions: the device's captioning settings followed as they change, and the browser's
 * caption screen, opened from a video's caption options, changing each kind of caption style, which
 * the newer captions screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ClosedCaptionJobTest.UpdatedBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
public class ClosedCaptionJobTest {

    /** The browser started after an update, with a caption colour that an older version stored and that now names none. */
    public static class UpdatedBrowserApplication extends AndroidBackedFireBrowserApplication {
        @Override
        public void onBeforeCreate() {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(getString(R.string.cc_text_color), "PURPLE").commit();
            super.onBeforeCreate();
        }
    }

    @Test
    public void captionStylesFollowTheDeviceAndTheCaptionScreen() {
        BrowserApplication app = (BrowserApplication) RuntimeEnvironment.getApplication();
        final BrowserActivity browser = Browsers.start("http://video.example.com/").get();
        final List<ClosedCaptionSettings> events = new ArrayList<>();
        app.getEventManager().register(ClosedCaptionSettingsChangedEvent.Listener.class,
                event -> events.add(event.getSettings()));
        ClosedCaptionSettings captions = ClosedCaptionSettings.getInstance();
        // The stored colour that names none is taken as the default colour from the start.
        assertEquals(ClosedCaptionColor.DEFAULT, captions.getTextColor());

        // The device's captioning settings: on, half-transparent red text, one and a half times as large.
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putInt(resolver, "accessibility_closed_caption_enabled", 1);
        String color = AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_FOREGROUND_COLOR;
        Settings.Secure.putInt(resolver, color, 0x80FF0000);
        String scale = AmazonInternalHelper.Settings.Secure.ACCESSIBILITY_CAPTIONING_FONT_SCALE;
        Settings.Secure.putFloat(resolver, scale, 1.5f);
        resolver.notifyChange(Settings.Secure.getUriFor(scale), null);
        Browsers.idle();
        assertTrue(captions.isEnabled());
        assertEquals(ClosedCaptionColor.RED, captions.getTextColor());
        assertEquals(ClosedCaptionOpacity.HALF, captions.getTextOpacity());
        assertEquals(ClosedCaptionSize.LARGE, captions.getTextSize());
        assertTrue(events.contains(captions));

        // The caption screen, as a video's caption options open it.
        app.openClosedCaptionPreferenceActivity();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.getBooleanExtra("LAUNCHED_FROM_VIDEO", false));
        ClosedCaptionPreferenceActivity screen =
                Robolectric.buildActivity(ClosedCaptionPreferenceActivity.class, opened).setup().get();
        events.clear();
        // Size and opacity: a choice in the row. Rows: font, size, edges, text colour, text opacity...
        row(screen, 1).findViewById("LARGER".hashCode()).performClick();
        assertEquals(ClosedCaptionSize.LARGER, captions.getTextSize());
        row(screen, 4).findViewWithTag("QUARTER").performClick();
        assertEquals(ClosedCaptionOpacity.QUARTER, captions.getTextOpacity());
        // Font, edges and colour: a choice in the dialog the row opens.
        choose(screen, 0, 3);
        assertEquals(ClosedCaptionFont.MONOSPACED_SANS, captions.getFont());
        choose(screen, 2, 3);
        assertEquals(ClosedCaptionEdgeAttribute.UNIFORM, captions.getEdgeAttribute());
        choose(screen, 3, 5);
        assertEquals(ClosedCaptionColor.BLUE, captions.getTextColor());
        assertEquals(5, events.size());

        // Size and font are stored under the keys that the newer captions screen reads.
        ActivityResolver.startActivity(browser, ActivityResolver.ActivityType.PREFERENCE);
        final PreferencesActivity2 settings = NewerScreens.opened(browser, PreferencesActivity2.class);
        NewerScreens.tapPreference(settings, "closed_caption_preferences");
        final ClosedCaptionPreferencesActivity newer = NewerScreens.opened(settings, ClosedCaptionPreferencesActivity.class);
        Browsers.idle();
        assertEquals("LARGER", ((ListPreference) NewerScreens.preference(newer, "cc_text_size")).getValue());
        assertEquals("MONOSPACED_SANS", ((ListPreference) NewerScreens.preference(newer, "cc_font")).getValue());
        assertEquals(ClosedCaptionSize.LARGER, captions.getTextSize());

        // A stored colour that names none is taken as the default colour.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.cc_background_color), "PURPLE").commit();
        assertEquals(ClosedCaptionColor.DEFAULT, captions.getBackgroundColor());
        assertEquals(6, events.size());

        // Left and opened again, the newer captions screen announces a change once more, not
        // also for the screen that was left (the video's caption screen, still open, announces it too).
        NewerScreens.back(newer);
        choose(screen, 5, 1); // a background colour that names one
        NewerScreens.tapPreference(settings, "closed_caption_preferences");
        final ClosedCaptionPreferencesActivity again = NewerScreens.opened(settings, ClosedCaptionPreferencesActivity.class);
        Browsers.idle();
        events.clear();
        ((ViewGroup) NewerScreens.preferenceRow(again, "cc_window_opacity").findViewById("cc_window_opacity".hashCode()))
                .getChildAt(1).performClick();
        Browsers.idle();
        assertEquals(2, events.size());
    }

    /** The row the screen's list shows for the preference at the position. */
    private static ViewGroup row(ClosedCaptionPreferenceActivity screen, int position) {
        return (ViewGroup) screen.getListView().getAdapter().getView(position, null, screen.getListView());
    }

    /** Opens the dialog of the preference at the position and picks the choice. */
    private static void choose(ClosedCaptionPreferenceActivity screen, int position, int choice) {
        screen.getPreferenceScreen().onItemClick(null, null, position, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View item = dialog.getListView().getAdapter().getView(choice, null, dialog.getListView());
        if (item.hasOnClickListeners()) {
            item.performClick();
        } else {
            shadowOf(dialog).clickOnItem(choice);
        }
        Browsers.idle();
        // The platform closes a list dialog after the choice through its window, which is not drawn here.
        if (dialog.isShowing()) {
            dialog.dismiss();
            Browsers.idle();
        }
    }
}
