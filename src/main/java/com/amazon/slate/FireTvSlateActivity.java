/*
 * Runs a browser activity with exactly one tab that is created up front and reused for every
 * navigation. initializeState builds that tab, installs a SingleTabDelegate as both the normal and
 * incognito tab creator and a SingleTabModelSelector whose openNewTab routes through that creator,
 * then either handles the launch intent or loads a fixed start page. Later view intents and web
 * searches arrive through FireTvSlateIntentHandlerDelegate and load through the same creator.
 * Lifecycle order matters: postInflationStartup creates the progress bar manager that
 * initializeState uses, and finishNativeInitialization expects mTab to exist already.
 */
package com.amazon.slate;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.slate.browser.IntentInterceptor;
import com.amazon.slate.browser.tabmodel.SingleTabDelegate;
import com.amazon.slate.browser.widget.ProgressBarManager;

import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.IntentHandler;
import org.chromium.chrome.browser.IntentHandlerDecorator;
import org.chromium.chrome.browser.compositor.layouts.LayoutManagerDocument;
import org.chromium.chrome.browser.search_engines.TemplateUrlService;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tabmodel.SingleTabModelSelector;
import org.chromium.chrome.browser.tabmodel.TabCreator;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.webapps.FullScreenDelegateFactory;
import org.chromium.chrome.browser.widget.ControlContainer;
import org.chromium.chrome.browser.toolbar.ToolbarProgressBar;
import org.chromium.content_public.browser.LoadUrlParams;

/**
* This activity is specific to the Firetv platform and handles the UI and lifecycle of the single
* web page which is handled in Slate on Firetv. Showing/hiding the Tab/TabModel is abstracted by
* delegating the functionality to {@link SingleTabDelegate} and {@link SingleTabModelSelector}.
*/
public class FireTvSlateActivity extends ChromeActivity {

    private TabImpl mTab;
    private ProgressBarManager mProgressBarManager;

    @Override
    protected void onNewIntent(Intent intent) {
        // The parent activity handles the normalized intent, while getIntent afterwards returns
        // the intent as it was received.
        Intent normalizedIntent = IntentInterceptor.normalizeIntent(intent);
        super.onNewIntent(normalizedIntent);

        setIntent(intent);
    }

    @Override
    public void postInflationStartup() {
        super.postInflationStartup();

        ToolbarProgressBar progressBar = (ToolbarProgressBar) findViewById(R.id.progress_bar);
        // Must exist before initializeState, which attaches it to the tab.
        mProgressBarManager = new ProgressBarManager(progressBar);
    }

    @Override
    public void initializeState() {
        super.initializeState();

        mTab = createTab();

        // The same delegate serves normal and incognito requests, so getTabCreator returns it for
        // either flag.
        TabCreator tabCreator = new SingleTabDelegate(mTab);
        setTabCreators(tabCreator, tabCreator);
        // Redirects new-tab requests to the single creator and returns null instead of a Tab.
        setTabModelSelector(new SingleTabModelSelector(this, false, false) {
            @Override
            public Tab openNewTab(LoadUrlParams loadUrlParams,
                    int launchType, Tab parent, boolean incognito) {
                TabCreator tabCreator =
                        FireTvSlateActivity.this.getTabCreator(incognito);
                tabCreator.createNewTab(loadUrlParams, launchType, parent);
                return null;
            }
        });

        // The selector holds the same tab that getActivityTab returns.
        getTabModelSelector().setTab(mTab);
        mTab.show(TabModel.TabSelectionType.FROM_NEW);

        mProgressBarManager.setTab(getActivityTab());

        // Handle the action the activity was launched with.
        Intent intent = getIntent();
        IntentHandlerDecorator intentDecorator = new IntentHandlerDecorator(mIntentHandler);
        boolean intentConsumed = false;
        // The launch intent is handled only on a fresh start; when restoring from saved state,
        // intentConsumed stays false and the start page is loaded instead.
        if (getSavedInstanceState() == null && intent != null) {
            if (!mIntentHandler.shouldIgnoreIntent(this, intent)) {
                intentConsumed = intentDecorator.onNewIntent(this, intent);
            }
        }

        // if does not consume the intent load the default page if app is launched.
        if (!intentConsumed) loadHomePage();
    }

    @Override
    public void finishNativeInitialization() {
        // Sets up compositor content before the parent's native initialization; the control
        // container is passed both as a View and as a ControlContainer.
        ControlContainer controlContainer = (ControlContainer) findViewById(R.id.control_container);
        initializeCompositorContent(
                new LayoutManagerDocument(getCompositorViewHolder()),
                (View) controlContainer,
                (ViewGroup) findViewById(android.R.id.content),
                controlContainer);

        // mTab was created in initializeState, and this step depends on that having run first.
        mTab.setFullscreenManager(getFullscreenManager());

        super.finishNativeInitialization();
    }

    private TabImpl createTab() {
        // Creates the activity's only tab and initializes it with this activity's window and tab
        // content manager.
        TabImpl tab = new TabImpl(-1, -1, false, this,
                          getWindowAndroid(),
                          TabLaunchType.FROM_CHROME_UI,
                          null,
                          null);
        tab.initialize(null, getTabContentManager(), new FullScreenDelegateFactory(), false, false);
        return tab;
    }

    private void loadHomePage() {
        String chromeHomePage = "chrome://start-page/";
        // Routes the fixed start page URL through the single-tab creator.
        getCurrentTabCreator().launchUrl(chromeHomePage, TabLaunchType.FROM_CHROME_UI);
    }

    @Override
    protected void initializeToolbar() {
        // NO Toolbar needed for this activity, empty override.
    }

    /**
     * @return Returns the {@link SingleTabModelSelector} held by this activity.
     */
    @Override
    public SingleTabModelSelector getTabModelSelector() {
        // The cast holds because initializeState installs a SingleTabModelSelector.
        return (SingleTabModelSelector) super.getTabModelSelector();
    }

    /**
     * @return Returns the {@link SingleTabDelegate} held by this activity.
     */
    @Override
    public SingleTabDelegate getCurrentTabCreator() {
        // The cast holds because initializeState installs a SingleTabDelegate as the tab creator.
        return (SingleTabDelegate) super.getCurrentTabCreator();
    }

    /**
     * @return Returns the {@link SingleTabDelegate} held by this activity.
     */
    @Override
    public SingleTabDelegate getTabCreator(boolean incognito) {
        // Both incognito and normal slots hold the same SingleTabDelegate, so the flag does not
        // change the result.
        return (SingleTabDelegate) super.getTabCreator(incognito);
    }

    @Override
    public final Tab getActivityTab() {
        // Always the single tab; null only before initializeState runs.
        return mTab;
    }

    @Override
    protected boolean handleBackPressed() {
        // Goes back within the tab's history when possible; returning false leaves the back press
        // unhandled here.
        if (mTab != null && mTab.canGoBack()) {
            mTab.goBack();
            return true;
        }

        return false;
    }

    /**
     * Update checks are ignored in this activity.
     */
    @Override
    public void onCheckForUpdate(boolean updateAvailable) {}

    @Override
    protected IntentHandler.IntentHandlerDelegate createIntentHandlerDelegate() {
        // Routes intent-driven URLs and searches into the single tab.
        return new FireTvSlateIntentHandlerDelegate();
    }

    /**
     * handles the intent request on the Slate app.
     * @see {@link IntentHandler.IntentHandlerDelegate#processUrlViewIntent}
     */
    private final class FireTvSlateIntentHandlerDelegate
            implements IntentHandler.IntentHandlerDelegate {

        /**
         * Only the URL is used; the referer, headers, open type and the other arguments are
         * ignored, and the URL is launched through the single-tab creator as an external-app
         * launch.
         */
        @Override
        public void processUrlViewIntent(String url,
                                         String referer,
                                         String headers,
                                         int tabOpenType,
                                         String externalAppId,
                                         int tabIdToBringToFront,
                                         boolean hasUserGesture,
                                         Intent intent) {
            // intent request so overwrite the current open tab with new one and show it
            getCurrentTabCreator().launchUrl(url, TabLaunchType.FROM_EXTERNAL_APP);
        }

        @Override
        public void processWebSearchIntent(String query) {
            // Converts the query into the default search engine's URL, then launches it the same
            // way as a view intent.
            String formattedQuery = TemplateUrlService.getInstance().getUrlForSearchQuery(query);
            getCurrentTabCreator().launchUrl(
                    formattedQuery, TabLaunchType.FROM_EXTERNAL_APP);
        }
    }
}
