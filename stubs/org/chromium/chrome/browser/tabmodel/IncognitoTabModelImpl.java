// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.IncognitoTabModelImpl: the incognito
// tabs, kept by a model on the off-the-record profile; when its last tab closes, that profile's data goes.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.Tab;

public class IncognitoTabModelImpl implements IncognitoTabModelInternal {
    public final IncognitoTabModelImplCreator mCreator;
    public final TabModelImpl mDelegateModel;

    public IncognitoTabModelImpl(IncognitoTabModelImplCreator creator) {
        mCreator = creator;
        // The delegate model is made once, here, and kept after the last tab closes; Chromium's
        // incognito model makes it only when a tab is added and drops it again when its tabs run
        // out.
        mDelegateModel = creator.createTabModel();
    }

    @Override
    public Profile getProfile() {
        return mDelegateModel.getProfile();
    }

    @Override
    public boolean isIncognito() {
        return true;
    }

    @Override
    public boolean isActiveModel() {
        return mDelegateModel.isActiveModel();
    }

    @Override
    public int getCount() {
        return mDelegateModel.getCount();
    }

    @Override
    public Tab getTabAt(int index) {
        return mDelegateModel.getTabAt(index);
    }

    @Override
    public int index() {
        return mDelegateModel.index();
    }

    @Override
    public int indexOf(Tab tab) {
        return mDelegateModel.indexOf(tab);
    }

    @Override
    public void setIndex(int index, int type) {
        mDelegateModel.setIndex(index, type);
    }

    @Override
    public Tab getTabById(int tabId) {
        return mDelegateModel.getTabById(tabId);
    }

    @Override
    public void addTab(Tab tab, int index, int type, int creationState) {
        mDelegateModel.addTab(tab, index, type, creationState);
    }

    @Override
    public void moveTab(int id, int newIndex) {
        mDelegateModel.moveTab(id, newIndex);
    }

    @Override
    public boolean closeTabs(TabClosureParams params) {
        boolean closed = mDelegateModel.closeTabs(params);
        if (closed && mDelegateModel.getCount() == 0 && getProfile() != null) {
            getProfile().destroyWhenAppropriate();
        }
        return closed;
    }

    @Override
    public boolean closeTab(Tab tab) {
        return closeTabs(TabClosureParams.closeTab(tab).allowUndo(false).build());
    }

    @Override
    public TabRemover getTabRemover() {
        return mDelegateModel.getTabRemover();
    }

    @Override
    public TabCreator getTabCreator() {
        return mDelegateModel.getTabCreator();
    }

    @Override
    public void addObserver(TabModelObserver observer) {
        mDelegateModel.addObserver(observer);
    }

    @Override
    public void removeObserver(TabModelObserver observer) {
        mDelegateModel.removeObserver(observer);
    }

    @Override
    public void destroy() {
        mDelegateModel.destroy();
    }
}
