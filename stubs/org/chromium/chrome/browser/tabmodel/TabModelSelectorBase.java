// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelSelectorBase: holds the two
// models, switches between them and shows the current model's selected tab.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.base.ObserverList;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.LoadUrlParams;

import java.util.ArrayList;
import java.util.List;

public class TabModelSelectorBase implements TabModelSelector {
    public final TabCreatorManager mTabCreatorManager;
    public final ArrayList<TabModel> mTabModels = new ArrayList<>();
    public final ObservableSupplierImpl<TabModel> mTabModelSupplier = new ObservableSupplierImpl<>();
    public final ObserverList<TabModelSelectorObserver> mObservers = new ObserverList<>();
    public final boolean mStartIncognito;
    public boolean mTabStateInitialized;
    public Tab mVisibleTab;

    public TabModelSelectorBase(TabCreatorManager tabCreatorManager, boolean startIncognito) {
        mTabCreatorManager = tabCreatorManager;
        mStartIncognito = startIncognito;
    }

    public void initialize(TabModel normalModel, TabModel incognitoModel) {
        mTabModels.clear();
        mTabModels.add(normalModel);
        mTabModels.add(incognitoModel);
        TabModelObserver observer = new TabModelObserver() {
            @Override
            public void didAddTab(Tab tab, int type, int creationState, boolean markedForSelection) {
                for (TabModelSelectorObserver o : mObservers) {
                    o.onChange();
                }
                for (TabModelSelectorObserver o : mObservers) {
                    o.onNewTabCreated(tab, creationState);
                }
            }

            @Override
            public void didSelectTab(Tab tab, int type, int lastId) {
                for (TabModelSelectorObserver o : mObservers) {
                    o.onChange();
                }
            }

            @Override
            public void didMoveTab(Tab tab, int newIndex, int curIndex) {
                for (TabModelSelectorObserver o : mObservers) {
                    o.onChange();
                }
            }

            @Override
            public void onFinishingTabClosure(Tab tab) {
                for (TabModelSelectorObserver o : mObservers) {
                    o.onChange();
                }
            }
        };
        normalModel.addObserver(observer);
        incognitoModel.addObserver(observer);
        mTabModelSupplier.set(mStartIncognito ? incognitoModel : normalModel);
        markActive();
    }

    public void markActive() {
        for (TabModel model : mTabModels) {
            if (model instanceof TabModelImpl) {
                ((TabModelImpl) model).mActive = model == mTabModelSupplier.get();
            } else if (model instanceof IncognitoTabModelImpl) {
                ((IncognitoTabModelImpl) model).mDelegateModel.mActive = model == mTabModelSupplier.get();
            }
        }
    }

    @Override
    public TabModel getModel(boolean incognito) {
        // Picks the model by its place in the list (regular first, incognito second) and gives
        // null before initialize, whereas the engine's looks for the model whose isIncognito
        // matches the argument.
        return mTabModels.isEmpty() ? null : mTabModels.get(incognito ? 1 : 0);
    }

    @Override
    public TabModel getCurrentModel() {
        return mTabModelSupplier.get();
    }

    @Override
    public List<TabModel> getModels() {
        return mTabModels;
    }

    @Override
    public Tab getCurrentTab() {
        TabModel model = getCurrentModel();
        return model == null ? null : model.getTabAt(model.index());
    }

    @Override
    public int getCurrentTabId() {
        Tab tab = getCurrentTab();
        return tab == null ? Tab.INVALID_TAB_ID : tab.getId();
    }

    @Override
    public TabModel getModelForTabId(int id) {
        for (TabModel model : mTabModels) {
            if (model.getTabById(id) != null) {
                return model;
            }
        }
        return null;
    }

    @Override
    public Tab getTabById(int id) {
        TabModel model = getModelForTabId(id);
        return model == null ? null : model.getTabById(id);
    }

    @Override
    public void selectModel(boolean incognito) {
        TabModel oldModel = getCurrentModel();
        TabModel newModel = getModel(incognito);
        if (newModel == null || newModel == oldModel) {
            return;
        }
        mTabModelSupplier.set(newModel);
        markActive();
        Tab tab = getCurrentTab();
        if (tab != null) {
            requestToShowTab(tab, 3);
        }
        for (TabModelSelectorObserver o : mObservers) {
            o.onTabModelSelected(newModel, oldModel);
        }
        for (TabModelSelectorObserver o : mObservers) {
            o.onChange();
        }
    }

    /** Shows the given tab, hiding the one shown before. */
    public void requestToShowTab(Tab tab, int type) {
        if (tab == mVisibleTab) {
            return;
        }
        if (mVisibleTab instanceof TabImpl && !mVisibleTab.isDestroyed()) {
            ((TabImpl) mVisibleTab).hide(0);
            for (TabModelSelectorObserver o : mObservers) {
                o.onTabHidden(mVisibleTab);
            }
        }
        mVisibleTab = tab;
        if (tab instanceof TabImpl) {
            ((TabImpl) tab).show(type);
        }
    }

    @Override
    public boolean isIncognitoSelected() {
        TabModel model = getCurrentModel();
        return model != null && model.isIncognito();
    }

    @Override
    public int getTotalTabCount() {
        int count = 0;
        for (TabModel model : mTabModels) {
            count += model.getCount();
        }
        return count;
    }

    @Override
    public Tab openNewTab(LoadUrlParams loadUrlParams, int type, Tab parent, boolean incognito) {
        return mTabCreatorManager.getTabCreator(incognito).createNewTab(loadUrlParams, type, parent);
    }

    @Override
    public void closeAllTabs() {
        for (TabModel model : mTabModels) {
            model.closeTabs(TabClosureParams.closeAllTabs().allowUndo(false).build());
        }
    }

    @Override
    public boolean isTabStateInitialized() {
        return mTabStateInitialized;
    }

    public void markTabStateInitialized() {
        if (mTabStateInitialized) {
            return;
        }
        mTabStateInitialized = true;
        for (TabModelSelectorObserver o : mObservers) {
            o.onTabStateInitialized();
        }
    }

    @Override
    public void addObserver(TabModelSelectorObserver observer) {
        mObservers.addObserver(observer);
    }

    @Override
    public void removeObserver(TabModelSelectorObserver observer) {
        mObservers.removeObserver(observer);
    }

    @Override
    public void destroy() {
        for (TabModelSelectorObserver o : mObservers) {
            o.onDestroyed();
        }
        for (TabModel model : mTabModels) {
            model.destroy();
        }
        mTabModels.clear();
        mObservers.clear();
    }
}
