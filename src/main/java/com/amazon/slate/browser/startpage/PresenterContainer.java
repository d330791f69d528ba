/*
 * Combines child presenters into one presenter whose view is a container inflated from a layout.
 * Each child added gets the shared readiness delegate. It may have its view attached to the
 * container. It is then brought up to date with the seen flag and the last recorded state.
 * Lifecycle calls fan out to every child in insertion order. The container counts as shown only
 * when its own view is visible and at least one child reports shown.
 */
package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A helper class that combines a set of {@link FeaturePresenter}s into one compound presenter.
 */
public abstract class PresenterContainer extends FeaturePresenter {
    public final Collection<FeaturePresenter> mChildren;
    public final ViewGroup mContainer;
    public String mLastKnownState;
    public final FeaturePresenter$UserReadyStateDelegate mPresenterStateObserverDelegate;

    public PresenterContainer(Context context) {
        super(null);
        mChildren = new ArrayList<>();
        mContainer = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.most_visited_tab, null);
        // One delegate, wrapping a nested observer bound to this container, is shared by every
        // child, so child readiness is tracked in one place.
        mPresenterStateObserverDelegate = new FeaturePresenter$UserReadyStateDelegate(
                new FeaturePresenter$NestedUserReadyStateObserver(this));
    }

    public void addPresenter(FeaturePresenter presenter, boolean addToContainer) {
        presenter.setPresenterStateObserver(mPresenterStateObserverDelegate);
        mChildren.add(presenter);
        // With addToContainer false the child is still tracked and receives every lifecycle call,
        // but its view is not placed inside mContainer.
        if (addToContainer) mContainer.addView(presenter.getView());

        // Late children catch up: if the container was already seen the child is told so, and a
        // non-empty state recorded by updateState is replayed; a null or empty state is not
        // replayed.
        if (mSeen) presenter.notifySeen();
        if (!TextUtils.isEmpty(mLastKnownState)) presenter.updateState(mLastKnownState);
    }

    @Override
    public View getView() {
        return mContainer;
    }

    @Override
    public void init() {
        for (FeaturePresenter child : mChildren) {
            child.init();
        }
    }

    @Override
    public boolean isShown() {
        if (mContainer.getVisibility() != View.VISIBLE) return false;
        for (FeaturePresenter child : mChildren) {
            if (child.isShown()) return true;
        }
        return false;
    }

    @Override
    public void notifySeen() {
        for (FeaturePresenter child : mChildren) {
            child.notifySeen();
        }
        super.notifySeen();
    }

    @Override
    public void notifyUnseen() {
        for (FeaturePresenter child : mChildren) {
            child.notifyUnseen();
        }
        mSeen = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (FeaturePresenter child : mChildren) {
            child.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        for (FeaturePresenter child : mChildren) {
            child.destroy();
        }
        // After the children are destroyed, both pending collections of the delegate are emptied,
        // so it keeps no references to destroyed children.
        mPresenterStateObserverDelegate.mNotYetUserReadyPresenters.clear();
        mPresenterStateObserverDelegate.mWaitingToInitPresenters.clear();
    }

    @Override
    public void updateState(String newState) {
        for (FeaturePresenter child : mChildren) {
            child.updateState(newState);
        }
        // Recorded after the fan-out so that addPresenter can replay it to children added later.
        mLastKnownState = newState;
    }
}
