package com.amazon.slate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.amazon.slate.browser.startpage.StartPageJobTest;
import com.amazon.slate.browser.startpage.StartPageTab$Type;
import com.amazon.slate.settings.SlateMainSettings;
import com.amazon.slate.settings.SlateSettingsActivity;

import gen.base_module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The browser's screens read as words. The main window, the right panel that its
 * toolbar's menu button opens, the start page's tabs (home from the toolbar, bookmarks, history,
 * shopping and news from the home tab's grid, the reading list from the panel) and the settings
 * main page that the panel's settings item opens show no label that is only its string resource's
 * name in words ("Menu settings" for menu_settings, "Home delivery time text ..." for a formatted one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class WordsOnScreenJobTest {
    /** Names whose words are the very label a user sees. */
    private static final Set<String> OWN_WORDS = Set.of("start_now", "reading_list", "search_or_type_web_address", "clear_history");

    /**
     * The shown texts (and hints) under root that read as a string resource's name in words, or, for
     * a resource with format arguments, begin with it; each with that name.
     */
    static List<String> namesShown(View root, Resources resources) throws IllegalAccessException {
        Map<String, String> words = new LinkedHashMap<>();
        Map<String, String> formatted = new LinkedHashMap<>();
        for (Field field : R.string.class.getFields()) {
            String name = field.getName();
            if (!name.contains("_") || OWN_WORDS.contains(name)) continue;
            String nameWords = name.replace('_', ' ').toLowerCase(Locale.ROOT);
            words.put(nameWords, name);
            if (resources.getString(field.getInt(null)).contains("%")) formatted.put(nameWords + " ", name);
        }
        List<String> shown = new ArrayList<>();
        collect(root, words, formatted, shown);
        return shown;
    }

    private static void collect(View view, Map<String, String> words, Map<String, String> formatted, List<String> shown) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            for (CharSequence label : new CharSequence[] {((TextView) view).getText(), ((TextView) view).getHint()}) {
                String text = label == null ? "" : label.toString().trim().toLowerCase(Locale.ROOT);
                if (words.containsKey(text)) shown.add(words.get(text) + ": " + label);
                for (Map.Entry<String, String> prefix : formatted.entrySet()) {
                    if (text.startsWith(prefix.getKey())) shown.add(prefix.getValue() + ": " + label);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), words, formatted, shown);
            }
        }
    }

    /** The texts of the shown text views under root. */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    private static void assertWords(String screen, Activity activity) throws IllegalAccessException {
        View window = activity.getWindow().getDecorView();
        assertEquals(screen + " shows " + texts(window), List.of(), namesShown(window, activity.getResources()));
    }

    /** Clicks the home tab's grid item of the given label and returns to the home tab. */
    private static void openFromHomeGrid(SlateActivity activity, String label, StartPageTab$Type type) throws IllegalAccessException {
        View page = StartPageJobTest.startPage(activity).mContainer;
        View item = null;
        for (View text : StartPageJobTest.views(page, R.id.home_page_favicon_text)) {
            if (label.contentEquals(((TextView) text).getText())) item = (View) text.getParent();
        }
        item.performClick();
        SlateHost.settle(activity);
        assertEquals(type, StartPageJobTest.startPage(activity).mTabManager.mCurrentTabType);
        assertWords("The " + label + " tab", activity);
        activity.findViewById(R.id.slate_home_button).performClick();
        SlateHost.settle(activity);
    }

    @Test
    public void theMainWindowPanelStartPageTabsAndSettingsReadAsWords() throws Exception {
        // The shopping tab asks the device's account, which only the browser's own devices have.
        ShadowBuild.setManufacturer("Amazon");
        SlateActivity activity = SlateHost.start("https://example.com/");
        SlateHost.settle(activity);
        assertWords("The main window", activity);

        // The right panel, from the toolbar's menu button.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.menu_button).performClick();
        SlateHost.settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        assertTrue(texts(drawer).toString(), texts(drawer).contains(activity.getString(R.string.menu_settings)));
        assertWords("The right panel", activity);
        drawer.closeDrawers();
        SlateHost.settle(activity);

        // The start page's home tab, from the toolbar's home button, and the tabs its grid opens.
        activity.findViewById(R.id.slate_home_button).performClick();
        SlateHost.settle(activity);
        assertEquals(StartPageTab$Type.MOSTVISITED, StartPageJobTest.startPage(activity).mTabManager.mCurrentTabType);
        assertWords("The home tab", activity);
        openFromHomeGrid(activity, activity.getString(R.string.home_page_utility_favicon_bookmarks), StartPageTab$Type.BOOKMARKS);
        openFromHomeGrid(activity, activity.getString(R.string.home_page_utility_favicon_history), StartPageTab$Type.HISTORY);
        openFromHomeGrid(activity, activity.getString(R.string.home_page_utility_favicon_shopping), StartPageTab$Type.AMAZON);
        openFromHomeGrid(activity, activity.getString(R.string.home_page_utility_favicon_news), StartPageTab$Type.TRENDING);

        // The reading list tab, from the panel's shortcut.
        activity.findViewById(R.id.menu_button).performClick();
        SlateHost.settle(activity);
        activity.findViewById(R.id.right_panel_reading_list).performClick();
        SlateHost.settle(activity);
        assertEquals(StartPageTab$Type.READINGLIST, StartPageJobTest.startPage(activity).mTabManager.mCurrentTabType);
        assertWords("The reading list tab", activity);

        // The settings main page, from the panel's settings item.
        activity.findViewById(R.id.menu_button).performClick();
        SlateHost.settle(activity);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(R.id.right_panel_settings).performClick();
        FragmentActivity settings = Robolectric.buildActivity(SlateSettingsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        SlateHost.settle(settings);
        assertTrue("The settings window shows its main page",
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SlateMainSettings);
        assertFalse(texts(settings.getWindow().getDecorView()).isEmpty());
        assertWords("The settings main page", settings);
    }
}
