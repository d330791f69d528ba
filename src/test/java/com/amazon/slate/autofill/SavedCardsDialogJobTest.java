/*
 * Checks whether the saved-cards dialog appears when a launched activity is paused and resumed
 * under Robolectric. Both tests fill the personal data manager's card list and then call resume,
 * which looks the dialog fragment up by tag and returns its dialog only while it shows. The first
 * test deletes the cards through the dialog's negative button. The second toggles the keyguard's
 * secure flag and empties the list between two resumes.
 */
package com.amazon.slate.autofill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.widget.Button;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.chromium.chrome.browser.autofill.PersonalDataManager;
import org.chromium.chrome.browser.autofill.PersonalDataManager.CreditCard;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Saved cards on a device without a screen lock are offered for deletion when the
 * browser resumes; with a screen lock, or with no cards, nothing is offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class SavedCardsDialogJobTest {
    /**
     * The manager's own list field, so cards added or cleared here are the ones the browser reads;
     * it is cleared after each test so no cards carry into the next.
     */
    private final List<CreditCard> mCards = PersonalDataManager.getInstance().mCreditCards;

    @After
    public void noSavedCards() {
        mCards.clear();
    }

    /** The user leaves the browser and comes back to it; returns the dialog it then shows, or null. */
    private static Dialog resume(ActivityController<SlateActivity> browser) {
        // Pausing and then resuming runs the resume-time check; idling lets posted main-looper
        // work run before the fragment lookup.
        browser.pause().resume();
        SlateHost.idle();
        PreserveSavedCardsDialog dialog = (PreserveSavedCardsDialog)
                browser.get().getFragmentManager().findFragmentByTag("PreserveSavedCardsDialog");
        // A fragment that is still attached but no longer showing counts as no dialog, so null
        // means nothing is being offered.
        return dialog == null || !dialog.getDialog().isShowing() ? null : dialog.getDialog();
    }

    @Test
    public void twoSavedCardsWithoutAScreenLockAreOfferedAndItsButtonDeletesThem() {
        ActivityController<SlateActivity> browser = SlateHost.launch(SlateHost.view("https://example.com/"));
        // Cards are added after launch, so the first resume is the one that sees them.
        mCards.addAll(List.of(new CreditCard("a", "4111111111111111"), new CreditCard("b", "5555555555554444")));

        Dialog dialog = resume(browser);
        assertNotNull(dialog);
        // The delete action sits on the negative button, not the positive one.
        Button delete = ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(browser.get().getString(R.string.credit_cards_autofill_delete_cards_button), delete.getText().toString());
        delete.performClick();
        SlateHost.idle();
        assertFalse(dialog.isShowing());
        assertTrue(mCards.isEmpty());
    }

    @Test
    public void noDialogWithAScreenLockOrWithoutSavedCards() {
        ActivityController<SlateActivity> browser = SlateHost.launch(SlateHost.view("https://example.com/"));
        mCards.addAll(List.of(new CreditCard("a", "4111111111111111"), new CreditCard("b", "5555555555554444")));
        KeyguardManager keyguard = browser.get().getSystemService(KeyguardManager.class);
        // Cards are present, but a secure keyguard alone must keep the dialog away.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        assertNull(resume(browser));

        shadowOf(keyguard).setIsKeyguardSecure(false);
        // The lock is gone again, so this second null comes only from the empty list.
        mCards.clear();
        assertNull(resume(browser));
    }
}
