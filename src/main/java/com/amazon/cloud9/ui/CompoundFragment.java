package com.amazon.cloud9.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * A support fragment made of other fragments: those added through
 * {@link #getCompoundFragmentManager()} are linked to it, and are detached and removed with it.
 */
public class CompoundFragment extends Fragment {

    public FragmentManager getCompoundFragmentManager() {
        return getChildFragmentManager();
    }
}
