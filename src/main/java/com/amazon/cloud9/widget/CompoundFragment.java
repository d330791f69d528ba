/*
 * Fragment that builds a CompoundFragmentManager over the framework fragment manager in onCreate,
 * and passes a remove or detach transaction to it so that its linked fragments are handled in that
 * same transaction.
 */
package com.amazon.cloud9.widget;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class CompoundFragment extends Fragment {

    private CompoundFragmentManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new CompoundFragmentManager(getFragmentManager());
    }

    public CompoundFragmentManager getCompoundFragmentManager() {
        return manager;
    }

    /**
     * Before onCreate the manager is null, so this and onDetach do nothing.
     */
    public void onRemove(FragmentTransaction t) {
        if (manager != null) {
            manager.removeLinkedFragments(t);
        }
    }

    public void onDetach(FragmentTransaction t) {
        if (manager != null) {
            manager.detachLinkedFragments(t);
        }
    }
}
