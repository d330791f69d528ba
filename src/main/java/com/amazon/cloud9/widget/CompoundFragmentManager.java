/*
 * Wraps a platform FragmentManager and forwards every FragmentManager call to it except
 * beginTransaction, which hands out a wrapping Transaction. Each wrapper records in
 * linkedFragments the fragments added or swapped in through it, and when a CompoundFragment is
 * removed or detached it first calls that fragment back with the same wrapper, so whatever the
 * fragment queues joins the same transaction. removeLinkedFragments and detachLinkedFragments
 * queue the removal or detaching of all recorded fragments on a transaction the caller supplies;
 * the caller must still commit it.
 */
package com.amazon.cloud9.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment manager for the fragments of one activity or of one {@link CompoundFragment}, over
 * the activity's own manager. The fragments added through its transactions are linked to it, so
 * that removing or detaching a compound fragment also removes or detaches the fragments it
 * added.
 */
public class CompoundFragmentManager extends FragmentManager {

    /**
     * The activity's manager holds the fragments, the back stack and all saved state, so lookups
     * through this class see every fragment it holds, linked or not.
     */
    private final FragmentManager delegate;
    /**
     * Shared by all transactions this manager begins; a fragment is recorded when its add or
     * replace is queued, not when it commits, and a fragment queued twice is recorded twice.
     */
    private final List<Fragment> linkedFragments = new ArrayList<Fragment>();

    public CompoundFragmentManager(final FragmentManager delegate) {
        this.delegate = delegate;
    }

    /**
     * Adds the removal of the linked fragments to the transaction.
     */
    public void removeLinkedFragments(final FragmentTransaction transaction) {
        // Iterates a copy: if the transaction came from this manager's beginTransaction, its
        // remove drops each fragment from linkedFragments, which would break iteration over the
        // live list, and a CompoundFragment's onRemove also runs with that transaction.
        for (final Fragment fragment : new ArrayList<Fragment>(linkedFragments)) {
            transaction.remove(fragment);
        }
        // The links are cleared as soon as the removals are queued, even if the caller never
        // commits the transaction.
        linkedFragments.clear();
    }

    /**
     * Adds the detaching of the linked fragments to the transaction.
     */
    public void detachLinkedFragments(final FragmentTransaction transaction) {
        // Detaching leaves linkedFragments untouched, so the live list can be iterated and the
        // links remain for a later remove or detach; no matching method attaches them again.
        for (final Fragment fragment : linkedFragments) {
            transaction.detach(fragment);
        }
    }

    @Override
    public FragmentTransaction beginTransaction() {
        // Each call wraps a fresh delegate transaction, and every wrapper shares this manager's
        // linkedFragments.
        return new Transaction(delegate.beginTransaction());
    }

    @Override
    public boolean executePendingTransactions() {
        return delegate.executePendingTransactions();
    }

    @Override
    public Fragment findFragmentById(int value) {
        return delegate.findFragmentById(value);
    }

    @Override
    public Fragment findFragmentByTag(String name) {
        return delegate.findFragmentByTag(name);
    }

    @Override
    public void popBackStack() {
        delegate.popBackStack();
    }

    @Override
    public boolean popBackStackImmediate() {
        return delegate.popBackStackImmediate();
    }

    @Override
    public void popBackStack(String name, int value) {
        delegate.popBackStack(name, value);
    }

    @Override
    public boolean popBackStackImmediate(String name, int value) {
        return delegate.popBackStackImmediate(name, value);
    }

    @Override
    public void popBackStack(int value1, int value2) {
        delegate.popBackStack(value1, value2);
    }

    @Override
    public boolean popBackStackImmediate(int value1, int value2) {
        return delegate.popBackStackImmediate(value1, value2);
    }

    @Override
    public int getBackStackEntryCount() {
        return delegate.getBackStackEntryCount();
    }

    @Override
    public FragmentManager.BackStackEntry getBackStackEntryAt(int value) {
        return delegate.getBackStackEntryAt(value);
    }

    @Override
    public void addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener) {
        delegate.addOnBackStackChangedListener(listener);
    }

    @Override
    public void removeOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener) {
        delegate.removeOnBackStackChangedListener(listener);
    }

    @Override
    public void putFragment(Bundle bundle, String name, Fragment fragment) {
        delegate.putFragment(bundle, name, fragment);
    }

    @Override
    public Fragment getFragment(Bundle bundle, String name) {
        return delegate.getFragment(bundle, name);
    }

    @Override
    public List<Fragment> getFragments() {
        // Returns all of the delegate's fragments, not only the linked ones.
        return delegate.getFragments();
    }

    @Override
    public Fragment.SavedState saveFragmentInstanceState(Fragment fragment) {
        return delegate.saveFragmentInstanceState(fragment);
    }

    @Override
    public boolean isDestroyed() {
        return delegate.isDestroyed();
    }

    @Override
    public void registerFragmentLifecycleCallbacks(FragmentManager.FragmentLifecycleCallbacks callbacks, boolean flag) {
        delegate.registerFragmentLifecycleCallbacks(callbacks, flag);
    }

    @Override
    public void unregisterFragmentLifecycleCallbacks(FragmentManager.FragmentLifecycleCallbacks callbacks) {
        delegate.unregisterFragmentLifecycleCallbacks(callbacks);
    }

    @Override
    public Fragment getPrimaryNavigationFragment() {
        return delegate.getPrimaryNavigationFragment();
    }

    @Override
    public void dump(String name, FileDescriptor fd, PrintWriter writer, String[] args) {
        delegate.dump(name, fd, writer, args);
    }

    @Override
    public boolean isStateSaved() {
        return delegate.isStateSaved();
    }

    /**
     * A transaction of the activity's manager that keeps this manager's links.
     */
    private final class Transaction extends FragmentTransaction {
        /**
         * Every queued operation is passed on to this transaction, and each commit method returns
         * its result.
         */
        private final FragmentTransaction transaction;

        Transaction(final FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        @Override
        public FragmentTransaction add(Fragment fragment, String name) {
            linkedFragments.add(fragment);
            transaction.add(fragment, name);
            // Returning the wrapper rather than the delegate's result keeps chained calls going
            // through it, so later adds in the chain are linked too.
            return this;
        }

        @Override
        public FragmentTransaction add(int value, Fragment fragment) {
            linkedFragments.add(fragment);
            transaction.add(value, fragment);
            return this;
        }

        @Override
        public FragmentTransaction add(int value, Fragment fragment, String name) {
            linkedFragments.add(fragment);
            transaction.add(value, fragment, name);
            return this;
        }

        @Override
        public FragmentTransaction replace(int value, Fragment fragment) {
            // Only the incoming fragment is linked; the fragments it replaces in the container
            // stay in linkedFragments until they are removed through remove or
            // removeLinkedFragments.
            linkedFragments.add(fragment);
            transaction.replace(value, fragment);
            return this;
        }

        @Override
        public FragmentTransaction replace(int value, Fragment fragment, String name) {
            linkedFragments.add(fragment);
            transaction.replace(value, fragment, name);
            return this;
        }

        @Override
        public FragmentTransaction remove(Fragment fragment) {
            // List.remove drops only the first matching entry, so a fragment added twice stays
            // linked once.
            linkedFragments.remove(fragment);
            // The compound fragment's onRemove gets this wrapper before its own removal is queued,
            // so anything it queues passes through the linking logic and lands in the transaction
            // ahead of it.
            if (fragment instanceof CompoundFragment) {
                ((CompoundFragment) fragment).onRemove(this);
            }
            transaction.remove(fragment);
            return this;
        }

        /**
         * hide, show and attach only forward and leave linkedFragments as it is.
         */
        @Override
        public FragmentTransaction hide(Fragment fragment) {
            transaction.hide(fragment);
            return this;
        }

        @Override
        public FragmentTransaction show(Fragment fragment) {
            transaction.show(fragment);
            return this;
        }

        @Override
        public FragmentTransaction detach(Fragment fragment) {
            // As with remove, onDetach sees this wrapper before the detach is queued; the detached
            // fragment stays in linkedFragments.
            if (fragment instanceof CompoundFragment) {
                ((CompoundFragment) fragment).onDetach(this);
            }
            transaction.detach(fragment);
            return this;
        }

        @Override
        public FragmentTransaction attach(Fragment fragment) {
            transaction.attach(fragment);
            return this;
        }

        @Override
        public FragmentTransaction setPrimaryNavigationFragment(Fragment fragment) {
            transaction.setPrimaryNavigationFragment(fragment);
            return this;
        }

        @Override
        public boolean isEmpty() {
            return transaction.isEmpty();
        }

        @Override
        public FragmentTransaction setCustomAnimations(int value1, int value2) {
            transaction.setCustomAnimations(value1, value2);
            return this;
        }

        @Override
        public FragmentTransaction setCustomAnimations(int value1, int value2, int value3, int value4) {
            transaction.setCustomAnimations(value1, value2, value3, value4);
            return this;
        }

        @Override
        public FragmentTransaction setTransition(int value) {
            transaction.setTransition(value);
            return this;
        }

        @Override
        public FragmentTransaction addSharedElement(View view, String name) {
            transaction.addSharedElement(view, name);
            return this;
        }

        @Override
        public FragmentTransaction setTransitionStyle(int value) {
            transaction.setTransitionStyle(value);
            return this;
        }

        @Override
        public FragmentTransaction addToBackStack(String name) {
            transaction.addToBackStack(name);
            return this;
        }

        @Override
        public boolean isAddToBackStackAllowed() {
            return transaction.isAddToBackStackAllowed();
        }

        @Override
        public FragmentTransaction disallowAddToBackStack() {
            transaction.disallowAddToBackStack();
            return this;
        }

        @Override
        public FragmentTransaction setBreadCrumbTitle(int value) {
            transaction.setBreadCrumbTitle(value);
            return this;
        }

        @Override
        public FragmentTransaction setBreadCrumbTitle(CharSequence text) {
            transaction.setBreadCrumbTitle(text);
            return this;
        }

        @Override
        public FragmentTransaction setBreadCrumbShortTitle(int value) {
            transaction.setBreadCrumbShortTitle(value);
            return this;
        }

        @Override
        public FragmentTransaction setBreadCrumbShortTitle(CharSequence text) {
            transaction.setBreadCrumbShortTitle(text);
            return this;
        }

        @Override
        public FragmentTransaction setReorderingAllowed(boolean flag) {
            transaction.setReorderingAllowed(flag);
            return this;
        }

        @Override
        public FragmentTransaction runOnCommit(Runnable runnable) {
            transaction.runOnCommit(runnable);
            return this;
        }

        /**
         * Committing only forwards; the links were already recorded when each operation was
         * queued.
         */
        @Override
        public int commit() {
            return transaction.commit();
        }

        @Override
        public int commitAllowingStateLoss() {
            return transaction.commitAllowingStateLoss();
        }

        @Override
        public void commitNow() {
            transaction.commitNow();
        }

        @Override
        public void commitNowAllowingStateLoss() {
            transaction.commitNowAllowingStateLoss();
        }
    }
}
