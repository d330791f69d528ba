/*
 * Walks the newer preference screens down to the autofill profile list on the embedded backend and
 * adds, rejects and reopens profiles through the list's editor. Each screen is reached by tapping
 * a preference or a header button and then taking the started activity with NewerScreens.opened,
 * followed by Browsers.idle so that the new screen's queued work runs before it is read. The edit
 * helper taps Add and fills four fields with type; add also saves and requires the editor to
 * finish. The list is read back through its rows' subtitle views after each return to it.
 */
package com.amazon.cloud9.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.amazon.cloud9.ActivityResolver;
import com.amazon.cloud9.Browsers;
import com.amazon.cloud9.EmbeddedBackedFireBrowserApplication;
import com.amazon.cloud9.FrameDelayShadowValueAnimator;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.preferences.AdvancedPreferencesActivity;
import com.amazon.cloud9.preferences.AutofillProfilesActivity;
import com.amazon.cloud9.preferences.PreferencesActivity2;
import com.amazon.cloud9.preferences.UpdateAutofillProfileActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The newer screens' autofill profiles: on the browser's own engine, the advanced
 * settings open the list of the engine's saved profiles, whose editor adds the profiles the test
 * enters; a country that names none is refused and the editor stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EmbeddedBackedFireBrowserApplication.class, shadows = FrameDelayShadowValueAnimator.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewerAutofillProfilesJobTest {

    @Test
    public void autofillProfilesAreListedAndAdded() throws Exception {
        // Starts the browser on a page; the preference screens below are opened from this
        // activity.
        final BrowserActivity browser = Browsers.start("https://example.com/news").get();
        ActivityResolver.startActivity(browser, ActivityResolver.ActivityType.PREFERENCE);
        final PreferencesActivity2 main = NewerScreens.opened(browser, PreferencesActivity2.class);
        Browsers.idle();
        NewerScreens.tapPreference(main, "advanced_preferences");
        final AdvancedPreferencesActivity advanced = NewerScreens.opened(main, AdvancedPreferencesActivity.class);
        Browsers.idle();
        NewerScreens.tapPreference(advanced, "autofill_profiles");
        final AutofillProfilesActivity profiles = NewerScreens.opened(advanced, AutofillProfilesActivity.class);
        Browsers.idle();
        // The list starts empty, so the two rows checked later are exactly the ones this test
        // adds.
        assertEquals(0, NewerScreens.list(profiles).getCount());

        // A country code is accepted here, and a full country name on the next line.
        add(profiles, "Ada", "12 Queen Street", "London", "GB");
        add(profiles, "Alan", "3 Adlington Road", "Wilmslow", "United Kingdom");

        // A country that names none is refused: the editor says so and stays open.
        final UpdateAutofillProfileActivity refused = edit(profiles, "Grace", "1 Harbor Way", "Arlington", "Atlantis");
        // The Save button is found by its label inside the header action bar, so a label change
        // breaks the lookup.
        NewerScreens.withText(refused.findViewById(R.id.header_action_bar), "Save").performClick();
        Browsers.idle();
        // The most recent dialog is the refusal raised by the save above.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(NewerScreens.withText(dialog.getWindow().getDecorView(), "Country not supported") != null);
        // The editor stays open after a refusal, unlike a successful save in add.
        assertFalse(refused.isFinishing());
        dialog.dismiss();
        // Going back from the refused editor keeps nothing, which is why the list below shows only
        // two profiles.
        NewerScreens.back(refused);

        // Back on the list, it shows the two profiles the engine kept.
        NewerScreens.returnTo(profiles);
        // Lets the list reload before its rows are read.
        Browsers.idle();
        // Each subtitle is the street and city joined by ", "; comparing sets ignores the order of
        // the rows.
        assertEquals(new HashSet<String>(Arrays.asList("12 Queen Street, London", "3 Adlington Road, Wilmslow")),
                new HashSet<String>(NewerScreens.rows(NewerScreens.list(profiles), R.id.subtitle)));

        // A profile kept with a district shows it again when opened from the list.
        final UpdateAutofillProfileActivity district = edit(profiles, "Ida", "5 Mill Lane", "Leeds", "GB");
        // The district field is filled in after edit has typed the other four fields.
        type(district, R.id.autofill_profile_dependent_locality, "Headingley");
        NewerScreens.withText(district.findViewById(R.id.header_action_bar), "Save").performClick();
        Browsers.idle();
        NewerScreens.returnTo(profiles);
        Browsers.idle();
        // indexOf gives -1 if the row is missing, so a lost profile shows up as a failed opening
        // rather than a failed assertion.
        final int row = NewerScreens.rows(NewerScreens.list(profiles), R.id.subtitle).indexOf("5 Mill Lane, Leeds");
        // Clicks with no view, using the row index as both position and id.
        NewerScreens.list(profiles).performItemClick(null, row, row);
        final UpdateAutofillProfileActivity opened = NewerScreens.opened(profiles, UpdateAutofillProfileActivity.class);
        Browsers.idle();
        // The reopened editor's district field must show the value saved before.
        assertEquals("Headingley", NewerScreens.find(opened.findViewById(R.id.autofill_profile_dependent_locality),
                EditText.class).get(0).getText().toString());
    }

    /** Adds a profile through the list's editor, which closes once the engine has kept it. */
    private static void add(AutofillProfilesActivity profiles, String firstName, String street, String city,
            String country) {
        // Reuses edit, which leaves the editor open and filled but not saved.
        final UpdateAutofillProfileActivity editor = edit(profiles, firstName, street, city, country);
        NewerScreens.withText(editor.findViewById(R.id.header_action_bar), "Save").performClick();
        Browsers.idle();
        // A finishing editor shows the save went through; a refusal keeps it open, as with the
        // Atlantis case.
        assertTrue(editor.isFinishing());
    }

    /** Opens the editor from the list's Add action and fills in the fields. */
    private static UpdateAutofillProfileActivity edit(AutofillProfilesActivity profiles, String firstName,
            String street, String city, String country) {
        // The Add button is found by its label in the list's header action bar.
        NewerScreens.withText(profiles.findViewById(R.id.header_action_bar), "Add").performClick();
        final UpdateAutofillProfileActivity editor = NewerScreens.opened(profiles, UpdateAutofillProfileActivity.class);
        // Lets the editor finish setting up before its fields are typed into.
        Browsers.idle();
        type(editor, R.id.autofill_profile_first_name, firstName);
        type(editor, R.id.autofill_profile_street_address, street);
        type(editor, R.id.autofill_profile_city, city);
        type(editor, R.id.autofill_profile_country, country);
        return editor;
    }

    private static void type(Activity editor, int field, String text) {
        // Takes the first EditText found under the view with this id, so the id may name a
        // container rather than the field itself.
        final EditText input = NewerScreens.find(editor.findViewById(field), EditText.class).get(0);
        input.setText(text);
    }
}
