// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.tabmodel.TabbedModeTabModelOrchestrator:
// the tabbed activity's orchestrator. The engine's tab state files are not rebuilt; the regular tabs' URLs and
// titles and the selected index are saved as JSON in the data folder and restored from there. Incognito tabs
// are not saved.
package org.chromium.chrome.browser.app.tabmodel;

import org.chromium.base.Callback;
import org.chromium.base.PathUtils;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.app.tabwindow.TabWindowManagerSingleton;
import org.chromium.chrome.browser.crypto.CipherFactory;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabState;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelObserver;
import org.chromium.ui.modaldialog.ModalDialogManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class TabbedModeTabModelOrchestrator extends TabModelOrchestrator {
    public static final String STATE_FILE = "tab_state.json";

    public final boolean mTabMergingEnabled;
    public final ActivityLifecycleDispatcherImpl mActivityLifecycleDispatcher;
    public final CipherFactory mCipherFactory;
    public final List<TabState> mPendingTabs = new ArrayList<>();
    public int mPendingIndex = -1;

    public TabbedModeTabModelOrchestrator(boolean tabMergingEnabled,
            ActivityLifecycleDispatcherImpl activityLifecycleDispatcher, CipherFactory cipherFactory) {
        mTabMergingEnabled = tabMergingEnabled;
        mActivityLifecycleDispatcher = activityLifecycleDispatcher;
        mCipherFactory = cipherFactory;
    }

    /**
     * No persistence policy or TabPersistentStore is built here, so mTabPersistentStore stays
     * null; Chromium's createTabModels builds both and wires them to the selector.
     */
    public boolean createTabModels(ChromeTabbedActivity activity, ModalDialogManager modalDialogManager,
            OneshotSupplier profileProviderSupplier, ChromeNextTabPolicySupplier nextTabPolicySupplier) {
        mTabModelSelector = TabWindowManagerSingleton.getInstance()
                .requestSelector(activity, modalDialogManager, profileProviderSupplier, nextTabPolicySupplier);
        mTabModelsInitialized = mTabModelSelector != null;
        return mTabModelsInitialized;
    }

    public static File stateFile() {
        return new File(PathUtils.getDataDirectory(), STATE_FILE);
    }

    @Override
    public void loadState(Callback<String> onStandardActiveIndexRead, boolean ignoreIncognitoFiles) {
        mPendingIndex = readState(stateFile(), mPendingTabs);
        if (onStandardActiveIndexRead != null && mPendingIndex >= 0 && mPendingIndex < mPendingTabs.size()) {
            onStandardActiveIndexRead.onResult(mPendingTabs.get(mPendingIndex).url);
        }
    }

    @Override
    public void restoreTabs(boolean setActiveTab) {
        TabModel model = mTabModelSelector.getModel(false);
        for (int i = 0; i < mPendingTabs.size(); i++) {
            model.getTabCreator().createFrozenTab(mPendingTabs.get(i), org.chromium.chrome.browser.tabmodel
                    .ChromeTabCreator.sNextTabId, false, i);
        }
        if (setActiveTab && mPendingIndex >= 0 && mPendingIndex < model.getCount()) {
            model.setIndex(mPendingIndex, 3);
        }
        mPendingTabs.clear();
        for (TabModel m : mTabModelSelector.getModels()) {
            if (m instanceof org.chromium.chrome.browser.tabmodel.TabModelImpl) {
                for (TabModelObserver observer : ((org.chromium.chrome.browser.tabmodel.TabModelImpl) m).mObservers) {
                    observer.restoreCompleted();
                }
            }
        }
        mTabModelSelector.markTabStateInitialized();
    }

    @Override
    public void saveState() {
        if (mTabModelSelector == null || mTabModelSelector.getModel(false) == null) {
            return;
        }
        writeState(mTabModelSelector.getModel(false), stateFile());
    }

    /**
     * Reads the tabs writeState wrote to the file into tabs (emptied first) and returns the saved index, or -1;
     * a missing or damaged file gives no tabs.
     */
    public static int readState(File file, List<TabState> tabs) {
        tabs.clear();
        if (!file.exists()) {
            return -1;
        }
        try {
            JSONObject state = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONArray entries = state.getJSONArray("tabs");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject tab = entries.getJSONObject(i);
                tabs.add(new TabState(tab.getString("url"), tab.optString("title", null), false,
                        tab.optLong("timestamp", 0)));
            }
            return state.optInt("index", -1);
        } catch (Exception e) {
            // A damaged file restores nothing.
            tabs.clear();
            return -1;
        }
    }

    /** Writes the model's tabs (URL, title, last commit time) and its index to the file as JSON. */
    public static void writeState(TabModel model, File file) {
        try {
            JSONArray tabs = new JSONArray();
            for (int i = 0; i < model.getCount(); i++) {
                Tab tab = model.getTabAt(i);
                JSONObject entry = new JSONObject();
                entry.put("url", tab.getUrl().getSpec());
                entry.put("title", tab.getTitle());
                entry.put("timestamp", tab.getLastNavigationCommittedTimestampMillis());
                tabs.put(entry);
            }
            JSONObject state = new JSONObject();
            state.put("tabs", tabs);
            state.put("index", model.index());
            Files.write(file.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // The tabs stay as they were last saved.
        }
    }
}
