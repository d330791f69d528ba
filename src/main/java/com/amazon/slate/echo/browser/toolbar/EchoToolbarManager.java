/*
 * Supplies the toolbar's location bar coordinator, choosing between an EchoLocationBarCoordinator
 * and the stock LocationBarCoordinator by the runtime type of the location bar view. When the view
 * is an EchoLocationBar, the overriding factory method builds the Echo coordinator. It then
 * creates one AutocompleteTextWatcher, stores it on both that coordinator and its
 * EchoLocationBarMediator, and attaches it to the url_bar view along with a UrlTextWatcher and the
 * mediator as editor-action listener. Each missing piece on that path is reported through
 * DCheck.logException: a wrong mediator type, no activity, or no url_bar. Only the steps that
 * depend on the missing piece are skipped, so a coordinator is returned in every case. The
 * constructor adds no state of its own and hands everything to ToolbarManager.
 */
package com.amazon.slate.echo.browser.toolbar;

import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.UrlTextWatcher;
import com.amazon.slate.autocomplete.PrefixTreeNode;
import com.amazon.slate.echo.browser.omnibox.EchoLocationBarCoordinator;
import com.amazon.slate.echo.browser.omnibox.AutocompleteTextWatcher;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import org.chromium.base.Callback;
import org.chromium.base.ContextUtils;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.back_press.BackPressManager;
import org.chromium.chrome.browser.browser_controls.BottomControlsStacker;
import org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate;
import org.chromium.chrome.browser.compositor.CompositorViewHolder;
import org.chromium.chrome.browser.data_sharing.DataSharingTabManager;
import org.chromium.chrome.browser.findinpage.FindToolbarManager;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.FullscreenManager;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.multiwindow.MultiInstanceManagerImpl;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.omnibox.LocationBarEmbedderUiOverrides;
import org.chromium.chrome.browser.omnibox.LocationBarMediator;
import org.chromium.chrome.browser.omnibox.OverrideUrlLoadingDelegateImpl;
import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.chromium.chrome.browser.omnibox.suggestions.OmniboxSuggestionsDropdownScrollListener;
import org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl;
import org.chromium.chrome.browser.readaloud.ReadAloudControllerSupplier;
import org.chromium.chrome.browser.searchwidget.SearchActivity$$ExternalSyntheticLambda3;
import org.chromium.chrome.browser.tab.TabObscuringHandler;
import org.chromium.chrome.browser.tab_ui.TabContentManager;
import org.chromium.chrome.browser.tabmodel.IncognitoStateProvider;
import org.chromium.chrome.browser.tabmodel.TabCreatorManager;
import org.chromium.chrome.browser.theme.TopUiThemeColorProvider;
import org.chromium.chrome.browser.toolbar.LocationBarModel;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda12;
import org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda14;
import org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda18;
import org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda19;
import org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda2;
import org.chromium.chrome.browser.toolbar.ToolbarManager$1;
import org.chromium.chrome.browser.toolbar.top.ToolbarActionModeCallback;
import org.chromium.chrome.browser.toolbar.top.ToolbarControlContainer;
import org.chromium.chrome.browser.toolbar.top.ToolbarLayout;
import org.chromium.chrome.browser.ui.desktop_windowing.AppHeaderCoordinator;
import org.chromium.chrome.browser.ui.system.StatusBarColorController;
import org.chromium.components.browser_ui.bottomsheet.BottomSheetControllerImpl;
import org.chromium.components.browser_ui.widget.scrim.ScrimManager;
import org.chromium.ui.base.WindowAndroid;

// The EchoToolbarManager is responsible for choosing which LocationBarCoordinator will be selected.
public final class EchoToolbarManager extends ToolbarManager {
    /**
     * Overrides the ToolbarManager factory hook that builds the location bar coordinator. Except
     * for the keyboard target view in the Echo branch, every argument reaches the chosen
     * coordinator's constructor unchanged and in the same position. Any change to the
     * LocationBarCoordinator constructor signature therefore has to be mirrored in both
     * constructor calls in this method.
     */
    @Override
    public final LocationBarCoordinator createLocationBarCoordinator(
            View locationBar,
            ToolbarLayout toolbarLayout,
            ObservableSupplier activityTabSupplier,
            LocationBarModel locationBarModel,
            ToolbarActionModeCallback helper,
            WindowAndroid window,
            ActivityTabProvider tabProvider,
            Supplier shareDelegateSupplier,
            ObservableSupplier observableSupplier,
            IncognitoStateProvider incognitoStateProvider,
            ActivityLifecycleDispatcherImpl lifecycleDispatcher,
            OverrideUrlLoadingDelegateImpl overrideUrlLoadingDelegateImpl,
            ToolbarManager$1 ui,
            ToolbarManager$$ExternalSyntheticLambda2 urlExpansionObserver,
            ToolbarManager$$ExternalSyntheticLambda14 urlFocusChangeListener,
            ToolbarManager$$ExternalSyntheticLambda19 urlExpansionPercentSupplier,
            ToolbarManager$$ExternalSyntheticLambda19 secondSupplier,
            SearchActivity$$ExternalSyntheticLambda3 searchActivityLambda,
            ToolbarManager$$ExternalSyntheticLambda2 urlExpansionObserver2,
            ToolbarManager$$ExternalSyntheticLambda18 updateUrlExpansionPercentageCallback,
            Supplier voiceRecognitionSupplier,
            OmniboxActionDelegateImpl omniboxActionDelegateImpl,
            BrowserStateBrowserControlsVisibilityDelegate
                    browserStateBrowserControlsVisibilityDelegate,
            BackPressManager backPressManager,
            OmniboxSuggestionsDropdownScrollListener dropdownScrollListener,
            ObservableSupplier bottomToolbarVisibilitySupplier,
            LocationBarEmbedderUiOverrides locationBarEmbedderUiOverrides,
            View keyboardTargetView,
            ToolbarManager$$ExternalSyntheticLambda12 readMetadataListener,
            View.OnLongClickListener endIconLongPressListener,
            BrowserControlsManager controlsManager,
            boolean startSurfaceIsActive,
            ToolbarManager$$ExternalSyntheticLambda19 locationBarLayoutSupplier) {
        // The choice rests only on the view's runtime class. An EchoLocationBar gets the Echo
        // coordinator plus the autocomplete and url bar wiring below. Any other view is logged
        // through DCheck and gets the stock coordinator instead.
        if (locationBar instanceof EchoLocationBar) {
            EchoLocationBar echoBar = (EchoLocationBar) locationBar;
            // The Echo bar's root view is passed in the slot where the stock branch passes
            // keyboardTargetView, so the caller's keyboardTargetView is not used on this path.
            EchoLocationBarCoordinator coordinator =
                    new EchoLocationBarCoordinator(
                            echoBar,
                            toolbarLayout,
                            activityTabSupplier,
                            locationBarModel,
                            helper,
                            window,
                            tabProvider,
                            shareDelegateSupplier,
                            observableSupplier,
                            incognitoStateProvider,
                            lifecycleDispatcher,
                            overrideUrlLoadingDelegateImpl,
                            ui,
                            urlExpansionObserver,
                            urlFocusChangeListener,
                            urlExpansionPercentSupplier,
                            secondSupplier,
                            searchActivityLambda,
                            urlExpansionObserver2,
                            updateUrlExpansionPercentageCallback,
                            voiceRecognitionSupplier,
                            omniboxActionDelegateImpl,
                            browserStateBrowserControlsVisibilityDelegate,
                            backPressManager,
                            dropdownScrollListener,
                            bottomToolbarVisibilitySupplier,
                            locationBarEmbedderUiOverrides,
                            echoBar.getRootView(),
                            readMetadataListener,
                            endIconLongPressListener,
                            controlsManager,
                            startSurfaceIsActive,
                            locationBarLayoutSupplier);
            // The mediator is read straight from the coordinator's field, so this check relies on
            // EchoLocationBarCoordinator having created its mediator during construction, before
            // this line runs.
            LocationBarMediator locationBarMediator = coordinator.mLocationBarMediator;
            // Without an EchoLocationBarMediator there is no place to store the shared watcher and
            // no editor-action listener to install. The coordinator is therefore returned early,
            // with no autocomplete watcher and no url_bar listeners attached.
            if (!(locationBarMediator instanceof EchoLocationBarMediator)) {
                DCheck.logException("LocationBarMediator is not a EchoLocationBarMediator");
                return coordinator;
            }
            EchoLocationBarMediator csiMediator = (EchoLocationBarMediator) locationBarMediator;
            // The activity is resolved from the location bar view's own context. The autocomplete
            // watcher needs it, so when no activity is found the watcher is not created and the
            // else branch below only logs.
            ChromeActivity activity = (ChromeActivity) ContextUtils.activityFromContext(
                    locationBar.getContext());
            if (activity != null) {
                // Build a PrefixTreeNode from the suggestion list
                ArrayList<String> suggestions = new ArrayList<String>();

                PrefixTreeNode topParentNode = new PrefixTreeNode();
                for (String suggestion : suggestions) {
                    PrefixTreeNode currentNode = topParentNode;
                    for (int i = 0; i < suggestion.length(); ++i) {
                        char currentChar = suggestion.charAt(i);
                        // If the current letter is not in the currentNode's children, make a map
                        // and add it
                        if (currentNode.mChildren == null
                                || !currentNode.mChildren.containsKey(currentChar)) {
                            if (currentNode.mChildren == null) {
                                currentNode.mChildren = new LinkedHashMap<Character, PrefixTreeNode>();
                            }
                            currentNode.mChildren.put(
                                    currentChar, new PrefixTreeNode());
                        }
                        // Traverse to next node in tree
                        currentNode =
                                currentNode.mChildren == null
                                        ? null
                                        : currentNode.mChildren.get(currentChar);
                    }
                }

                // A fresh watcher is built for each coordinator this method creates. Its fields
                // are filled in one by one below rather than through constructor arguments.
                AutocompleteTextWatcher autocompleteTextWatcher =
                        new AutocompleteTextWatcher();

                // The controller starts as Optional.empty(), and the empty strings and false flags
                // give a starting state with no prior user input, suggestion or inline text.
                // maybeInitializeController is called only after all of these fields, including
                // mActivity, have been assigned.
                autocompleteTextWatcher.mAutocompleteController = Optional.empty();
                autocompleteTextWatcher.mPreviousSuggestion = "";
                autocompleteTextWatcher.mPreviousInlineText = "";
                autocompleteTextWatcher.mUserInput = "";
                autocompleteTextWatcher.mPreviousUserInput = "";
                autocompleteTextWatcher.mIsWaitingForSuggestion = false;
                autocompleteTextWatcher.mActivity = activity;
                autocompleteTextWatcher.mIgnoreTextChangedCallbacks = false;
                autocompleteTextWatcher.mShowingAutocompleteSuggestion = false;
                autocompleteTextWatcher.mUserDeletedText = false;
                autocompleteTextWatcher.mMetricPreifx = "Echo";
                autocompleteTextWatcher.mIsVoiceInput = false;
                autocompleteTextWatcher.maybeInitializeController();

                // The same watcher instance goes to both the coordinator and the mediator, so both
                // hold one shared input state. The coordinator's copy is read back further down to
                // decide whether a watcher is attached to the url bar.
                coordinator.mAutocompleteTextWatcher = autocompleteTextWatcher;
                csiMediator.mAutocompleteTextWatcher = autocompleteTextWatcher;
            } else {
                // On this path the method assigns nothing to the coordinator's
                // mAutocompleteTextWatcher. The url_bar wiring below still installs the
                // editor-action listener and the UrlTextWatcher, but it attaches an autocomplete
                // watcher only if the coordinator already holds one.
                DCheck.logException(
                        "Activity is null! " + "Could not create AutocompleteTextWatcher");
            }
            // The url_bar view is looked up inside the Echo bar and cast to UrlBarApi26. A missing
            // view yields null, which the cast passes through and the null check below handles.
            UrlBarApi26 urlBar = (UrlBarApi26) echoBar.findViewById(R.id.url_bar);
            if (urlBar != null) {
                // The mediator receives editor actions raised by the url bar's keyboard. This is
                // why the mediator had to be confirmed as an EchoLocationBarMediator earlier.
                urlBar.setOnEditorActionListener(csiMediator);
                // The UrlTextWatcher is registered before the autocomplete watcher. Android's
                // TextView notifies text watchers in the order they were added, so this watcher
                // sees each text change first.
                UrlTextWatcher urlTextWatcher = new UrlTextWatcher();
                urlBar.addTextChangedListener(urlTextWatcher);

                // The watcher is read back from the coordinator rather than from a local variable.
                // It is null-checked because the activity lookup above may have failed and left it
                // unset.
                AutocompleteTextWatcher atw = coordinator.mAutocompleteTextWatcher;
                if (atw != null) {
                    // The watcher is given its reference to the url bar before it is registered,
                    // so that field is already set when the first text-change callback arrives.
                    atw.mSearchEditText = urlBar;
                    urlBar.addTextChangedListener(atw);
                }
            } else {
                // Without a url_bar view no listeners are attached. The coordinator is still
                // returned, together with any watcher already stored on it and on the mediator.
                DCheck.logException("EchoLocationBar's urlBar is null!");
            }
            return coordinator;
        } else {
            // Fall back to the default coordinator
            DCheck.logException("LocationBarLayout is not a EchoLocationBar");
            // The stock coordinator receives the caller's keyboardTargetView unchanged. On this
            // path no autocomplete watcher, UrlTextWatcher or editor-action listener is added.
            return new LocationBarCoordinator(
                    locationBar,
                    toolbarLayout,
                    activityTabSupplier,
                    locationBarModel,
                    helper,
                    window,
                    tabProvider,
                    shareDelegateSupplier,
                    observableSupplier,
                    incognitoStateProvider,
                    lifecycleDispatcher,
                    overrideUrlLoadingDelegateImpl,
                    ui,
                    urlExpansionObserver,
                    urlFocusChangeListener,
                    urlExpansionPercentSupplier,
                    secondSupplier,
                    searchActivityLambda,
                    urlExpansionObserver2,
                    updateUrlExpansionPercentageCallback,
                    voiceRecognitionSupplier,
                    omniboxActionDelegateImpl,
                    browserStateBrowserControlsVisibilityDelegate,
                    backPressManager,
                    dropdownScrollListener,
                    bottomToolbarVisibilitySupplier,
                    locationBarEmbedderUiOverrides,
                    keyboardTargetView,
                    readMetadataListener,
                    endIconLongPressListener,
                    controlsManager,
                    startSurfaceIsActive,
                    locationBarLayoutSupplier);
        }
    }

    /**
     * Passes every argument to the ToolbarManager constructor unchanged and in declaration order.
     * The class declares no fields, so all toolbar state lives in the superclass, and this
     * subclass changes behaviour only through the createLocationBarCoordinator override.
     */
    public EchoToolbarManager(
            ChromeActivity activity,
            BottomControlsStacker bottomControlsStacker,
            BrowserControlsManager controlsManager,
            FullscreenManager fullscreenManager,
            ObservableSupplier tabObscuringHandler,
            ToolbarControlContainer controlContainer,
            CompositorViewHolder compositorViewHolder,
            Callback appMenuButtonHelperSupplier,
            TopUiThemeColorProvider topUiThemeColorProvider,
            TabObscuringHandler tabObscuringHandler2,
            ObservableSupplier compositorInMotionSupplier,
            List ararList,
            ActivityTabProvider tabProvider,
            ScrimManager scrimManager,
            ToolbarActionModeCallback toolbarActionModeCallback,
            FindToolbarManager findToolbarManager,
            ObservableSupplier tabThemeColorProvider,
            ObservableSupplier tabLayoutSupplier,
            OneshotSupplier shareDelegateSupplier,
            OneshotSupplierImpl ettmmSupplier,
            boolean firstFlag,
            ObservableSupplier safeBrowsingSupplier,
            ObservableSupplierImpl omniboxStubSupplier,
            OneshotSupplierImpl layoutManagerSupplier,
            WindowAndroid window,
            Supplier supplier,
            Supplier supplier2,
            StatusBarColorController statusBarColorController,
            ChromeActivity activity2,
            ActivityLifecycleDispatcherImpl lifecycleDispatcher,
            BottomSheetControllerImpl bottomSheetController,
            DataSharingTabManager dataSharingTabManager,
            TabContentManager tabContentManager,
            TabCreatorManager tabCreatorManager,
            ObservableSupplierImpl browserControlsStateProviderSupplier,
            OmniboxActionDelegateImpl omniboxActionDelegateImpl,
            Supplier bookmarkModelSupplier,
            boolean secondFlag,
            BackPressManager backPressManager,
            ObservableSupplierImpl urlFocusChangeListenerSupplier,
            ReadAloudControllerSupplier readAloudControllerSupplier,
            AppHeaderCoordinator appHeaderCoordinator,
            MultiInstanceManagerImpl multiInstanceManager,
            ObservableSupplier layoutStateManagerSupplier) {
        super(
                activity,
                bottomControlsStacker,
                controlsManager,
                fullscreenManager,
                tabObscuringHandler,
                controlContainer,
                compositorViewHolder,
                appMenuButtonHelperSupplier,
                topUiThemeColorProvider,
                tabObscuringHandler2,
                compositorInMotionSupplier,
                ararList,
                tabProvider,
                scrimManager,
                toolbarActionModeCallback,
                findToolbarManager,
                tabThemeColorProvider,
                tabLayoutSupplier,
                shareDelegateSupplier,
                ettmmSupplier,
                firstFlag,
                safeBrowsingSupplier,
                omniboxStubSupplier,
                layoutManagerSupplier,
                window,
                supplier,
                supplier2,
                statusBarColorController,
                activity2,
                lifecycleDispatcher,
                bottomSheetController,
                dataSharingTabManager,
                tabContentManager,
                tabCreatorManager,
                browserControlsStateProviderSupplier,
                omniboxActionDelegateImpl,
                bookmarkModelSupplier,
                secondFlag,
                backPressManager,
                urlFocusChangeListenerSupplier,
                readAloudControllerSupplier,
                appHeaderCoordinator,
                multiInstanceManager,
                layoutStateManagerSupplier);
    }
}
