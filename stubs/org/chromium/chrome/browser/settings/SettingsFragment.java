// Stand-in for the list the Chromium engine's older settings screens share: the support library's
// preference fragment, with its list built here, since the served preference layouts name the newer
// library's list class.
package org.chromium.chrome.browser.settings;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public RecyclerView onCreateRecyclerView(
            LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setLayoutManager(onCreateLayoutManager());
        return recyclerView;
    }
}
