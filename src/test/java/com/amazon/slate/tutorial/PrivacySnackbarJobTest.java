/*
 * Checks the privacy snackbar that shows when the browser starts, and the policy link inside it.
 * Before each test the build's manufacturer is set, the shared key-value store is replaced and the
 * treatment is turned on, all before any activity starts. The test then waits until the snackbar
 * exists, finds the first clickable span in its text, checks the text that span covers, clicks it
 * and reads the tab's URL.
 */
package com.amazon.slate.tutorial;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.components.key_value_store.KeyValueStoreSelector;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * On the device it is made for, under the privacy opt-out treatment, the browser's
 * start shows the privacy snackbar, whose "Privacy policy" link opens the privacy help page in a tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class PrivacySnackbarJobTest {
    @Before
    public void theTreatment() {
        // Set before the activity starts, so anything that reads the manufacturer while starting
        // sees this value.
        ShadowBuild.setManufacturer("Amazon");
        // A new store means values written by earlier tests in the same process are not read here.
        KeyValueStoreManager$LazyHolder.INSTANCE = new KeyValueStoreManager(
                new KeyValueStoreSelector(RuntimeEnvironment.getApplication()));
        ExperimentFetcher.getInstance().mFetchedTreatments.put("SlatePrivacyOptOut", "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("SlatePrivacyOptOut", "On");
    }

    @After
    public void noTreatment() {
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("SlatePrivacyOptOut");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("SlatePrivacyOptOut");
    }

    @Test
    public void thePolicyLinkOpensThePrivacyHelpPage() throws Exception {
        SlateActivity activity = SlateHost.start("https://example.com/");
        // The snackbar shows once the weblab controller has fetched its treatments off the main thread.
        SlateHost.settle(activity, () -> activity.findViewById(R.id.snackbar_text) != null);
        TextView message = activity.findViewById(R.id.snackbar_text);
        Spanned text = (Spanned) message.getText();
        // Spans are gathered over the whole text; links[0] is the first one, and an empty array
        // would make the next line throw.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Slicing the text from the span's start to its end yields the words the link covers.
        assertEquals("Privacy policy", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        // The span is clicked directly, with the message view as its widget; no touch event is
        // needed.
        links[0].onClick(message);
        SlateHost.settle(activity);
        assertEquals("https://www.help.example/gp/help/customer/display.html?nodeId=200775270",
                SlateHost.currentUrl(activity));
    }
}
