package com.amazon.cloud9.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;

import com.amazon.cloud9.ActivityResolver;
import com.amazon.cloud9.AndroidBackedFireBrowserApplication;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.preferences.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewerSettingsJobTest {

    @Test
    public void explore() throws Exception {
        final BrowserActivity browser = Browsers.start("https://example.com/news").get();
        ActivityResolver.setInstance(new ActivityResolver());
        ActivityResolver.startActivity(browser, ActivityResolver.ActivityType.PREFERENCE);
        final PreferencesActivity2 settings = NewerScreens.opened(browser, PreferencesActivity2.class);
        Browsers.idle();
        print(settings);
        for (String[] sub : new String[][] {{"use_cloud9_proxy", "com.amazon.cloud9.preferences.CloudPreferencesActivity"},
                {"advanced_preferences", "com.amazon.cloud9.preferences.AdvancedPreferencesActivity"},
                {"user_data_preferences", "com.amazon.cloud9.preferences.UserDataPreferencesActivity"},
                {"closed_caption_preferences", "com.amazon.cloud9.preferences.ClosedCaptionPreferencesActivity"}}) {
            NewerScreens.tapPreference(settings, sub[0]);
            @SuppressWarnings("unchecked")
            Activity screen = NewerScreens.opened(settings, (Class<? extends Activity>) Class.forName(sub[1]));
            Browsers.idle();
            print(screen);
            if (sub[0].equals("advanced_preferences")) {
                for (String key : new String[] {"website_data", "autofill_profiles"}) {
                    try {
                        NewerScreens.tapPreference(screen, key);
                        Activity inner = NewerScreens.opened(screen, (Class<? extends Activity>) Class.forName(shadowOf(screen).peekNextStartedActivity() == null ? "x" : "com.amazon.cloud9.preferences." + (key.equals("website_data") ? "WebsiteDataActivity" : "AutofillProfilesActivity")));
                        Browsers.idle();
                        System.out.println("INNER " + inner + " lists " + NewerScreens.list(inner).getCount());
                    } catch (Throwable t) {
                        System.out.println("INNER FAIL " + key + " " + t);
                        t.printStackTrace(System.out);
                    }
                }
            }
        }
    }

    static void print(Activity screen) {
        System.out.println("SCREEN " + screen.getClass().getSimpleName());
        for (Preference p : NewerScreens.preferences(screen)) {
            System.out.println("  PREF " + p.getClass().getSimpleName() + " key=" + p.getKey() + " title=" + p.getTitle() + " summary=" + p.getSummary());
        }
    }
}
