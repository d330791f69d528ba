/*
 * Checks the settings manager built over a selector on the application context. Values written
 * through the manager must read back through it and also land in the selector's shadow store.
 * Every write must also reach observers of the primary store. Some methods take the value before
 * the key and others after it, and readLong takes its default first.
 */
package com.amazon.components.key_value_store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The browser's settings store: the shrunk argument orders, the shadow copy and the observers. */
@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreRulesTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void writesReachBothStoresAndTheObservers() {
        KeyValueStoreManager manager = new KeyValueStoreManager(new KeyValueStoreSelector(mContext));
        List<String> changed = new ArrayList<>();
        // Records each changed key in the order it was written.
        manager.mSelector.getPrimaryStore().addObserver(changed::add);

        // The int and long writers take the value first, while writeBoolean takes the key first.
        manager.writeInt(3, "VoiceSearchUsageCount");
        manager.writeLong(1234L, "TUTORIAL_REGISTER_QUIET_PERIOD");
        manager.writeBoolean("trending_searches", false);

        assertEquals(3, manager.readInt("VoiceSearchUsageCount", 0));
        assertEquals(1234L, manager.readLong(0L, "TUTORIAL_REGISTER_QUIET_PERIOD"));
        assertFalse(manager.readBoolean("trending_searches", true));
        // Reads the shadow store's preferences directly, which proves the write was copied there.
        assertEquals(3, manager.mSelector.getShadowStore().mPreferences.getInt("VoiceSearchUsageCount", 0));
        // One entry per write, in write order.
        assertEquals(List.of("VoiceSearchUsageCount", "TUTORIAL_REGISTER_QUIET_PERIOD", "trending_searches"), changed);
        // Unset keys answer the caller's default.
        assertEquals("U", manager.readString("COLLECTIONS_UI_WEBLAB", "U"));
    }

    @Test
    public void hiddenDefaultSitesGrowTheBlacklistSet() {
        KeyValueStoreManager manager = new KeyValueStoreManager(new KeyValueStoreSelector(mContext));
        manager.mSelector.getPrimaryStore().addToStringSet("www.example.com");
        manager.mSelector.getPrimaryStore().addToStringSet("news.example.org");
        assertTrue(manager.readStringSet("blacklisted_default_sites", Collections.emptySet())
                .containsAll(List.of("www.example.com", "news.example.org")));
    }
}
