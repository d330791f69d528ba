package com.amazon.slate.tablet.data_sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.preference.TwoStatePreference;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.components.key_value_store.KeyValueStoreSelector;
import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.policy.CollectionsPolicy;
import com.amazon.slate.settings.SlateSettingsActivity;
import com.amazon.slate.settings.privacy.DataSharingSettings;

import gen.base_module.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Data sharing: with the data sharing treatment, the browser's start shows the
 * disclaimer; its settings button opens the data sharing settings, where sharing turned off is
 * stored as the opt-out that collections read; closed, it stays away for the
 * remind delay; agreed to, it is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class DataSharingJobTest {
    @Before
    public void theTreatment() {
        KeyValueStoreManager$LazyHolder.INSTANCE = new KeyValueStoreManager(
                new KeyValueStoreSelector(RuntimeEnvironment.getApplication()));
        ExperimentFetcher.getInstance().mFetchedTreatments.put("DataSharing", "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("DataSharing", "On");
    }

    @After
    public void noTreatment() {
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("DataSharing");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("DataSharing");
    }

    @Test
    public void theDisclaimerShowsUntilClosedOrAgreedTo() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        View disclaimer = activity.findViewById(R.id.data_sharing_disclaimer);
        assertEquals(View.VISIBLE, disclaimer.getVisibility());
        assertEquals(2, DataSharingSettings.getProductImprovementEnabledState());
        TextView description = disclaimer.findViewById(R.id.data_sharing_disclaimer_description_text);
        assertEquals("Help improve the browser by sharing how you use it. You can change this in Settings. Learn more",
                description.getText().toString());
        disclaimer.findViewById(R.id.data_sharing_disclaimer_settings_button).performClick();
        SlateSettingsActivity settings = Robolectric.buildActivity(SlateSettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        SlateHost.idle();
        DataSharingSettings screen = (DataSharingSettings)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Shown, not yet agreed to: not shared.
        TwoStatePreference sharing = screen.findPreference("product_improvement");
        assertFalse(sharing.isChecked());

        // Closed: not shown again within the remind delay.
        disclaimer.findViewById(R.id.data_sharing_disclaimer_close_button).performClick();
        assertEquals(View.GONE, disclaimer.getVisibility());
        assertNull(SlateHost.start("https://example.com/").findViewById(R.id.data_sharing_disclaimer));

        // Once the delay has passed it shows again; agreed to, never again.
        KeyValueStoreManager$LazyHolder.INSTANCE.writeLong(0L, "data_sharing_manager.last_temporary_dismiss_time_millis");
        disclaimer = SlateHost.start("https://example.com/").findViewById(R.id.data_sharing_disclaimer);
        disclaimer.findViewById(R.id.data_sharing_disclaimer_agree_button).performClick();
        assertEquals(View.GONE, disclaimer.getVisibility());
        assertEquals(4, DataSharingSettings.getProductImprovementEnabledState());
        assertNull(SlateHost.start("https://example.com/").findViewById(R.id.data_sharing_disclaimer));
        assertTrue(CollectionsPolicy.isOptedIntoDataSharingForProductImprovement());

        // Turned on and off again on the settings screen: the opt-out is stored, collections read it,
        // the engine has it.
        sharing.performClick();
        assertTrue(sharing.isChecked());
        sharing.performClick();
        assertFalse(CollectionsPolicy.isOptedIntoDataSharingForProductImprovement());
        assertFalse(KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean("PrivacyOptOut", true));
        assertEquals(true, J.N.sPrefs.get("slate.privacy_opt_out"));
    }
}
