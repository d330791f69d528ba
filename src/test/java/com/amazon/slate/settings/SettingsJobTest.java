package com.amazon.slate.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.components.key_value_store.KeyValueStoreSelector;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.startpage.StartPageJobTest;

import gen.base_module.R;

import org.chromium.chrome.browser.autofill.PersonalDataManager.CreditCard;
import org.chromium.chrome.browser.suggestions.SiteSuggestion;
import org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge;
import org.chromium.url.GURL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The settings screens open from the browser, a changed setting is stored and
 * takes effect; a screen from outside the browser's settings packages is refused.
 * The main page shows each row once; the saved cards each open in the card editor, and without a
 * screen lock the cards and the editor close. The tapped card's number stands in its
 * editor, masked until the field is focused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class SettingsJobTest {

    @Before
    public void storeOfThisApplication() {
        // The manager is one per process; each test runs a new application with its own files.
        KeyValueStoreManager$LazyHolder.INSTANCE = new KeyValueStoreManager(
                new KeyValueStoreSelector(RuntimeEnvironment.getApplication()));
    }

    @After
    public void noSavedCards() {
        org.chromium.chrome.browser.autofill.PersonalDataManager.getInstance().mCreditCards.clear();
    }

    /** The settings activity that the tapped item started with its intent (there must be one). */
    static SlateSettingsActivity open(Intent intent) {
        SlateSettingsActivity settings = Robolectric.buildActivity(SlateSettingsActivity.class,
                SlateHost.started(intent, SlateSettingsActivity.class)).setup().get();
        SlateHost.idle();
        return settings;
    }

    static PreferenceFragmentCompat shown(SlateSettingsActivity settings) {
        Fragment fragment = settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (PreferenceFragmentCompat) fragment;
    }

    @Test
    public void theHomeTabSettingsHideTheMostVisitedSites() {
        MostVisitedSitesBridge.sTopSites.clear();
        MostVisitedSitesBridge.sTopSites.add(new SiteSuggestion("Red Kite Trust", new GURL("https://kites.example/")));
        SlateActivity activity = SlateHost.start("chrome://start-page/");
        SlateHost.settle(activity);
        View page = StartPageJobTest.startPage(activity).mContainer;
        assertTrue(StartPageJobTest.texts(page, R.id.home_page_favicon_text).contains("Red Kite Trust"));

        // The start page's gear opens the home tab settings.
        StartPageJobTest.views(page, R.id.landscape_mode_home_page_settings_button).get(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SlateSettingsActivity settings = open(intent);
        PreferenceFragmentCompat home = shown(settings);
        assertTrue(home instanceof HomeTabPreferences);
        TwoStatePreference mostVisited = home.findPreference("most_visited_switch");
        assertTrue(mostVisited.isChecked());
        mostVisited.performClick();
        assertFalse(mostVisited.isChecked());
        assertFalse(KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean("showMostVisitedPref", true));

        // A start page built after the change leaves the most visited sites out.
        SlateActivity again = SlateHost.start("chrome://start-page/");
        SlateHost.settle(again);
        List<String> grid = StartPageJobTest.texts(StartPageJobTest.startPage(again).mContainer, R.id.home_page_favicon_text);
        assertFalse(grid.toString(), grid.contains("Red Kite Trust"));
    }

    /** The menu button opens the right panel; its Settings item starts the settings screen. */
    static Intent settingsFromTheMenu(SlateActivity activity) {
        activity.findViewById(R.id.menu_button).performClick();
        SlateHost.settle(activity);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(R.id.right_panel_settings).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The older settings activity that the tapped item started with its intent (there must be one). */
    static com.amazon.slate.preferences.SlatePreferences older(Intent intent) {
        com.amazon.slate.preferences.SlatePreferences older = Robolectric.buildActivity(com.amazon.slate.preferences.SlatePreferences.class,
                SlateHost.started(intent, com.amazon.slate.preferences.SlatePreferences.class)).setup().get();
        SlateHost.idle();
        return older;
    }

    @Test
    public void settingsFromTheAppMenuShowEachMainRowOnceAndOpenPrivacyAndTheSavedCards() {
        SlateSettingsActivity settings = open(settingsFromTheMenu(SlateHost.start("https://example.com/")));
        PreferenceFragmentCompat main = shown(settings);
        assertTrue(main instanceof SlateMainSettings);
        // Each row shows once.
        List<String> rows = StartPageJobTest.texts(main.getListView(), android.R.id.title);
        assertEquals(rows.toString(), new java.util.HashSet<>(rows).size(), rows.size());
        assertTrue(rows.toString(), rows.contains(settings.getString(R.string.prefs_site_settings)));

        main.findPreference("privacy").performClick();
        PreferenceFragmentCompat privacy = shown(open(shadowOf(settings).getNextStartedActivity()));
        assertTrue(privacy instanceof com.amazon.slate.settings.privacy.SlatePrivacySettings);
        assertNotNull(privacy.findPreference("clear_browsing_data"));

        // The saved cards open in the settings screen of the older preferences (the device has a
        // screen lock); the second of three cards opens in the card editor with its number.
        org.chromium.chrome.browser.autofill.PersonalDataManager cards =
                org.chromium.chrome.browser.autofill.PersonalDataManager.getInstance();
        cards.mCreditCards.clear();
        cards.mCreditCards.addAll(List.of(new CreditCard("a", "4111111111111111"),
                new CreditCard("b", "5555555555554444"), new CreditCard("c", "378282246310005")));
        shadowOf(settings.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        main.findPreference("autofill_payment_methods").performClick();
        com.amazon.slate.preferences.SlatePreferences older = older(shadowOf(settings).getNextStartedActivity());
        android.support.v7.preference.PreferenceFragmentCompat list = (android.support.v7.preference.PreferenceFragmentCompat)
                older.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(list instanceof com.amazon.slate.preferences.autofill.SlateAutofillCreditCardsFragment);
        assertFalse(older.isFinishing());
        View card = SlateHost.find(list.getListView(), "\u2022\u2022\u2022\u2022 4444");
        while (card.getParent() != list.getListView()) card = (View) card.getParent();
        // The user's finger puts the device in touch mode, where no field takes the focus by itself.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        card.performClick();
        com.amazon.slate.preferences.SlatePreferences editor = older(shadowOf(older).getNextStartedActivity());
        assertTrue(editor.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof com.amazon.slate.preferences.autofill.SlateAutofillLocalCardEditor);
        android.widget.EditText number = editor.findViewById(R.id.credit_card_number_edit);
        assertEquals("5555555555554444", number.getText().toString());
        assertEquals("\u2022".repeat(16), shown(number));
        number.requestFocus();
        assertEquals("5555555555554444", shown(number));

        // Without a screen lock the card editor and the saved cards close at once.
        shadowOf(settings.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(false);
        card.performClick();
        assertTrue(older(shadowOf(older).getNextStartedActivity()).isFinishing());
        main.findPreference("autofill_payment_methods").performClick();
        assertTrue(older(shadowOf(settings).getNextStartedActivity()).isFinishing());
    }

    /** The text the field shows, through its transformation (a mask) if it has one. */
    static String shown(android.widget.TextView field) {
        return field.getTransformationMethod() == null ? field.getText().toString()
                : field.getTransformationMethod().getTransformation(field.getText(), field).toString();
    }

    @Test
    public void aScreenFromOutsideTheSettingsPackagesIsRefused() {
        SlateSettingsActivity settings = open(org.chromium.chrome.browser.settings.SettingsIntentUtil.createIntent(
                SlateHost.start("https://example.com/"), "org.example.SomeFragment", null));
        assertNull(settings.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }
}
